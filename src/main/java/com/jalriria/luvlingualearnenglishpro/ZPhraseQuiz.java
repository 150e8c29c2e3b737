/*
 * Runs a ten-question word-ordering quiz: each question shows one phrase's words shuffled on up to
 * ten buttons, and the player taps them in order to rebuild it. loadData reads preferences and
 * loads and shuffles the phrase set chosen by the launching intent, setupLayout sizes the views
 * from the screen, and nextQuestion fills the buttons for the phrase at questionIndex. Taps append
 * to builtAnswer and builtSentence; checkAnswer advances as soon as the taps spell the phrase,
 * while OK scores whatever was built, right or wrong. After the tenth answer finishQuiz saves the
 * score and reaches showResults through onBackPressed, which opens QuizAnswers with the logs.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ZPhraseQuiz extends Activity implements View.OnClickListener {

	/**
	 * Reassigned from the same "prefs_string" file in loadData, toggleShowAnswers and finishQuiz
	 * before each use.
	 */
	SharedPreferences prefs;

	private ArrayList<HashMap<String, String>> phrases;

	private ImageView okButton, cancelButton, popupButton;

	/**
	 * Filled in setupLayout from buttonIds, so wordButtons[i] is always the view with
	 * buttonIds[i]; only the first wordCount of them are visible in a question.
	 */
	private Button[] wordButtons = new Button[10];

	/**
	 * questionIndex grows by one and barProgress by barStep for every answered question; score
	 * grows by 10 only for correct ones, so a full run ends between 0 and 100.
	 */
	private int dialogButtonSize,barStep,barWidth,barProgress,barOffset,questionIndex,setNo,wordCount,score;

	private int barSteps=10;

	private String answerNoSpaces,hideAnswersKey,scoresKey,isPremium,scoreLabel,language,setNoKey;

	/**
	 * builtAnswer joins the tapped words with no separator for the comparison, builtSentence joins
	 * them each followed by a space for display; the all* strings collect one entry per question,
	 * each ending in ",,".
	 */
	private String builtAnswer,phrase="",builtSentence,selectedWord="",allQuestions="",allCorrects="",allAnswers="";

	private TextView sentenceText,scoreText,totalBar,backgroundBar;

	private boolean hideAnswers,largeLayout;

	/**
	 * Milliseconds before the next question (also how long the answer dialog stays) and before the
	 * results screen opens; while answers are hidden they drop to 500 and 600.
	 */
	private long answerDelay=1800;
	private long resultsDelay=1900;

	private int[] buttonIds = {R.id.button1,R.id.button2,R.id.button3,R.id.button4,
			R.id.button5,R.id.button6,R.id.button7,R.id.button8,R.id.button9,R.id.button10};

	/**
	 * Set only by finishQuiz; it switches onBackPressed from the leave-confirmation dialog to
	 * showResults.
	 */
	private boolean finished;


	/**
	 * Must run before setupLayout: updateScoreBar needs scoreLabel, and the layout code branches
	 * on hideAnswers and largeLayout. With no intent extras setNo stays 0, so the first entry of
	 * squiz_en names the set.
	 */
	private void loadData() {
		hideAnswersKey = getString(R.string.sp_keypo);
		scoresKey = getString(R.string.sp_keyphq);
		setNoKey = getString(R.string.i_set_no);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		hideAnswers = prefs.getBoolean(hideAnswersKey, false);
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout),false);

		isPremium = getString(R.string.is_premium);
		if (isPremium.equals("no"))
			isPremium = prefs.getString(getString(R.string.i_premium), "no");

		Resources res = getResources();
		String[] squiz_en = res.getStringArray(R.array.squiz_en);

		// A stored hide-answers setting starts the quiz with the same short delays that
		// toggleShowAnswers sets.
		if (hideAnswers){
			answerDelay=500;
			resultsDelay=600;
		}

		// The resource name is built from the language code, e.g. "score_en" for the default "en".
		scoreLabel = getString(getResources().getIdentifier("score_"+language, "string", getPackageName()));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			setNo = bundle.getInt(setNoKey);
		}	
		phrases=MenuData.getItems(this, "game_phrasequiz", "item", squiz_en[setNo]);
		// Shuffled once per activity, so each run asks in a different order; only indices 0 to 9
		// are read, so the set needs at least ten phrases.
		Collections.shuffle(phrases);
	}

	/**
	 * Sizes views in pixels from the screen: on a 1920 px tall screen the OK, cancel and popup
	 * buttons are 192 px square and the bars 128 px high; dialogButtonSize is kept for the buttons
	 * in onBackPressed.
	 */
	private void setupLayout() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		dialogButtonSize = width/4;
		int buttonSize = height/10;
		int barHeight = height/15;
		int thirdWidth = width/3;

		// Example for a 1080 px wide screen: thirdWidth 360, barStep 36, barOffset 80, barWidth
		// 36*10+80 = 440.
		barStep = thirdWidth/barSteps;

		if (width<800){barOffset=40;}else{barOffset=80;}

		// barWidth is the ten steps plus the offset; on a 700 px wide screen thirdWidth is 233,
		// barStep 23, barOffset 40 and barWidth 270.
		barWidth=barStep*barSteps+barOffset;

		setContentView(R.layout.z_phrase_q_en);		
		popupButton = (ImageView)findViewById(R.id.bPopup);
		okButton = (ImageView)findViewById(R.id.bOk);
		cancelButton = (ImageView)findViewById(R.id.bCancel);
		sentenceText = (TextView)findViewById(R.id.tSentence);

		RelativeLayout scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
		totalBar = (TextView) scoreBar.findViewById(R.id.tTotal);
		backgroundBar = (TextView) scoreBar.findViewById(R.id.tBkgd);	

		// The outer layout is 4 px larger than the bars it holds in both directions.
		scoreBar.getLayoutParams().width =barWidth+4;
		scoreBar.getLayoutParams().height =barHeight+4;
		scoreText.setHeight(barHeight);
		totalBar.setHeight(barHeight);
		backgroundBar.setHeight(barHeight);
		// Draws the empty bar and the label with 0 before the first question.
		updateScoreBar();

		if (!hideAnswers) {
			if (!largeLayout){this.popupButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
			}else{	this.popupButton.setBackgroundResource(R.drawable.xroundbutton_p2);}
		}else{if (!largeLayout){this.popupButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
		}else{	this.popupButton.setBackgroundResource(R.drawable.xroundbutton_o2);}}
		this.popupButton.requestLayout(); this.popupButton.getLayoutParams().height =buttonSize; this.popupButton.getLayoutParams().width =buttonSize;
		okButton.requestLayout(); okButton.getLayoutParams().height =buttonSize; okButton.getLayoutParams().width =buttonSize;
		cancelButton.requestLayout(); cancelButton.getLayoutParams().height =buttonSize; cancelButton.getLayoutParams().width =buttonSize;

		if (!largeLayout){
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
		}else{
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);		
		}
		// Each word button gets this activity as listener here, so setListeners only has to cover
		// OK, cancel and popup.
		for (int i = 0; i < buttonIds.length; i++) {
			wordButtons[i] = (Button) findViewById(buttonIds[i]);
		
			if (!largeLayout){
				wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
			}else{
				wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
			}
			wordButtons[i].setOnClickListener(this);
		}	
}

	/**
	 * totalBar is 0 wide before the first answer and barOffset + barProgress after; with the 1080
	 * px figures it is 80+36=116 after one answer and 80+360=440, the full barWidth, after ten.
	 */
	private void updateScoreBar() { 
		backgroundBar.setWidth(barWidth);
		if(barProgress==0){totalBar.setWidth(0);
		}else if(barProgress==barWidth){totalBar.setWidth(barWidth);
		}else{totalBar.setWidth(barOffset+barProgress);}
		scoreText.setText(scoreLabel +String.valueOf(score));
	}

	private void nextQuestion(){

		phrase= phrases.get(questionIndex).get("ph");	

		// the phrase without spaces, compared against the built answer
		answerNoSpaces= "";
		builtSentence= "";
		builtAnswer= "";
		for (int i = 0; i < phrase.length(); i++) {
			if (!phrase.substring(i, i + 1).equals(" ")){answerNoSpaces = answerNoSpaces + phrase.substring(i, i + 1);}
		}
		// Splits on single spaces; two spaces in a row would give an empty word.
		String[] words=phrase.split(" ");
		// shuffled word blocks
		List<String> shuffledWords = new ArrayList<String>(Arrays.asList(words));
		// The buttons show the shuffled copy; words is used only for its length.
		Collections.shuffle(shuffledWords);
		wordCount = words.length;

		// Buttons beyond wordCount are hidden, not disabled; words past the tenth get no button.
		for (int i = 0; i < buttonIds.length; i++) {
			if (i<wordCount){
				wordButtons[i].setVisibility(View.VISIBLE);
				wordButtons[i].setEnabled(true);
				wordButtons[i].setText(shuffledWords.get(i));
				wordButtons[i].setBackgroundResource(R.drawable.xmulti_o1);	
			}else{
				wordButtons[i].setVisibility(View.INVISIBLE);
			}	
		}	

		// Re-enables OK and cancel, which checkAnswer and submitAnswer disabled for the previous
		// answer.
		sentenceText.setText(builtSentence);
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}

	private void setListeners() {
		okButton.setOnClickListener(this);cancelButton.setOnClickListener(this);popupButton.setOnClickListener(this);
	}

	/**
	 * Flips hideAnswers, swaps the popup icon and both delays to match, saves the flag under
	 * hideAnswersKey so the next loadData starts in the same mode, and shows the matching message
	 * in a dialog that closes after 1000 ms.
	 */
	private void toggleShowAnswers(){
		// This default message fits turning hiding on; the branch that turns it off replaces it.
		String message = getString(getResources().getIdentifier("show_answers_off_"+language, "string", getPackageName()));
		if (hideAnswers) {
			this.hideAnswers = false;
			if (!largeLayout){
				popupButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
			}else{	
				popupButton.setBackgroundResource(R.drawable.xroundbutton_p2);
			}
			message = getString(getResources().getIdentifier("show_answers_on_"+language, "string", getPackageName()));
			answerDelay=1800;
			resultsDelay=1900;
		} else {
			this.hideAnswers = true;
			if (!largeLayout) {
				popupButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
			}else {	
				popupButton.setBackgroundResource(R.drawable.xroundbutton_o2);
			}
			answerDelay=500;
			resultsDelay=600;
		}
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(hideAnswersKey, hideAnswers);
		editor.commit();	

		LayoutInflater factory = this.getLayoutInflater();
		final View alertDialogView = factory.inflate(
				R.layout.d_toast, null);

		TextView toastText = (TextView) alertDialogView.findViewById(R.id.toast_text);
		if (!largeLayout){
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
		}else{
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
		}
		toastText.setText(message);

		final AlertDialog dialog = new AlertDialog.Builder(
				this).create();
		dialog.setCancelable(false);
		dialog.setView(alertDialogView);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		};
		// The dialog cannot be cancelled by the user, so this delayed dismiss is what closes it.
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Undoes the taps of the current question: empties both built strings and restores and
	 * re-enables only the first wordCount buttons, the ones in use.
	 */
	private void clearAnswer() {
		builtAnswer= "";
		builtSentence= "";
		sentenceText.setText(builtSentence);

		for (int i = 0; i < wordCount; i++) {
				wordButtons[i].setBackgroundResource(R.drawable.xmulti_o1);	
				wordButtons[i].setEnabled(true);
		}	
	}
	
	/**
	 * Each word can be used once per attempt because its button stays disabled until clearAnswer
	 * or nextQuestion; every tap calls checkAnswer, so the right order finishes the question
	 * without pressing OK.
	 */
	private void selectWord(Button aButton) {

		aButton.setBackgroundResource(R.drawable.xmulti_g1);	
		aButton.setEnabled(false);
		selectedWord= aButton.getText().toString();
	    builtAnswer = builtAnswer + selectedWord;
		builtSentence = builtSentence + selectedWord + " ";
		sentenceText.setText(builtSentence);

		checkAnswer();
	}

	/**
	 * Acts only on an exact match; a wrong or partial build does nothing here and is scored only
	 * when OK calls submitAnswer. On a match the phrase is logged as question, correct answer and
	 * given answer, 10 points are added and the bar moves one step.
	 */
	private void checkAnswer(){
			if (builtAnswer.equals(answerNoSpaces)) {
				okButton.setEnabled(false);
				cancelButton.setEnabled(false);
				if (!hideAnswers){
					showAnswerDialog(true);
				}
				score = score + 10;
				allQuestions = allQuestions+phrase+",,";allCorrects = allCorrects+phrase+",,";allAnswers = allAnswers+phrase+",,";
				questionIndex++;
				barProgress = barProgress+barStep;
				updateScoreBar();
				// questionIndex was already incremented, so this holds after answers 1 to 9 and
				// fails after the tenth.
				if (questionIndex < 10) {
					final Handler handler = new Handler();
					final Runnable runnable = new Runnable() {
						public void run() {
							nextQuestion();
						}
					};
					// Same delay as the answer dialog, so the next phrase appears as that dialog
					// is dismissed.
					handler.postDelayed(runnable, answerDelay);
				} else {
					okButton.setEnabled(false);
					cancelButton.setEnabled(false);
					for (int i = 0; i < buttonIds.length; i++) {
							wordButtons[i].setEnabled(false);
					}

					finishQuiz();
				}	
			}
	}

	/**
	 * Scores the current build whatever its state: every control is disabled first so no taps land
	 * during the delay, and an empty or partial build counts as wrong and still uses up the
	 * question.
	 */
	private void submitAnswer(){
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
			for (int i = 0; i < buttonIds.length; i++) {
					wordButtons[i].setEnabled(false);
			}
			if (builtAnswer.equals(answerNoSpaces)) 
			{
				if (!hideAnswers){
					showAnswerDialog(true);
				}
				score = score + 10;
				allQuestions = allQuestions+phrase+",,";allCorrects = allCorrects+phrase+",,";allAnswers = allAnswers+phrase+",,";
			}else{
				if (!hideAnswers){
					showAnswerDialog(false);
				}
				// A wrong answer logs builtSentence, which already ends in a space, so tapping
				// "tea" then "I" is logged as "tea I  ,,".
				allQuestions = allQuestions+phrase+",,";allCorrects = allCorrects+phrase+",,";allAnswers = allAnswers+builtSentence+" ,,";
			}	
			questionIndex++;
			barProgress = barProgress+barStep;
			updateScoreBar();
			if (questionIndex < 10) {
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					public void run() {
						nextQuestion();
					}
				};
				handler.postDelayed(runnable, answerDelay);
			} else {
				okButton.setEnabled(false);
				cancelButton.setEnabled(false);
				for (int i = 0; i < buttonIds.length; i++) {
					wordButtons[i].setEnabled(false);
				}
				finishQuiz();
			}	
	}

	/**
	 * Saves only a positive score, passing the stored string (default "0"), the new score and
	 * setNo to AppUtils.mergeScore and storing its result under scoresKey.
	 */
	private void finishQuiz(){
		if (score > 0) {
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			String newScores = AppUtils.mergeScore(prefs.getString(scoresKey, "0"),score, setNo);
			SharedPreferences.Editor editor = prefs
					.edit();
			editor.putString(scoresKey, newScores);
			editor.commit();
		}
		// Must be set before onBackPressed, which would otherwise show the leave dialog instead of
		// the results.
		finished = true;
		onBackPressed();
	}
	
	/**
	 * Always shows the phrase in its correct order, with one of two images by result; the next
	 * button is hidden because the dialog dismisses itself after answerDelay.
	 */
	private void showAnswerDialog(boolean correct) {
		LayoutInflater factory = this.getLayoutInflater();
		final View alertDialogView = factory.inflate(R.layout.d_answer2, null);

		ImageView bunnyView = (ImageView) alertDialogView
				.findViewById(R.id.iBunny);	

		TextView answerText = (TextView) alertDialogView
				.findViewById(R.id.tAnswer);	

		ImageView nextButton = (ImageView) alertDialogView
				.findViewById(R.id.bNext);

		if (!largeLayout){
			answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
		}else{
			answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
		}

		if (correct) {
				bunnyView.setImageResource(R.drawable.i_bunnysml);
		}else {
				bunnyView.setImageResource(R.drawable.i_bunnysad);
		}
		answerText.setText(phrase);	
		nextButton.setVisibility(View.GONE);

		final AlertDialog dialog = new AlertDialog.Builder(
				this).create();
		dialog.setCancelable(false);
		dialog.setView(alertDialogView);
		dialog.getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();

		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		};
		handler.postDelayed(runnable, answerDelay);
	}
	
	/**
	 * Before the quiz ends, back asks for confirmation: yes runs the default back action, which
	 * closes the activity, and no only dismisses. Once finished, every back press goes to
	 * showResults.
	 */
	@Override
	public void onBackPressed() {
		if (!finished) {
			LayoutInflater factory = this.getLayoutInflater();
			final View alertDialogView = factory
					.inflate(R.layout.d_goback, null);
			
			ImageView yesButton = (ImageView) alertDialogView
					.findViewById(R.id.byes);
			
			
			ImageView noButton = (ImageView) alertDialogView
					.findViewById(R.id.bno);

			yesButton.requestLayout();
			yesButton.getLayoutParams().height = dialogButtonSize;
			yesButton.getLayoutParams().width = dialogButtonSize;

			noButton.requestLayout();
			noButton.getLayoutParams().height = dialogButtonSize;
			noButton.getLayoutParams().width = dialogButtonSize;

			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.setView(alertDialogView);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			dialog.show();
		
			yesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// Calls Activity's own onBackPressed rather than this override, so the dialog
					// is not shown again.
					ZPhraseQuiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});
			noButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			}else{
				showResults();
			}
	}

	/**
	 * After resultsDelay opens QuizAnswers with the score, the three logs, quiz type "quiz1" and
	 * setNo, then closes this activity.
	 */
	private void showResults() {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				// Back can be pressed again during the delay, posting another runnable; the first
				// one calls finish, so later ones stop here and QuizAnswers opens once.
				if (isFinishing()) return;
				Intent intent = new Intent(ZPhraseQuiz.this,
						QuizAnswers.class);
				intent.putExtra(getString(R.string.i_score), score);
				intent.putExtra(getString(R.string.i_all_questions), allQuestions);
				intent.putExtra(getString(R.string.i_all_corrects), allCorrects);
				intent.putExtra(getString(R.string.i_all_answers), allAnswers);
				intent.putExtra(getString(R.string.i_quiz_type), "quiz1");
				intent.putExtra(setNoKey, setNo);
				intent.putExtra(getString(R.string.i_xml_file), "no_file_ex");
				intent.putExtra(getString(R.string.i_set_name), "no_setname");
				startActivity(intent);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				finish();
			}
		};
		handler.postDelayed(runnable, resultsDelay);
	}

	/**
	 * Word button ids map to wordButtons by their position in buttonIds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bOk:
			submitAnswer();
			break;
		
		case R.id.bCancel:
			clearAnswer();
			break;	
			
		case R.id.bPopup:
			toggleShowAnswers();
			break;
			
									
		case R.id.button1:
			selectWord(wordButtons[0]);
			break;	
			
		case R.id.button2:
			selectWord(wordButtons[1]);
			break;	
		
		case R.id.button3:
			selectWord(wordButtons[2]);
			break;	
		
		case R.id.button4:
			selectWord(wordButtons[3]);
			break;	
			
		case R.id.button5:
			selectWord(wordButtons[4]);
			break;	
			
		case R.id.button6:
			selectWord(wordButtons[5]);
			break;	
			
		case R.id.button7:
			selectWord(wordButtons[6]);
			break;	
			
		case R.id.button8:
			selectWord(wordButtons[7]);
			break;	
			
		case R.id.button9:
			selectWord(wordButtons[8]);
			break;	
			
		case R.id.button10:
			selectWord(wordButtons[9]);
			break;		
				
		}
	}

	/**
	 * Order matters: loadData sets the values setupLayout reads, setupLayout finds the buttons
	 * nextQuestion fills, and OK, cancel and popup get their listeners last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadData();
		setupLayout();
		nextQuestion();
		setListeners();
	}

}
