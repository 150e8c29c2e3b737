/*
 * onCreate sets up the toolbar and the list once. Each onResume reloads the set titles from
 * "menu_quiz_sets", reads the score list named by key_qs, pads it to one entry per set and gives a
 * new MenuAdapter2 to the list. A tap opens QuizIntro with the position as "SET_NO". onResume
 * relies on the listView that onCreate found, so that order matters.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the vocabulary sets in the user's language with the score and cup of each. The game
 * (key_qc) and its score list (key_qs) were stored by the grid; a set opens QuizIntro.
 */
public class LanguageMenu extends AppCompatActivity implements AdapterView.OnItemClickListener {

	SharedPreferences prefs;

	/**
	 * Rebuilt by every loadData call, which onResume reads right after.
	 */
	private ArrayList<MenuItemFactory> menuItems;

	private ListView listView;

	/**
	 * Runs on every resume, so the score a finished game saved shows on return.
	 */
	private void loadData() {
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String language = prefs.getString(getString(R.string.sp_keylang), "0");
		// The stored value is itself the key under which the score list is kept.
		String scoresKey = prefs.getString(getString(R.string.key_qs), "0");
		ArrayList<HashMap<String, String>> sets = MenuData.loadList(this, "menu_quiz_sets", AppUtils.resolveLanguage(language));
		// Unlike CourseMenu, this does not write the padded list back, so the stored string keeps
		// its length.
		menuItems = MenuItemFactory.createMenuItems(this, sets,
				AppUtils.getScoreList(sets.size(), prefs.getString(scoresKey, "0")), language);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_menu);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The title is read only once here, so a new i_title shows only when the screen is created
		// again.
		getSupportActionBar().setTitle(getSharedPreferences("prefs_string", MODE_PRIVATE)
				.getString(getString(R.string.i_title), "LuvLingua"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		// No vocabulary set is locked: the limit is past the last row.
		listView.setAdapter(new MenuAdapter2(this, menuItems, getResources().getDisplayMetrics().widthPixels / 6,
				"no", menuItems.size(), prefs.getBoolean(getString(R.string.sp_lgelayout), false)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(LanguageMenu.this, QuizIntro.class);
		// The extra key is the literal "SET_NO", not a string resource as in CourseMenu, so
		// QuizIntro has to read that exact name.
		i.putExtra("SET_NO", position);
		startActivity(i);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
}
