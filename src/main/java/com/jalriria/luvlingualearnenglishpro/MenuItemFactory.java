/*
 * Builds the rows of a menu list by pairing each menu map with the score at the same index. The
 * title is the map's entry under the resolved language key, and the icon is the cup drawable
 * chosen for that score.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One menu row: the set title in the user's language, its score and its cup.
 */
public class MenuItemFactory {
	private String title;
	private String score;
	private int icon;

	/**
	 * Scores are matched to the menu maps by index, so scores must hold one entry per map.
	 */
	public static ArrayList<MenuItemFactory> createMenuItems(Context context,
			ArrayList<HashMap<String, String>> maps, ArrayList<String> scores, String language) {
		String key = AppUtils.resolveLanguage(language);
		ArrayList<MenuItemFactory> items = new ArrayList<MenuItemFactory>();
		for (int i = 0; i < maps.size(); i++) {
			MenuItemFactory item = new MenuItemFactory();
			item.title = maps.get(i).get(key);
			item.score = scores.get(i);
			// Each score must parse as an integer, or NumberFormatException stops the whole list;
			// a map without the language key gives a null title.
			item.icon = AppUtils.cupDrawable(Integer.parseInt(item.score));
			items.add(item);
		}
		return items;
	}

	public String getTitle() {
		return title;
	}

	public String getScore() {
		return score;
	}

	public int getIcon() {
		return icon;
	}
}
