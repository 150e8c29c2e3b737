/*
 * Backs the set lists of CourseMenu and LanguageMenu. It inflates row_menu once per row, keeps the
 * three views in a RowHolder stored as the row's tag, and on every getView fills the title, the
 * score with a percent sign and the cup from the MenuItemFactory at that position. Both menus pass
 * limit equal to the row count, so none of their rows is locked.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;

/**
 * Rows with title, score and cup. From position limit on, rows show a lock unless premium.
 */
public class MenuAdapter2 extends ArrayAdapter<MenuItemFactory> {
	private int imageSize, limit;
	private String isPremium;
	private boolean largeLayout;

	public MenuAdapter2(Context context, ArrayList<MenuItemFactory> items, int imageSize,
			String isPremium, int limit, boolean largeLayout) {
		super(context, R.layout.row_menu, items);
		this.imageSize = imageSize;
		this.isPremium = isPremium;
		this.limit = limit;
		this.largeLayout = largeLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_menu, null);
			holder = new RowHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tTitle);
			holder.scoreView = (TextView) convertView.findViewById(R.id.tScore);
			holder.cupView = (ImageView) convertView.findViewById(R.id.iCup);
			// Squaring the cup to imageSize only at inflation is enough, since a reused row keeps
			// its layout params.
			holder.cupView.getLayoutParams().height = imageSize;
			holder.cupView.getLayoutParams().width = imageSize;
			int size = largeLayout ? 30 : 22;
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		MenuItemFactory item = getItem(position);
		holder.titleView.setText(item.getTitle());
		holder.scoreView.setText(item.getScore() + "%");
		// For example, with limit 5 and isPremium "no", rows 0 to 4 show their cups and rows from
		// 5 on show the lock; with "yes", every row shows its cup.
		if (position >= limit && !isPremium.equals("yes")) {
			holder.cupView.setBackgroundResource(R.drawable.a_prize_lock);
		} else {
			holder.cupView.setBackgroundResource(item.getIcon());
		}
		return convertView;
	}

	/**
	 * Holds the views found once, so reused rows skip findViewById.
	 */
	private class RowHolder {
		TextView titleView;
		TextView scoreView;
		ImageView cupView;
	}
}
