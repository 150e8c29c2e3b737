/*
 * Builds the course list each time the screen resumes. It reads the language and the course score
 * list from the "prefs_string" preferences, loads the set titles through MenuData, pads the scores
 * to one per set and writes them back, then hands both to MenuAdapter2. A tapped row starts
 * CourseQuiz with its position as the set number. CourseQuiz later writes its new score into the
 * same list, which the next resume reads.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the course sets in the user's language with their scores and cups. A tap plays the set in
 * CourseQuiz.
 */
public class CourseMenu extends AppCompatActivity implements AdapterView.OnItemClickListener {

	SharedPreferences prefs;

	/**
	 * Runs on every resume, so the score a finished set saved shows on return.
	 */
	private void setupList() {
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// The default "0" is not one of the group-1 codes, so resolveLanguage turns it into "en".
		String language = prefs.getString(getString(R.string.sp_keylang), "0");
		String scoresKey = getString(R.string.sp_key_course);

		ArrayList<HashMap<String, String>> menuData = MenuData.loadList(this, "menu_course_sets", AppUtils.resolveLanguage(language));
		// Pads or trims the stored list to exactly one score per row. For example, stored "70"
		// with 5 sets gives 70,0,0,0,0.
		ArrayList<String> scores = AppUtils.getScoreList(menuData.size(), prefs.getString(scoresKey, "0"));
		// Stored back padded to one score per set, so CourseAnswers never finds the bare "0".
		prefs.edit().putString(scoresKey, TextUtils.join(",", scores)).commit();

		// The raw stored language goes on here, not the resolved menu column.
		ArrayList<MenuItemFactory> menuItems = MenuItemFactory.createMenuItems(this, menuData, scores, language);

		// The whole layout is set again on every resume, so the toolbar and the list are rebuilt
		// from scratch each time.
		setContentView(R.layout.list_menu);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(prefs.getString(getString(R.string.i_title), "LuvLingua"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView listView = (ListView) findViewById(R.id.listView1);
		// No course set is locked: the limit is past the last row.
		listView.setAdapter(new MenuAdapter2(this, menuItems, getResources().getDisplayMetrics().widthPixels / 6,
				"no", menuItems.size(), prefs.getBoolean(getString(R.string.sp_lgelayout), false)));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is the set number.
		Intent intent = new Intent(this, CourseQuiz.class);
		intent.putExtra(getString(R.string.i_set_no), position);
		startActivity(intent);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow goes through onBackPressed, so it gets the same slide-out
			// animation as the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupList();
	}

}
