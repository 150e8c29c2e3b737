/*
 * Keeps saved words in the SQLite file "favorites.db". onCreate builds the table "favorites" with
 * an autoincrement _id and one TEXT column per COLUMNS entry, insertEntry writes one row, and
 * getEntries reads every row back as a map. openDatabase must run before insertEntry or
 * getEntries, since both use the db field it sets; closeDatabase closes the helper.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The words saved from SearchWord, one row per save, kept in table "favorites".
 */
public class FavoritesDatabase extends SQLiteOpenHelper {

	// The eleven word columns, in the order insertEntry takes them.
	static final String[] COLUMNS = { "word_id", "status", "extra", "en", "applang",
			"applang2", "applang3", "romlang", "translation", "image", "sound" };

	private SQLiteDatabase db;

	public FavoritesDatabase(Context context) {
		super(context, "favorites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Joining with " TEXT, " and adding a final " TEXT" gives each of the eleven names the
		// type TEXT, as in "word_id TEXT, status TEXT, ... sound TEXT".
		db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TextUtils.join(" TEXT, ", COLUMNS) + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {
		db = getWritableDatabase();
	}

	public void closeDatabase() {
		close();
	}

	public void insertEntry(String table, String wordId, String status, String extra, String en,
			String appLang, String appLang2, String appLang3, String romLang, String translation,
			String image, String sound) {
		// The array order must match COLUMNS, because the loop pairs values with column names by
		// index.
		String[] values = { wordId, status, extra, en, appLang, appLang2, appLang3, romLang,
				translation, image, sound };
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], values[i]);
		}
		db.insert(table, null, row);
	}

	/**
	 * Every saved row of the table, oldest first, one map per row keyed by column name.
	 */
	public ArrayList<HashMap<String, String>> getEntries(String table) {
		ArrayList<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
		// Passing COLUMNS as the projection makes cursor index i the column COLUMNS[i], and
		// ordering by _id gives insertion order. Saving the same word twice gives two separate
		// rows.
		Cursor cursor = db.query(table, COLUMNS, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			HashMap<String, String> entry = new HashMap<String, String>();
			for (int i = 0; i < COLUMNS.length; i++) {
				entry.put(COLUMNS[i], cursor.getString(i));
			}
			entries.add(entry);
		}
		cursor.close();
		return entries;
	}
}
