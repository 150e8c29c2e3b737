/*
 * Feeds the main grid. Each cell is a white-on-blue TextView, built once and reused, whose text is
 * the menu map's value under languageCode. The count comes from menuVariant, not from the list
 * size, so the list must hold at least menuVariant + 3 maps.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main grid's cells: each menu entry's title in the user's language.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> menuItems;
    private int columnWidth;
    private String languageCode;
    private int menuVariant;
    private boolean isLargeLayout;

    public MenuAdapter(Context context, ArrayList<HashMap<String, String>> menuItems, int columnWidth,
                       String languageCode, int menuVariant, boolean isLargeLayout) {
        this.context = context;
        this.menuItems = menuItems;
        this.columnWidth = columnWidth;
        this.languageCode = languageCode;
        this.menuVariant = menuVariant;
        this.isLargeLayout = isLargeLayout;
    }

    // The variant plus 3 is the number of positions MainActivity.onItemClick dispatches for the
    // language group (10 gives the 13 items of the Latin group).
    @Override
    public int getCount() {
        return menuVariant + 3;
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, columnWidth * 2 / 3));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setBackgroundColor(Color.parseColor("#1E88E5"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLargeLayout ? 26 : 18);
        }
        // languageCode picks the key in each menu map; a key the map lacks yields null, which
        // TextView shows as empty text.
        cell.setText(menuItems.get(position).get(languageCode));
        return cell;
    }
}
