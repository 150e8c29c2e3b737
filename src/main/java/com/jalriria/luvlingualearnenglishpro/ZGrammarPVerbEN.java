/*
 * Shows a screen of phrasal-verb sets with a scrolling verb list and a list of quiz sets with
 * saved percentage scores. onCreate only reads the grammar type and title from the intent;
 * onResume reloads preferences and rebuilds the whole layout each time, so scores changed
 * elsewhere appear on return. loadData fills the shared row lists, and the two inner adapters read
 * those lists together with premiumState and largeLayout. Tapping a set opens the quiz activity,
 * unless the set is locked, in which case a purchase dialog is shown.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ZGrammarPVerbEN extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * Read from preferences in loadData; picks larger text sizes in rows and a line break in the
	 * dialog text.
	 */
	private boolean largeLayout;
	SharedPreferences prefs;
	private String[] verbNames;
	private ArrayList<HashMap<String, String>> grammarItems;
	private ArrayList<HashMap<String, String>> setItems;
	private String scoreKey;
	/**
	 * Kept in a field so onPause can dismiss a dialog that is still showing.
	 */
	private android.support.v7.app.AlertDialog dialog;
	private String languageCode;
	private String appLanguage;
	private String grammarType;
	private String grammarTitle;
	private int listHeight;
	/**
	 * Compared only against "yes"; any other value locks sets from index 10 on and verbs from
	 * index 80 on.
	 */
	private String premiumState;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide animation used when this screen was opened, so back
		// navigation slides the other way.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full Screen & No Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before any content view is set; here setContentView
		// runs later, in onResume.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle extras = getIntent().getExtras();
		// Without extras the screen falls back to phrasal verbs, the only type that loadData fills
		// lists for.
		if (extras != null) {
			grammarType = extras.getString("GRAMMAR_TYPE");
			grammarTitle = extras.getString("GRAMMAR_TITLE");
		} else {
			grammarType = "phrasalverbs";
			grammarTitle = "Phrasal Verbs";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Positions are zero-based, so the first ten sets (0 to 9) stay open without premium.
		if (position >= 10 && !premiumState.equals("yes")) {
			showBuyDialog();
		} else {
			Intent intent = new Intent(this, ZGrammarPVerbQEN.class);
			// Passes the zero-based row index as the set number.
			intent.putExtra("SET_NO", position);
			startActivity(intent);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Routes the toolbar up arrow through onBackPressed so it gets the same exit animation
			// as the back key.
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is loaded before the views because setupListViews hands grammarItems and setItems
		// straight to the adapters.
		loadData();
		setupListViews();
	}

	// private methods
	private void saveScores(ArrayList<String> scores) {
		// Joins the scores with commas and no trailing comma, e.g. ["40","0","100"] becomes
		// "40,0,100"; an empty list stores an empty string.
		String score = "";
		for (int i = 0; i < scores.size(); i++) {
			score += scores.get(i);
			if (i != scores.size() - 1) {
				score += ",";
			}
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(scoreKey, score);
		// commit writes synchronously, so the normalized string is stored before the lists are
		// built.
		editor.commit();
	}

	private void loadData() {
		appLanguage = getString(R.string.app_language);
		scoreKey = getString(R.string.sp_keypvq);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		languageCode = prefs.getString(getString(R.string.sp_keylang), "0");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

		// The resource value wins unless it is exactly "no"; only then does the purchase flag
		// saved in preferences ("no" by default) decide.
		premiumState = getString(R.string.is_premium);
		if (premiumState.equals("no")) {
			premiumState = prefs.getString("IS_PREMIUM", "no");
		}

		// Phrasal Verbs
		if (grammarType.equals("phrasalverbs")) {
			verbNames = getResources().getStringArray(R.array.p_verbs);

			// verb names
			grammarItems = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < verbNames.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("grammar", verbNames[i]);
				grammarItems.add(map);
			}
			// scores
			ArrayList<String> scoreList = AppUtils.getScoreList(25,
					prefs.getString(scoreKey, "0"));
			// Writes the list back at once, so the preference always holds the form the list
			// produced, e.g. after a first run with only "0" stored.
			saveScores(scoreList);

			// set names
			String[] setNames = getResources().getStringArray(R.array.p_verbs_menu);
			setItems = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < 25; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("setname", setNames[i]);
				map.put("score", scoreList.get(i));
				setItems.add(map);
			}
		}
	}

	private void setupListViews() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Gives the verb list 40% of screen height; multiplying before dividing keeps integer
		// precision, e.g. 1920 px gives 7680 / 10 = 768 px.
		listHeight = metrics.heightPixels * 4 / 10;

		// The layout is inflated again on every resume, so each view and adapter below is
		// recreated, not reused.
		setContentView(R.layout.z_gram2_en);
		setupToolbar();
		ListView verbListView = (ListView) findViewById(R.id.lvList);
		ListView setListView = (ListView) findViewById(R.id.lvList2);
		verbListView.requestLayout();
		verbListView.getLayoutParams().height = listHeight;
		verbListView.setDividerHeight(0);
		verbListView.setDivider(null);
		setListView.setDividerHeight(0);
		setListView.setDivider(null);

		// verb list adapter
		GrammarAdapter adapter1 = new GrammarAdapter(this,
				R.layout.z_gram_row3_en, grammarItems);
		verbListView.setAdapter(adapter1);

		// set list adapter
		ScoreAdapter adapter2 = new ScoreAdapter(this, R.layout.z_gram_row2_en,
				setItems);
		setListView.setAdapter(adapter2);
		setListView.setOnItemClickListener(this);
	}

	private void setupToolbar() {
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setTitle(grammarTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void showBuyDialog() {
		int layout = R.layout.d_buypro1;
		// Arabic and Persian use a separate dialog layout, and they also get the larger text size
		// below.
		if (languageCode.equals("ar") || languageCode.equals("fa")) {
			layout = R.layout.d_buypro2;
		}
		// Strings are looked up by name with the language code appended, e.g. "fr" resolves
		// d_pro_fr; every code stored in preferences needs the three matching d_pro string
		// resources.
		String proString = getString(getResources().getIdentifier("d_pro_"
				+ languageCode, "string", getPackageName()));
		String proString2 = getString(getResources().getIdentifier("d_pro2_"
				+ languageCode, "string", getPackageName()));
		String proString3 = getString(getResources().getIdentifier("d_pro3_"
				+ languageCode, "string", getPackageName()));
		// The icon drawable name is the value of the icon_ string for the app language with "p"
		// appended.
		String iconName = getString(getResources().getIdentifier("icon_"
				+ appLanguage, "string", getPackageName()))
				+ "p";

		// build the buy-pro dialog
		LayoutInflater inflater = getLayoutInflater();
		View dialogview = inflater.inflate(layout, null);
		ImageView bExit = (ImageView) dialogview.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView) dialogview.findViewById(R.id.iIcon);
		TextView tDialog = (TextView) dialogview.findViewById(R.id.tDialog);
		TextView tDialog2 = (TextView) dialogview.findViewById(R.id.tDialog2);
		ImageView bOk = (ImageView) dialogview.findViewById(R.id.bOk);
		bOk.setBackgroundResource(getResources().getIdentifier(
				"mi_google_play_badge", "drawable", getPackageName()));
		if (languageCode.equals("fr") || languageCode.equals("ru")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		} else if (languageCode.equals("ko") || languageCode.equals("chs")
				|| languageCode.equals("cht") || languageCode.equals("th")
				|| languageCode.equals("fa") || languageCode.equals("ar")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		} else {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		// On large layouts the first and third strings sit on separate lines; otherwise they are
		// joined by a space.
		tDialog.setText(proString + (largeLayout ? "\n" : " ") + proString3);
		tDialog2.setText(proString2);
		iIcon.setBackgroundResource(getResources().getIdentifier(iconName,
				"drawable", getPackageName()));
		// The view is set on the created dialog and its window is made transparent before show, so
		// only the custom layout is visible.
		dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setView(dialogview);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();
		bOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Open the store page
				String appName = getString(R.string.app_url);
				// Tries the store app's market URI first; if no activity handles it, the catch
				// opens the same app id as a web URL.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://cafebazaar.ir/" + appName)));
				}
				// Dismissing after either launch closes the dialog before the user comes back to
				// this screen.
				dialog.dismiss();
			}
		});
		bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private class GrammarAdapter extends ArrayAdapter<HashMap<String, String>> {
		/**
		 * One holder field is shared by the adapter and reassigned on each getView call, so it is
		 * valid only inside that call.
		 */
		GrammarHolder holder;

		public GrammarAdapter(Context context, int resource,
				ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Text size is set only when a row is first inflated; recycled rows keep the size they
			// were given then.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.z_gram_row3_en, null);
				holder = new GrammarHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				if (!largeLayout) {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				} else {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				}
				convertView.setTag(holder);
			} else {
				holder = (GrammarHolder) convertView.getTag();
			}

			// Verb rows from index 80 on show a placeholder instead of their text until premium is
			// unlocked.
			if (position >= 80 && !premiumState.equals("yes")) {
				holder.textView.setText("?????");
			} else {
				holder.textView.setText(grammarItems.get(position).get(
						"grammar"));
			}
			return convertView;
		}

		private class GrammarHolder {
			TextView textView;
		}
	}

	private class ScoreAdapter extends ArrayAdapter<HashMap<String, String>> {
		/**
		 * Same per-call holder field as in GrammarAdapter.
		 */
		ScoreHolder holder;

		public ScoreAdapter(Context context, int resource,
				ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.z_gram_row2_en, null);
				holder = new ScoreHolder();
				holder.setNameView = (TextView) convertView
						.findViewById(R.id.tSetName);
				holder.scoreView = (TextView) convertView
						.findViewById(R.id.tScore);
				holder.cupView = (ImageView) convertView.findViewById(R.id.iCup);

				if (!largeLayout) {
					holder.setNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							22);
					holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							22);
				} else {
					holder.setNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
				}
				convertView.setTag(holder);
			} else {
				holder = (ScoreHolder) convertView.getTag();
			}
			// set name
			holder.setNameView.setText(setItems.get(position).get("setname"));
			// score
			String score = setItems.get(position).get("score");
			// The score is stored as a plain number, and the percent sign is added only for
			// display.
			holder.scoreView.setText(score + "%");
			// cups
			if (position >= 10 && !premiumState.equals("yes")) {
				holder.cupView.setBackgroundResource(R.drawable.a_prize_lock);
			} else {
				// parseInt throws NumberFormatException if a stored score is not a whole number,
				// so the score list must hold only digits.
				int cupId = AppUtils.cupDrawable(Integer.parseInt(score));
				holder.cupView.setBackgroundResource(cupId);
			}

			return convertView;
		}

		private class ScoreHolder {
			TextView setNameView;
			TextView scoreView;
			ImageView cupView;
		}
	}
}
