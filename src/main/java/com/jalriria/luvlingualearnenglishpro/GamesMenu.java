/*
 * Builds the game list each time the screen resumes, from the first gameCount titles of the games_
 * array for the user's language, with the toolbar title read from the preferences under titleKey.
 * A tap writes what the chosen game reads into the "prefs_string" preferences, commits, and only
 * then starts the game. KidsMenu reuses all of this by changing gameCount and titleKey in its
 * constructor.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.juniorenglishpro.app.R;

import java.util.Arrays;

/**
 * Lists the games: WordGuess set 1, WordGuess set 2 and the phrase quiz, in the order of the
 * games_ arrays. Each row stores what its game reads before opening it.
 */
public class GamesMenu extends AppCompatActivity implements AdapterView.OnItemClickListener {

	SharedPreferences prefs;

	// the first gameCount rows of the games_ arrays are listed
	protected int gameCount = 3;
	/**
	 * The preference key whose stored text becomes the toolbar title.
	 */
	protected int titleKey = R.string.i_title_g;

	private String[] menuTitles;

	private void setupList() {
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String language = AppUtils.resolveLanguage(prefs.getString(getString(R.string.sp_keylang), "0"));
		// copyOf trims the array to gameCount; if the array is shorter, the extra slots are null.
		menuTitles = Arrays.copyOf(getResources().getStringArray(getResources().getIdentifier(
				"games_" + language, "array", getPackageName())), gameCount);

		setContentView(R.layout.list_menu);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(prefs.getString(getString(titleKey), "LuvLingua"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_games, R.id.tTitle, menuTitles));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences.Editor editor = prefs.edit();
		Intent intent;
		// Positions 0 and 1 store "1" and "2"; every position from 2 on opens the phrase quiz.
		if (position < 2) {// WordGuess reads its set as the quiz type "1" or "2"
			editor.putString(getString(R.string.key_qt), String.valueOf(position + 1));
			intent = new Intent(this, WordGuess.class);
		} else {// the phrase quiz: its scores, its replay class and the menu title
			// key_qs holds the name of another preference key, the one holding the phrase quiz
			// scores; LanguageMenu reads key_qs the same way.
			editor.putString(getString(R.string.key_qs), getString(R.string.sp_keyphq));
			editor.putString(getString(R.string.key_qc), ".ZPhraseQuiz");
			// The tapped row's own title becomes the next screen's toolbar title.
			editor.putString(getString(R.string.i_title), menuTitles[position]);
			intent = new Intent(this, ZPhraseQuizMenu.class);
		}
		// commit returns only after the values are written, and it comes before startActivity, so
		// the game opens on the new values.
		editor.commit();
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
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setup runs on resume rather than in onCreate, so a changed language shows when the user
		// returns.
		setupList();
	}
}
