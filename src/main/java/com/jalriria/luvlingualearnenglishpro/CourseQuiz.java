/*
 * Runs one course set. onCreate reads the set number from the intent, loads that set's question
 * maps through MenuData, wires the four answer buttons and shows question 0. Each tap checks the
 * tapped button's tag against "a", appends the question, the right answer and the given answer to
 * three strings, and moves questionIndex on. After the last question, finishQuiz writes the
 * percentage into the course score list and passes the three strings to CourseAnswers. The order
 * loadData, setupLayout, nextQuestion matters, since nextQuestion needs both the questions and the
 * views.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Plays one course set in the order CourseAnswers shows it: questions 0-7 a word answered with
 * pictures, 8-11 a picture answered with words, the rest words answered with words.
 */
public class CourseQuiz extends Activity implements View.OnClickListener {

	SharedPreferences prefs;

	private ArrayList<HashMap<String, String>> questions;

	private TextView questionText;
	private ImageView questionImage;
	private Button[] answerButtons = new Button[4];
	private int[] buttonIds = {R.id.bAnswer1, R.id.bAnswer2, R.id.bAnswer3, R.id.bAnswer4};

	/**
	 * setNo stays 0 when the intent has no extras. questionIndex is both the question on screen
	 * and the number already answered. corrects counts the right answers.
	 */
	private int setNo, questionIndex, corrects;

	// Entries are separated by ",,", pictures given by drawable name.
	private String allQuestions = "", allCorrects = "", allAnswers = "";


	private void loadData() {
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String language = prefs.getString(getString(R.string.sp_keylang), "0");

		Bundle extras = getIntent().getExtras();
		// Without extras the first set is played.
		if (extras != null) setNo = extras.getInt(getString(R.string.i_set_no));

		// The menu entry of the set names its questions in course_questions.
		String setName = MenuData.loadList(this, "menu_course_sets", AppUtils.resolveLanguage(language)).get(setNo).get("sn");
		// The list order of the maps fixes which questions get pictures, since nextQuestion
		// chooses the layout by position.
		questions = MenuData.getItems(this, "course_questions", "item", setName);
	}

	private void setupLayout() {
		setContentView(R.layout.quiz_course);
		questionText = (TextView) findViewById(R.id.tQuestion);
		questionImage = (ImageView) findViewById(R.id.iQuestion);
		for (int i = 0; i < buttonIds.length; i++) {
			answerButtons[i] = (Button) findViewById(buttonIds[i]);
			answerButtons[i].setOnClickListener(this);
		}
	}

	private int drawableId(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	/**
	 * "a" is the right answer, "b".."d" the wrong ones; each button carries its answer as tag.
	 */
	private void nextQuestion() {
		HashMap<String, String> question = questions.get(questionIndex);
		ArrayList<String> choices = new ArrayList<String>(Arrays.asList(question.get("a"), question.get("b"), question.get("c"), question.get("d")));
		// Shuffling puts the right answer on a random button; onClick checks the tag, not the
		// button's position.
		Collections.shuffle(choices);

		// Only positions 8 to 11 show the question as the drawable named by "q", with the text
		// cleared.
		if (questionIndex >= 8 && questionIndex < 12) {
			questionText.setText("");
			questionImage.setVisibility(View.VISIBLE);
			// getIdentifier returns 0 for a name with no drawable, and resource 0 leaves the view
			// without a background.
			questionImage.setBackgroundResource(drawableId(question.get("q")));
		}
		else {
			questionText.setText(question.get("q"));
			questionImage.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setTag(choices.get(i));
			// Below 8, each choice is a drawable name shown as the button's picture. From 8 on, it
			// is text over one fixed button background.
			if (questionIndex < 8) {
				answerButtons[i].setText("");
				answerButtons[i].setBackgroundResource(drawableId(choices.get(i)));
			}
			else {
				answerButtons[i].setText(choices.get(i));
				answerButtons[i].setBackgroundResource(R.drawable.xmulti_o1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive after the last answer, such as a double tap, do nothing.
		if (questionIndex >= questions.size()) return;
		HashMap<String, String> question = questions.get(questionIndex);
		String answer = (String) v.getTag();
		// The tag string is compared by value with "a", so which button carried it does not
		// matter.
		if (answer.equals(question.get("a"))) corrects++;

		// Every entry ends in ",,", the last one included; for example, two questions give
		// "q1,,q2,,".
		allQuestions = allQuestions + question.get("q") + ",,";
		allCorrects = allCorrects + question.get("a") + ",,";
		allAnswers = allAnswers + answer + ",,";

		questionIndex++;
		if (questionIndex < questions.size()) nextQuestion();
		else finishQuiz();
	}

	/**
	 * Saves the percentage at this set's place in the course scores, then shows the answers.
	 */
	private void finishQuiz() {
		// Integer division rounds down: 7 right out of 12 gives 700 / 12 = 58.
		int score = corrects * 100 / questions.size();
		String scoresKey = getString(R.string.sp_key_course);
		SharedPreferences.Editor editor = prefs.edit();
		// The score goes in at index setNo, keeping the other sets' scores and padding with "0"
		// when the list is shorter.
		editor.putString(scoresKey, AppUtils.mergeScore(prefs.getString(scoresKey, "0"), score, setNo));
		editor.commit();

		Intent intent = new Intent(this, CourseAnswers.class);
		intent.putExtra(getString(R.string.i_score), score);
		intent.putExtra(getString(R.string.i_all_questions), allQuestions);
		intent.putExtra(getString(R.string.i_all_corrects), allCorrects);
		intent.putExtra(getString(R.string.i_all_answers), allAnswers);
		intent.putExtra(getString(R.string.i_set_no), setNo);
		startActivity(intent);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		// finish drops the quiz from the back stack, so going back from CourseAnswers does not
		// return to the finished quiz.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setupLayout calls setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadData();
		setupLayout();
		nextQuestion();
	}

}
