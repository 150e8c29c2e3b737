/*
 * Opens the favorites database, turns each saved row into a two-line string made of its
 * translation and applang columns, closes the database and shows the strings in a plain list.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the words saved from SearchWord, each as SearchWord showed it: translation, then the word.
 */
public class FavsView extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_words);
		((TextView) findViewById(R.id.tTitle)).setText(R.string.favs_title);

		ArrayList<String> words = new ArrayList<String>();
		// If the database throws SQLiteException, the trace is printed and the list shows only the
		// rows added before it was thrown.
		try {
			FavoritesDatabase favdb = new FavoritesDatabase(this);
			favdb.openDatabase();
			for (HashMap<String, String> entry : favdb.getEntries("favorites")) {
				// String concatenation turns a null column into the text "null".
				words.add(entry.get("translation") + "\n" + entry.get("applang"));
			}
			favdb.closeDatabase();
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		}

		ListView listView = (ListView) findViewById(R.id.lvWords);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_search, words));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
}
