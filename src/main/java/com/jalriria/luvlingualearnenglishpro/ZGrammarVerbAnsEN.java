/*
 * Results screen for a grammar quiz. onCreate reads the score, set index and grammar type from the
 * intent, plus three ",,"-joined strings. It splits these into index-aligned maps of question,
 * correct answer and user answer, and shows them through AnswerAdapter with the score text and
 * cup. The menu button goes back; replay starts the quiz chosen by GRAMMAR_TYPE on the same set
 * index and closes this screen.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answers screen of both grammar quizzes (ZGrammarVerbQEN and ZGrammarPVerbQEN): the score and one
 * row per answer. Replay reopens the quiz of GRAMMAR_TYPE on the same SET_NO.
 */
public class ZGrammarVerbAnsEN extends Activity {
	private int score, setNo;
	private String grammarType;
	private boolean largeLayout;
	private ArrayList<HashMap<String, String>> answerItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// Large layout raises the row text from 22 to 30 dip in the adapter.
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		String languageCode = prefs.getString(getString(R.string.sp_keylang), "en");

		Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so the intent must carry these extras.
		score = extras.getInt(getString(R.string.i_score));
		// SET_NO is handed back as received: zero-based from the phrasal verb quiz, one-based
		// from the tense quiz.
		setNo = extras.getInt(getString(R.string.i_set_no));
		grammarType = extras.getString("GRAMMAR_TYPE");
		// The three lists are index-aligned, each entry followed by ",,".
		String[] questions = extras.getString(getString(R.string.i_all_questions)).split(",,");
		// String.split drops trailing empty strings, so "go,,went,," gives two entries. corrects
		// and answers need at least as many entries as questions, because the loop indexes them by
		// question count.
		String[] corrects = extras.getString(getString(R.string.i_all_corrects)).split(",,");
		String[] answers = extras.getString(getString(R.string.i_all_answers)).split(",,");
		answerItems = new ArrayList<>();
		for (int i = 0; i < questions.length; i++) {
			HashMap<String, String> map = new HashMap<>();
			map.put("question", questions[i]);
			map.put("correct", corrects[i]);
			map.put("user_answer", answers[i]);
			answerItems.add(map);
		}

		setContentView(R.layout.z_gram_ans_en);
		TextView tScore = (TextView) findViewById(R.id.tScore);
		// The label is the score_<lang> string with the number appended, e.g. the label text
		// followed by 80 for a score of 80.
		tScore.setText(getString(getResources().getIdentifier("score_" + AppUtils.resolveLanguage(languageCode),
				"string", getPackageName())) + score);
		((ImageView) findViewById(R.id.iCup)).setBackgroundResource(AppUtils.cupDrawable(score));
		((ListView) findViewById(R.id.listView1)).setAdapter(new AnswerAdapter(this, R.layout.row_answers, answerItems));

		findViewById(R.id.bMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the screen that started the quiz, with the exit animation.
				onBackPressed();
			}
		});
		findViewById(R.id.bReplay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZGrammarVerbAnsEN.this, grammarType.equals("phrasalverbs")
						? ZGrammarPVerbQEN.class : ZGrammarVerbQEN.class);
				intent.putExtra(getString(R.string.i_set_no), setNo);
				intent.putExtra("GRAMMAR_TYPE", grammarType);
				startActivity(intent);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				// finish so that back from the replayed quiz does not land on this old result.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	private class AnswerAdapter extends ArrayAdapter<HashMap<String, String>> {

		public AnswerAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Text size is set only when a row is inflated; recycled rows keep it, since
			// largeLayout is fixed once onCreate has run.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers, null);
				int size = largeLayout ? 30 : 22;
				((TextView) convertView.findViewById(R.id.tQuestion)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				((TextView) convertView.findViewById(R.id.tUAnswer)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				((TextView) convertView.findViewById(R.id.tCAnswer)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			}
			HashMap<String, String> item = answerItems.get(position);
			// Right or wrong is decided by exact string equality, so any difference in case or
			// spacing counts as wrong.
			boolean right = item.get("user_answer").equals(item.get("correct"));
			((TextView) convertView.findViewById(R.id.tQuestion)).setText(item.get("question"));
			((TextView) convertView.findViewById(R.id.tUAnswer)).setText(item.get("user_answer"));
			convertView.findViewById(R.id.iUAnswer).setBackgroundResource(
					right ? R.drawable.a_icon_correct : R.drawable.a_icon_wrong);
			// the correct answer shows under a wrong one only
			TextView correctText = (TextView) convertView.findViewById(R.id.tCAnswer);
			ImageView correctIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
			correctText.setText(item.get("correct"));
			correctIcon.setBackgroundResource(R.drawable.a_icon_correct);
			// Visibility is set in both cases because a recycled row may still show the correct
			// answer from an earlier wrong entry.
			correctText.setVisibility(right ? View.GONE : View.VISIBLE);
			correctIcon.setVisibility(right ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
