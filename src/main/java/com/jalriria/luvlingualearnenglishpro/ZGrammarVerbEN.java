/*
 * Tense lesson screen. onCreate only reads the grammar type and title from the intent. Every
 * onResume reloads the verb list, explanation, set count and scores, then rebuilds the whole
 * layout. The top list shows the verbs; the bottom list shows one row per practice set with its
 * score and cup, and a tap opens the quiz for that set.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import java.util.HashSet;

/**
 * Tense screen (simp_pres, simp_past or pres_cont): the tense's explanation and verbs, and its
 * practice sets v1..vN with scores. A set opens ZGrammarVerbQEN with a one-based SET_NO.
 */
public class ZGrammarVerbEN extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private boolean largeLayout;
	SharedPreferences prefs;
	private String[] verbNames;
	private ArrayList<String> scoreList;
	private String explanation, scoreKey, verbKey, setLabel, grammarType, grammarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must be simp_pres, simp_past or pres_cont, because loadData fills the verb, score and
		// file fields only for these three.
		grammarType = getIntent().getStringExtra("GRAMMAR_TYPE");
		grammarTitle = getIntent().getStringExtra("GRAMMAR_TITLE");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so a score saved by the quiz shows on return.
		loadData();
		// setContentView runs on every resume, so the toolbar and both lists are recreated with
		// the fresh scores.
		setupListViews();
	}

	private void loadData() {
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		String languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		// The set label is the level_<lang> string, shown before each set number.
		setLabel = getString(getResources().getIdentifier("level_" + AppUtils.resolveLanguage(languageCode),
				"string", getPackageName()));

		// The same data, score key and file that ZGrammarVerbQEN picks for the type.
		if (grammarType.equals("simp_pres")) {
			verbNames = getResources().getStringArray(R.array.verbs1_en);
			explanation = getString(R.string.verbsg1_en);
			scoreKey = getString(R.string.sp_keyvq1);
			verbKey = "verbs_1";
		} else if (grammarType.equals("simp_past")) {
			verbNames = getResources().getStringArray(R.array.verbs2_en);
			explanation = getString(R.string.verbsg2_en);
			scoreKey = getString(R.string.sp_keyvq2);
			verbKey = "verbs_2";
		} else if (grammarType.equals("pres_cont")) {
			verbNames = getResources().getStringArray(R.array.verbs3_en);
			explanation = getString(R.string.verbsg3_en);
			scoreKey = getString(R.string.sp_keyvq3);
			verbKey = "verbs_3";
		}

		// sets v1..vN: the distinct set names of the data file, read once
		HashSet<String> sets = new HashSet<String>();
		// loadList is called with "sn" as the attribute key, so every item carrying a set name
		// counts, and the HashSet keeps distinct names: rows v1, v1, v2 give two sets.
		for (HashMap<String, String> row : MenuData.loadList(this, verbKey, "sn")) sets.add(row.get("sn"));
		// The stored comma list is padded with "0" or cut to the set count, so 3 sets and "10,20"
		// give 10, 20, 0.
		scoreList = AppUtils.getScoreList(sets.size(), prefs.getString(scoreKey, "0"));
	}

	private void setupListViews() {
		setContentView(R.layout.z_gram2_en);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setTitle(grammarTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView tExample = (TextView) findViewById(R.id.tExample);
		tExample.setText(explanation);
		tExample.setVisibility(View.VISIBLE);

		ListView lv1 = (ListView) findViewById(R.id.lvList);
		ListView lv2 = (ListView) findViewById(R.id.lvList2);
		lv1.setDivider(null);
		lv2.setDivider(null);
		// Each verb fills the R.id.text view of its row layout.
		lv1.setAdapter(new ArrayAdapter<String>(this, R.layout.z_gram_row3_en, R.id.text, verbNames));
		lv2.setAdapter(new SetAdapter(this, R.layout.z_gram_row2_en, scoreList));
		lv2.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ZGrammarVerbQEN.class);
		// Position 0 is sent as 1, so the quiz receives a one-based set number.
		intent.putExtra("SET_NO", position + 1);
		intent.putExtra("GRAMMAR_TYPE", grammarType);
		startActivity(intent);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class SetAdapter extends ArrayAdapter<String> {

		public SetAdapter(Context context, int resource, ArrayList<String> scores) {
			super(context, resource, scores);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.z_gram_row2_en, null);
				// Text size is set only on inflate; recycled rows keep the size, as largeLayout
				// changes only in loadData, which rebuilds the adapter.
				int size = largeLayout ? 30 : 22;
				((TextView) convertView.findViewById(R.id.tSetName)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				((TextView) convertView.findViewById(R.id.tScore)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			}
			String score = scoreList.get(position);
			((TextView) convertView.findViewById(R.id.tSetName)).setText(setLabel + " " + (position + 1));
			((TextView) convertView.findViewById(R.id.tScore)).setText(score + "%");
			((ImageView) convertView.findViewById(R.id.iCup)).setBackgroundResource(
					AppUtils.cupDrawable(Integer.parseInt(score)));
			return convertView;
		}
	}
}
