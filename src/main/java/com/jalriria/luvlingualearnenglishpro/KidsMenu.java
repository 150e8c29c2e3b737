/*
 * A GamesMenu that lists only its first two rows and is titled from i_title; the constructor sets
 * both fields before onResume reads them.
 */
package com.jalriria.luvlingualearnenglishpro;

import com.juniorenglishpro.app.R;

/**
 * The picture games of GamesMenu, WordGuess sets 1 and 2, under the grid item's title. Neither
 * game writes i_title, so the title stays the one MainActivity stored.
 */
public class KidsMenu extends GamesMenu {

	public KidsMenu() {
		gameCount = 2;
		titleKey = R.string.i_title;
	}
}
