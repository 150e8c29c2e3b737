/*
 * Lists the phrase sets as a menu and starts ZPhraseQuiz for the tapped one. All loading happens
 * in onResume, so each return to this screen rereads preferences, reloads the set list for the
 * chosen language and rebuilds the adapter, picking up any score a quiz saved meanwhile. loadData
 * passes the stored score string through AppUtils.getScoreList and writes the result straight
 * back. Positions from 20 on show a buy-pro dialog unless the premium flag is "yes".
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ZPhraseQuizMenu extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	SharedPreferences prefs;

	private AlertDialog buyProDialog;

	private ArrayList<MenuItemFactory> menuItems;
	
	private boolean largeLayout;

	private String language, isPremium, scoresKey, title, appLanguage;

	private ListView listView;

	/**
	 * Joins the list with commas and no trailing comma, e.g. ["10","0","30"] gives "10,0,30" and
	 * an empty list gives ""; prefs and scoresKey must already be set by loadData.
	 */
	private void saveScores(ArrayList<String> scores) {
		String scoreString = "";
		for (int i = 0; i < scores.size(); i++) {
			scoreString = scoreString + scores.get(i);
			if (i != (scores.size() - 1)) {
				scoreString = scoreString + ",";
			}
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(scoresKey, scoreString);
		editor.commit();
	}

	private void loadData() {
		appLanguage = getString(R.string.app_language);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getString(R.string.sp_keylang), "0");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout),false);
		title = prefs.getString(getString(R.string.i_title), "LuvLingua");
		// The scores key is itself a stored preference, read under R.string.key_qs; the score
		// string is then read under that key.
		scoresKey=prefs.getString(getString(R.string.key_qs), "0");
		String storedScores = prefs.getString(scoresKey, "0");
		isPremium = getString(R.string.is_premium);
		if (isPremium.equals("no"))
			isPremium = prefs.getString("IS_PREMIUM", "no");

		ArrayList<HashMap<String, String>> maplist = MenuData.loadList(this, "menu_phrase_sets", AppUtils.resolveLanguage(language));
		// Gets the number of listed sets and the stored string; the result is saved back at once
		// and also feeds the menu items.
		ArrayList<String> scores = AppUtils.getScoreList(maplist.size(), storedScores);
		saveScores(scores);
		menuItems = MenuItemFactory.createMenuItems(this, maplist, scores, language);
	}

	private void setupLayout() {
		// A sixth of the screen width for the list images, e.g. 180 px on a 1080 px wide screen.
		int imageSize = getResources().getDisplayMetrics().widthPixels/6;
		setContentView(R.layout.list_menu);
		setupToolbar();

		listView = (ListView) findViewById(R.id.listView1);

		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The 20 passed here equals the position limit checked in onItemClick.
		MenuAdapter2 adapter = new MenuAdapter2(this, menuItems, imageSize, isPremium, 20,largeLayout);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Builds the dialog from strings named by the language code, e.g. "d_pro_fr", with a separate
	 * layout for "ar" and "fa" and text sizes by language group; the icon name is the app-language
	 * icon string plus "p".
	 */
	private void showBuyProDialog() {
		int layoutID = R.layout.d_buypro1;
		if (language.equals("ar") || language.equals("fa")) {
			layoutID = R.layout.d_buypro2;
		}

		String buyPro = getString(getResources().getIdentifier("d_pro_" + language,
				"string", getPackageName()));
		String buyPro2 = getString(getResources().getIdentifier("d_pro2_" + language,
				"string", getPackageName()));
		String buyPro3 = getString(getResources().getIdentifier("d_pro3_" + language,
				"string", getPackageName()));
		String iconName = getString(getResources().getIdentifier("icon_" + appLanguage,
				"string", getPackageName()));
		iconName = iconName + "p";

		LayoutInflater factory = this.getLayoutInflater();
		final View alertDialogView = factory.inflate(layoutID, null);

		ImageView bExit = (ImageView) alertDialogView.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView) alertDialogView.findViewById(R.id.iIcon);
		TextView tDialog = (TextView) alertDialogView.findViewById(R.id.tDialog);
		TextView tDialog2 = (TextView) alertDialogView.findViewById(R.id.tDialog2);
		ImageView bOk = (ImageView) alertDialogView.findViewById(R.id.bOk);

		bOk.setBackgroundResource(getResources().getIdentifier(
				"mi_google_play_badge", "drawable", getPackageName()));

		if (language.equals("fr") || language.equals("ru")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		} else {
			if (language.equals("ko") || language.equals("chs") || language.equals("cht")
					|| language.equals("th") || language.equals("fa")||language.equals("ar")) {
				tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
				tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			} else {
				tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			}
		}	

		// Large layouts put the next text on its own line; others join it with a space.
		if (largeLayout){buyPro+="\n";}else{buyPro+=" ";}

		tDialog.setText(buyPro + buyPro3);
		tDialog2.setText(buyPro2);
		iIcon.setBackgroundResource(getResources().getIdentifier(iconName, "drawable",
				getPackageName()));
		buyProDialog = new AlertDialog.Builder(this)
				.create();
		buyProDialog.setCancelable(true);
		buyProDialog.setView(alertDialogView);
		buyProDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		buyProDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		buyProDialog.show();
		bOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String appUrl = getString(R.string.app_url);
				// Tries a market: link first; when no installed app handles it, startActivity
				// throws ActivityNotFoundException and an https store page opens instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appUrl)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/" + appUrl)));
				}
				buyProDialog.dismiss();
			}
		});
		bExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buyProDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	/**
	 * Sets no content view; onResume, which always follows onCreate, does the loading and layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	/**
	 * Positions 0 to 19 always open; later ones need isPremium to be exactly "yes". The position
	 * is passed on as the set number.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ((position >= 20) && !isPremium.equals("yes")) {
			showBuyProDialog();
		} else {
			Intent i = new Intent(ZPhraseQuizMenu.this,
					ZPhraseQuiz.class);
			i.putExtra("SET_NO", position);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in setupToolbar goes through onBackPressed to get the same slide
		// animation.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes an open buy-pro dialog so it does not stay attached to a window the activity is
	 * leaving.
	 */
	@Override
	protected void onPause() {
		if (buyProDialog != null && buyProDialog.isShowing())
			buyProDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		setupLayout();
	}

}
