/*
 * Mode-picking screen shown before a vocabulary game. onCreate reads the game class suffix and the
 * language from prefs_string and the set index from the intent. It then fills up to three buttons
 * with mode labels, storing each type code as the view tag. onClick saves the tapped code,
 * resolves the game class from the package name plus the suffix, passes the set index, xml name
 * and set name, and closes itself.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

/**
 * Opens the key_qc game on set SET_NO with the extras it reads. The user picks the mode; the pick
 * is stored under i_quiz_type (the same pref as key_qt), where MultiQuiz and MatchQuiz read it.
 */
public class QuizIntro extends Activity implements OnClickListener {

	// MultiQuiz: choice, listen, write; MatchQuiz: normal, hard. Labels in intro_modes_<lang>.
	private static final String[] MULTI_TYPES = {"3", "7", "9"};
	/**
	 * Index-aligned with the buttons; only as many buttons are shown as there are codes in the
	 * chosen array.
	 */
	private static final String[] MATCH_TYPES = {"0", "2"};

	SharedPreferences prefs;

	private int setNo;

	private String gameClass, language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_intro);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// Expected to hold a suffix such as ".MatchQuiz". The default "0" shows the MultiQuiz
		// modes, and the class lookup in onClick then fails and goes back.
		gameClass = prefs.getString(getString(R.string.key_qc), "0");
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		setNo = getIntent().getIntExtra(getString(R.string.i_set_no), 0);

		String menuLang = AppUtils.resolveLanguage(language);
		TextView title = (TextView) findViewById(R.id.tTitle);
		// setNo indexes the menu_quiz_sets entries that have a title in menuLang. onClick uses the
		// same index for quiz_x, so both lists must keep the same order.
		title.setText(MenuData.loadList(this, "menu_quiz_sets", menuLang).get(setNo).get(menuLang));
		String[] labels = getResources().getStringArray(
				getResources().getIdentifier("intro_modes_" + menuLang, "array", getPackageName()));
		boolean match = gameClass.equals(".MatchQuiz");
		String[] types = match ? MATCH_TYPES : MULTI_TYPES;
		Button[] buttons = {(Button) findViewById(R.id.bMode1), (Button) findViewById(R.id.bMode2),
				(Button) findViewById(R.id.bMode3)};
		for (int i = 0; i < buttons.length; i++) {
			if (i < types.length) {
				// The labels array holds the three MultiQuiz labels first and then the MatchQuiz
				// ones, so match button 0 reads labels[3] and button 1 reads labels[4].
				buttons[i].setText(labels[match ? i + MULTI_TYPES.length : i]);
				buttons[i].setTag(types[i]);
				buttons[i].setOnClickListener(this);
			} else {
				// MatchQuiz has only two modes, so its third button is removed from the layout.
				buttons[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(getString(R.string.i_quiz_type), (String) v.getTag());
		// Each MultiQuiz play is counted; MultiQuiz reads the count for its access check.
		if (gameClass.equals(".MultiQuiz")) ed.putInt("CHECK_COUNT3", prefs.getInt("CHECK_COUNT3", 0) + 1);
		// commit writes synchronously, so the game reads the new type when it starts.
		ed.commit();
		Intent intent;
		try {
			intent = new Intent(QuizIntro.this, Class.forName(getPackageName() + gameClass));
		} catch (ClassNotFoundException e) {
			// A class name that does not resolve returns to the previous screen instead of
			// starting anything.
			onBackPressed();
			return;
		}
		intent.putExtra(getString(R.string.i_set_no), setNo);
		// For set 0 and language group 1 the file is "zgre_1".
		intent.putExtra(getString(R.string.i_xml_file), MenuData.getQuizName(setNo, AppUtils.getLangGroup(language)));
		intent.putExtra(getString(R.string.i_set_name), getResources().getStringArray(R.array.quiz_x)[setNo]);
		startActivity(intent);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		// Back from the game leads to the set list, not to this screen.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
}
