/*
 * Mutable holder for one card's bitmap, integer position and size, label, flipped flag and a
 * public bounds rectangle; every field but bounds has a getter and setter, and no setter touches
 * any other field.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Card {

    private Bitmap bitmap;
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * Public and kept apart from x, y, w and h, so setX, setY, setWidth and setHeight leave it
     * unchanged; code that moves or resizes a card has to update it separately.
     */
    public Rect bounds;
    private boolean flipped;
    private String label;

    /**
     * Leaves bitmap, bounds and label null, flipped false and every position and size zero until
     * the setters fill them in.
     */
    public Card() {
        //empty constructor
    }

    /**
     * Cards always start unflipped, and the rectangle is shared, not copied.
     */
    public Card(Bitmap bitmap,int x_pos,int y_pos,int width,int height,Rect r,String label) {
        this.bitmap=bitmap;flipped=false;x=x_pos;y=y_pos;w=width;h=height;bounds=r;this.label=label;
    }
    
    public void setWidth(int width) {
        this.w=width;
    }

    public int getWidth() {
        return w;
    }

    public void setHeight(int height) {
        this.h=height;
    }

    public int getHeight() {
        return h;
    }

    public void setX(int xPos) {
        this.x=xPos;
    }

    public int getX() {
        return x;
    }

    public void setY(int yPos) {
        this.y=yPos;
    }

    public int getY() {
        return y;
    }

    public void setFlipped(boolean isFlipped) {
        this.flipped=isFlipped;
    }

    public boolean isFlipped() {
        return (flipped);
    }

    public void setBitmap(Bitmap newBitmap) {
        this.bitmap=newBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setLabel(String newLabel) {
        this.label=newLabel;
    }

    public String getLabel() {
        return label;
    }
    
}
