/*
 * Supplies the match game's grid cells. Each cell is a plain TextView that is created once,
 * reused, and refreshed from the card map at its position on every getView call. Whether "ph" or
 * "lan" is shown is fixed when the adapter is built.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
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
 * One cell per card map: the drawable named by "bkd" as background ("0" clears it) and the word
 * as text. The list is kept, not copied, so MatchQuiz's changes show on notifyDataSetChanged.
 */
public class MatchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList <HashMap<String, String>> cards;
	private boolean showPhonetics;
	private boolean largeLayout;
	private int cellSize;

	public MatchAdapter(Context context, ArrayList <HashMap<String, String>> cards, String usesPhonetics,
			boolean hardMode, int cellSize, boolean largeLayout) {
		this.context = context;
		this.cards = cards;
		// Same rule as MatchQuiz.checkMatch: the phonetic spelling only outside hard mode.
		this.showPhonetics = usesPhonetics.equals("yes") && !hardMode;
		this.cellSize = cellSize;
		this.largeLayout = largeLayout;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast straight to TextView, since this adapter only ever creates
		// TextViews.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			// Cells fill the column width and take cellSize as their height.
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(0xFF212121);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 28 : 18);
		}
		HashMap<String, String> card = cards.get(position);
		// The drawable is looked up on every call, so a changed "bkd" shows as soon as the grid
		// redraws.
		cell.setBackgroundResource(context.getResources().getIdentifier(card.get("bkd"), "drawable", context.getPackageName()));
		cell.setText(showPhonetics ? card.get("ph") : card.get("lan"));
		return cell;
	}
}
