package com.jalriria.luvlingualearnenglishpro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Results screen shown after a course quiz. It lists every question with the user's answer and the
 * correct one, shows a score dialog with the level and the last five scores, and offers menu,
 * replay and (for a pass) next set.
 */
public class CourseAnswers extends Activity {
	
	
	SharedPreferences prefs;
	private ArrayList<HashMap<String, String>> answerList;
	private String appLanguage, langCode, setNoKey, fiveScoresKey, rateAppKey;
	private int setIndex, score, iconSize, quarterWidth, sixteenthWidth, fifthWidth, eighthWidth, thirtySecondWidth;
	private android.support.v7.app.AlertDialog scoreDialog, quizDialog;
	private android.support.v7.app.AlertDialog buyProDialog;
	private String nextSetLabel, premiumState;

	
	private String correctsCsv = "";
	private String answersCsv = "";
	private String questionsCsv = "";
	private boolean largeLayout, rated;

	private int level;
	private int percent1, percent2, percent3, percent4, percent5;
	private int quarterHeight;
	private int tenthHeight;
	private int questionCount, nextSetIndex;
	private String scoresCsv;
	
	
	/**
	 * Back leaves this screen with a left slide, mirroring the right slide used when moving
	 * forward to a quiz.
	 */
	@Override
    public void onBackPressed() {
    		// on back
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
	
	
	//************* Helper methods *******************
	

	private void loadState() {
		
		// Order matters here: prefs, the extras and setIndex must be read before the next-set
		// title, saveScores() and the answer list use them. computeSizes() and the dialogs later
		// depend on largeLayout, level and percent1..5 set in this method.
		appLanguage = getString(R.string.app_language);
		setNoKey = getString(R.string.i_set_no);
		fiveScoresKey = getString(R.string.sp_fivescores);
		rateAppKey = getString(R.string.sp_apprated);
		
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE); 	// get preferences
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		scoresCsv = prefs.getString(fiveScoresKey, "0,0,0,0,0");			// last 5 scores, default all = 0
		rated = prefs.getBoolean(rateAppKey, false);

		premiumState = getString(R.string.is_premium);						// check premium flag
		// Only the resource value "no" falls through to the stored purchase flag. Any other
		// resource value is used as is, and later only "yes" counts as premium.
		if (premiumState.equals("no")) premiumState = prefs.getString(getString(R.string.i_premium), "no");

		Bundle extras = getIntent().getExtras(); 							// get extras from previous
		if(extras != null) {
			score = extras.getInt(getString(R.string.i_score));
			questionsCsv = extras.getString(getString(R.string.i_all_questions));
			correctsCsv = extras.getString(getString(R.string.i_all_corrects));
			answersCsv = extras.getString(getString(R.string.i_all_answers));

			setIndex = extras.getInt(setNoKey);
		}
		
		
		// get all the menu data
		ArrayList<HashMap<String, String>> menuData =
			MenuData.loadList(this, "menu_course_sets", AppUtils.resolveLanguage(langCode));
		
		// last set?
		if (setIndex < menuData.size() - 1) nextSetIndex = setIndex + 1;
		else nextSetIndex = setIndex; // - EOD
		// Each menu row maps a language code to the set title, so the title follows the user's
		// language, not appLanguage.
		String nextSetTitle = menuData.get(nextSetIndex).get(langCode);	// get next setname of set to play
		nextSetLabel = nextSetTitle + " \u2023";

		
		// save this score
		saveScores();

		// separate question, correct and answered
		String[] allQCsv = questionsCsv.split(",,");
		// Entries are separated by a double comma, so a single comma can appear inside one
		// question or answer. All three lists share the same order, one entry per question.
		String[] allCCsv = correctsCsv.split(",,");
		String[] allACsv = answersCsv.split(",,");


		// 21 questions for these languages, otherwise 20
		if (appLanguage.equals("en") || appLanguage.equals("chs") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("es"))
			questionCount = 21;
		else 
			questionCount = 20;
		
		
		// create answer array
		answerList = new ArrayList<HashMap<String, String>>();
		// Each of the three split arrays must hold at least questionCount entries (21 or 20).
		// Entry i of each array belongs to row i of the list.
		for (int i = 0; i < questionCount; i++) {
			HashMap<String, String> answer = new HashMap<String, String>();

			if (allQCsv[i]!= null) answer.put("question", allQCsv[i]);
			else answer.put("question", " ");
			
			if (allCCsv[i] != null) answer.put("correct", allCCsv[i]);
			else answer.put("correct", " ");
			
			if (allACsv[i]!= null) answer.put("user_answer", allACsv[i]);
			else answer.put("user_answer", " ");
			
			answerList.add(answer);
		}
	}


	// go to quiz with next set
	private void openQuiz(int set) {
		// finish() removes this screen, so back from the quiz does not return to these old
		// answers.
		Intent intent = new Intent(this, CourseQuiz.class);
		intent.putExtra(setNoKey, set);
		startActivity(intent);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		finish();
	}

	
	// save course scores
	private void saveScores() {
		
		// get set-scores for each lesson
		String setScores = prefs.getString(getString(R.string.sp_key_course), "0");
		
		// if not 0, then create save string
		if (!setScores.equals("0")) {
			// menu data
			String[] scoresCsv = setScores.split(",");
			// This runs only when a course score string is stored. With the default "0" the
			// activity backs out, and the five scores are neither shifted nor saved.
			int points = 0;

			// total points
			for (int i = 0; i < scoresCsv.length; i++) {
				// A non-numeric entry adds nothing to the total instead of aborting the sum.
				try { points += Integer.parseInt(scoresCsv[i]);} catch (NumberFormatException e) {}
			}
			// get level, 50 points per level up
			level = points / 50;						// get current level
			// Level is whole points / 50, with a floor of 1. For example, 120 points gives level
			// 2, and 30 points gives 0, which is raised to 1.
			if (level == 0) level = 1;					// if less than level 1, then at least level 1
		
			
			// The local scoresCsv above shadows the field, so the stored five-score string is
			// reached through this.
			String[] sCsv = this.scoresCsv.split(",");
			// read last five scores
			percent1 = parseIntAt(0,sCsv);
			percent2 = parseIntAt(1,sCsv);
			percent3 = parseIntAt(2,sCsv);
			percent4 = parseIntAt(3,sCsv);
			percent5 = parseIntAt(4,sCsv);
			
			// shift scores
			percent1 = percent2;
			percent2 = percent3;
			percent3 = percent4;
			percent4 = percent5;
			// The oldest score drops off and this quiz's score goes last. For example,
			// "10,20,30,40,50" with score 90 is saved as "20,30,40,50,90".
			percent5 = score;
			
			// save scores as csv
			String allScores = String.valueOf(percent1)+","+String.valueOf(percent2)+","+String.valueOf(percent3)+","+String.valueOf(percent4)+","+String.valueOf(percent5);
			
			// save last five scores
			SharedPreferences.Editor editor = prefs.edit();
				editor.putString(fiveScoresKey, allScores);
				editor.commit();
				
			// These substitutes apply after saving, so they only change the graph and labels. The
			// stored string keeps its zeros, and percent5 (this quiz) is always shown as is.
			if (percent1 == 0) percent1 = 10;
			if (percent2 == 0) percent2 = 20;
			if (percent3 == 0) percent3 = 30;
			if (percent4 == 0) percent4 = 40;
			
		}
		else {
			// EOD in menu. if percent string 0, should not be possible
			this.onBackPressed();
		}

		
	}
	
	
	// parse the value at index, 0 if not a number
	private int parseIntAt(int index, String[] values) {
		// Only a non-number yields 0. The array must still have more than index entries.
		int toReturn = 0;
		
			try {toReturn = Integer.parseInt(values[index]);
			} catch(NumberFormatException e) {
			}
		return toReturn;
	}
	
	
	// calculate dp
	private void computeSizes() {
		
		// get screen dimensions
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// All sizes are whole pixels, truncated. For example, width 1080 gives quarter 270, fifth
		// 216, eighth 135, sixteenth 67 and thirty-second 33.
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		
		// scale sizes to display
		quarterHeight = height / 4;
		tenthHeight = height / 10;
		quarterWidth = width / 4;
		fifthWidth = width / 5;
		eighthWidth = width / 8;
		sixteenthWidth = width / 16;
		thirtySecondWidth = width / 32;
		
		// Large layouts use smaller icons: 216 px instead of 270 px on a 1080 px wide screen.
		if (largeLayout) iconSize = fifthWidth;
		else iconSize = quarterWidth;
	}
	
	
	// setup UI
	private void setupList() {
		

		setContentView(R.layout.list_answers);
		// buttons and properties
		ImageView bMenu = (ImageView) findViewById(R.id.bMenu);
		ImageView bReplay = (ImageView) findViewById(R.id.bReplay);
		Button bNextSet = (Button) findViewById(R.id.bNextSet);
		
		bMenu.requestLayout();
		bMenu.getLayoutParams().height = iconSize;
		bMenu.getLayoutParams().width = iconSize;
		
		bReplay.requestLayout();
		bReplay.getLayoutParams().height = iconSize;
		bReplay.getLayoutParams().width = iconSize;
		
		bNextSet.requestLayout();
		bNextSet.getLayoutParams().height = iconSize;
		bNextSet.setText(nextSetLabel);

		
		
		bMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ask for rating on sets 2 and 28 if not asked yet
				if ((setIndex == 2 || setIndex == 28) && rated == false) {
					// showRateDialog() writes the rated flag to prefs, so the prompt appears at
					// most once across launches. It appears only after sets 2 and 28.
					rated = true;
					showRateDialog(); // ask app rating first
				}
				else {
					// or don't ask again
					onBackPressed(); //finishes answers and returns to menu
				}
				
			}
		});


		bReplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// ask for rating on sets 2 and 28 if not asked yet
				if ((setIndex == 2 || setIndex == 28) && rated == false) {
					// Setting the field as well lets a later replay tap on this screen go straight
					// to the quiz.
					rated = true;
					showRateDialog(); // ask app rating first
				}
				else {
					// or don't ask again
					openQuiz(setIndex); //close answer and open quiz for same set
				}
			}
		});
		
		
		// if score > 49, else invisible
		if (score > 49) {
			// Next set is offered only for a score of 50 or more. Under any set limit, a target
			// above 40 is swapped for a random lower set. Without premium, targets from 50 up are
			// blocked, and from 40 up for languages outside the eight listed, which get the
			// buy-pro dialog instead.
			bNextSet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// limited sets: pick a random set below 40
					if (AccessChecker.isFlagged() || !AccessChecker.isValid(CourseAnswers.this)) {
						if (nextSetIndex > 40) {
							Random rand = new Random();
							// nextInt(40) returns 0 to 39, so the replacement is always a set
							// below 40.
							nextSetIndex = rand.nextInt(40); // random set from 0 to 39
						}
					}



					// no premium and set 50 or higher, or 40 or higher for other languages, then show buy pro dialog
					if (!premiumState.equals("yes") && (nextSetIndex >= 50 || nextSetIndex >= 40 && 
							!(appLanguage.equals("chs") || appLanguage.equals("en") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("es")))) 
						showBuyProDialog();
						// premium or set available
						else openQuiz(nextSetIndex);

				}
			});
		}
		else bNextSet.setVisibility(View.GONE); // if < 50, no next set available - only replay or menu
		

		
		// open listview
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		// Rows are told apart by their alternating background colours, so no divider line is
		// drawn.
		listView1.setDivider(null);
		listView1.setDividerHeight(0);
		
		//Create an array adapter for the list view, using the ArrayList object
		ArrayAdapter<HashMap<String, String>> arrayAdapter = new AnswerAdapter(this, R.layout.row_answers_c, answerList);
		// The adapter reads answerList directly by position, so the list must be complete before
		// this call.
		listView1.setAdapter(arrayAdapter);
	}
	
	// custom arrayadapter
	private class AnswerAdapter extends ArrayAdapter<HashMap<String, String>> {
		
		// holder class for rows
		AnswerHolder holder;
		
		
		
		public AnswerAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data) {
			super(context, layoutResourceId, data);
		}
		
		
		// This method runs for each row and sometimes this runs many times on the same view
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row type depends only on position: 0-7 are image answers, 8-11 have an image
			// question with text answers, and 12 onward have text answers in the third and fourth
			// slots. Rows are recycled across types, so every branch sets the visibility of all
			// views it does not use. Otherwise views from another row type would stay visible.
			View row = convertView;
			if(row == null) {
				//LayoutInflator system is used to load/re-use a pre-defined layout into a view
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Text sizes are fixed once per inflated row, since largeLayout does not change
				// while the list is shown.
				row = inflater.inflate(R.layout.row_answers_c, null);


				holder = new AnswerHolder();
				
				// layout
				holder.rowLayout = (RelativeLayout) row.findViewById(R.id.rLayout);
				
				// question texts
				holder.questionText = (TextView) row.findViewById(R.id.tQuestion);
				holder.questionImage = (ImageView) row.findViewById(R.id.iQuestion);
				
				
				// icons
				holder.icon1 = (ImageView) row.findViewById(R.id.iconA1);		// correct image - letter
				holder.icon2 = (ImageView) row.findViewById(R.id.iconA2);		// wrong image hidden - letter
				holder.icon3 = (ImageView) row.findViewById(R.id.iconA3);		// correct text - letter1
				holder.icon4 = (ImageView) row.findViewById(R.id.iconA4);		// wrong text hidden - letter2
				holder.icon5 = (ImageView) row.findViewById(R.id.iconA5);		// correct text2 - letter3
				holder.icon6 = (ImageView) row.findViewById(R.id.iconA6);		// wrong text2 hidden - letter4

				
				// answers
				holder.answerImage = (ImageView) row.findViewById(R.id.iAnswer);	// correct image - picture
				holder.answerImage2 = (ImageView) row.findViewById(R.id.iAnswer2);	// wrong image hidden - picture
				
				holder.answerText1 = (TextView) row.findViewById(R.id.tAnswer);		// correct text - tAnswer 1
				holder.answerText2 = (TextView) row.findViewById(R.id.tAnswer2);	// wrong text hidden - tAnswer 2
				holder.answerText3 = (TextView) row.findViewById(R.id.tAnswer3);	// correct text2 - tAnswer 3
				holder.answerText4 = (TextView) row.findViewById(R.id.tAnswer4);	// wrong text2 hidden - tAnswer 4

 
				
				// decorations
				if (!largeLayout) {
					// Sizes are in dip, so they scale with screen density: 30 normally, 40 on
					// large layouts.
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);			// question text
					holder.answerText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);			// answer text
					holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);			// answer text
					holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);			// answer text
					holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);			// answer text
                }
				else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);			// question text
					holder.answerText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);			// answer text
					holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);			// answer text
					holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);			// answer text
					holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);			// answer text
				}
				
				row.setTag(holder);// Associates a holder object which holds all child views
			}
			else {
				// The shared holder field is reassigned on every call before use, so it always
				// matches the current row.
				holder = (AnswerHolder) row.getTag();
			}
			
	
			// alternate background colors for even and uneven rows
			if (position % 2 == 0) holder.rowLayout.setBackgroundColor(Color.parseColor("#4FC3F7"));
			else holder.rowLayout.setBackgroundColor(Color.parseColor("#03A9F4"));

			
			// get question, answer
			String question = answerList.get(position).get("question");
			String correct = answerList.get(position).get("correct");
			String user_answer = answerList.get(position).get("user_answer");
			



			// separate since different types...
			if (position < 8) {		// only show q/a/image
				
				
				// text  and images - hide as well
				holder.questionImage.setVisibility(View.INVISIBLE);
				
				// questions
				holder.questionText.setText(question);
				
				
				// correct/wrong image icons
				holder.icon1.setVisibility(View.VISIBLE);
				holder.answerImage.setVisibility(View.VISIBLE);

				// hide text answer
				holder.icon3.setVisibility(View.GONE);
				holder.icon4.setVisibility(View.GONE);
				holder.answerText1.setVisibility(View.GONE);
				holder.answerText2.setVisibility(View.GONE);
				
				holder.icon5.setVisibility(View.GONE);
				holder.icon6.setVisibility(View.GONE);
				holder.answerText3.setVisibility(View.GONE);
				holder.answerText4.setVisibility(View.GONE);
				
				// check if correct else wrong
				if (user_answer.equals(correct)) {
					

					// correct answer
					holder.icon1.setBackgroundResource(R.drawable.a_icon_correct);
					// For image rows, the answer string is a drawable name. If no drawable has
					// that name, getIdentifier returns 0 and the background is cleared.
					holder.answerImage.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(correct,"drawable", getPackageName()));
					
					holder.icon2.setVisibility(View.GONE); 					// hide wrong answer
					holder.answerImage2.setVisibility(View.GONE);
				}
				else if (!user_answer.equals(correct)) {

					// wrong answer
					holder.icon1.setBackgroundResource(R.drawable.a_icon_wrong);
					holder.icon2.setBackgroundResource(R.drawable.a_icon_correct);
					holder.answerImage.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(user_answer,"drawable", getPackageName()));
					holder.answerImage2.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(correct,"drawable", getPackageName()));
					
					holder.icon2.setVisibility(View.VISIBLE); 				// show correct answer
					holder.answerImage2.setVisibility(View.VISIBLE); 	
				}
				
			}
			else if (position < 12) {	// show only q/a/icons
				
				
				// questions
				holder.questionText.setText("");
				
				// text  and images - hide as well
				holder.questionImage.setVisibility(View.VISIBLE);
				// In these rows the question string is a drawable name shown as the question
				// image. The text is emptied so recycled text does not overlap it.
				holder.questionImage.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(question,"drawable", getPackageName()));
				
				
				
				// hide image icons
				holder.icon1.setVisibility(View.GONE);
				holder.icon2.setVisibility(View.GONE);
				holder.answerImage.setVisibility(View.GONE);
				holder.answerImage2.setVisibility(View.GONE);
				
				// check if correct else wrong
				if (user_answer.equals(correct)) {
					
					// correct text
					holder.icon3.setVisibility(View.VISIBLE);								// correct text
					holder.answerText1.setVisibility(View.VISIBLE);
					
					holder.icon3.setBackgroundResource(R.drawable.a_icon_correct);
					holder.answerText1.setText(correct);
					
					
					holder.icon4.setVisibility(View.GONE); 									// hide wrong answer
					holder.answerText2.setVisibility(View.GONE);

					holder.icon5.setVisibility(View.GONE);		// hide text2 answers
					holder.icon6.setVisibility(View.GONE);
					holder.answerText3.setVisibility(View.GONE);
					holder.answerText4.setVisibility(View.GONE);
					
					
				}
				else if (!user_answer.equals(correct)) {

					// wrong text
					holder.icon3.setVisibility(View.VISIBLE);								// wrong text
					holder.answerText1.setVisibility(View.VISIBLE);
					
					// correct text
					holder.icon4.setVisibility(View.VISIBLE);
					holder.answerText2.setVisibility(View.VISIBLE);
					
					holder.icon3.setBackgroundResource(R.drawable.a_icon_wrong);
					holder.icon4.setBackgroundResource(R.drawable.a_icon_correct);
					
					holder.answerText1.setText(user_answer);

					holder.answerText2.setText(correct);
					
					
					// hide text2 answers
					holder.icon5.setVisibility(View.GONE);
					holder.icon6.setVisibility(View.GONE);
					holder.answerText3.setVisibility(View.GONE);
					holder.answerText4.setVisibility(View.GONE);
					
				}
				
			}
			else {		// show only question/correct text answer

				
				// text - hide images
				holder.questionImage.setVisibility(View.INVISIBLE);
				
				// questions
				holder.questionText.setText(question);
				
				
				
				// hide image icons
				holder.icon1.setVisibility(View.GONE);
				holder.icon2.setVisibility(View.GONE);
				holder.answerImage.setVisibility(View.GONE);
				holder.answerImage2.setVisibility(View.GONE);

				// hide icons and text answer1
				holder.icon3.setVisibility(View.GONE);
				holder.icon4.setVisibility(View.GONE);
				holder.answerText1.setVisibility(View.GONE);
				holder.answerText2.setVisibility(View.GONE);
				
				// show correct text answer2
				holder.icon5.setVisibility(View.VISIBLE);
				holder.answerText3.setVisibility(View.VISIBLE);
				
				// check if correct else wrong
				if (user_answer.equals(correct)) {
					

					// correct answer2
					holder.icon5.setBackgroundResource(R.drawable.a_icon_correct);
					holder.answerText3.setText(correct);
					
					// hide wrong text2
					holder.icon6.setVisibility(View.GONE);
					holder.answerText4.setVisibility(View.GONE);
					
				}
				else if (!user_answer.equals(correct)) {

					// wrong answer2
					holder.icon5.setBackgroundResource(R.drawable.a_icon_wrong);
					holder.icon6.setBackgroundResource(R.drawable.a_icon_correct);
					
					holder.answerText3.setText(user_answer);
					holder.answerText4.setText(correct);
					
					holder.icon6.setVisibility(View.VISIBLE); 					// show correct text2
					holder.answerText4.setVisibility(View.VISIBLE); 	

				}
			}
				
			
			return row;
		}
		
		
		// holding sub views for each row for efficiency
		private class AnswerHolder {
			
			
			RelativeLayout rowLayout;
			
			TextView questionText;
			ImageView questionImage;
			ImageView icon1, icon2, icon3, icon4, icon5, icon6;
			
			ImageView answerImage, answerImage2;
			TextView answerText1, answerText2, answerText3, answerText4;
		}
	}

	
	// score layout
	private void showScoreDialog() { 

		View d_score = getLayoutInflater().inflate(R.layout.d_score, null);
		
		// buttons
		ImageView bExit = (ImageView) d_score.findViewById(R.id.bExit);
		
		// layouts
		RelativeLayout rScore = (RelativeLayout) d_score.findViewById(R.id.rScore);
	    TextView tScore = (TextView) rScore.findViewById(R.id.tScore);
	    ImageView iBunny = (ImageView) rScore.findViewById(R.id.iBunny);
	    ImageView iCup = (ImageView) rScore.findViewById(R.id.iCup);
	    
	    TextView tLevel = (TextView) d_score.findViewById(R.id.tLevel);
		
		RelativeLayout rGraph = (RelativeLayout) d_score.findViewById(R.id.rGraph);
		ImageView iGraphY = (ImageView) rGraph.findViewById(R.id.iGraphY);
		ImageView iGraphX = (ImageView) rGraph.findViewById(R.id.iGraphX);
		
		ImageView iScore1 = (ImageView) rGraph.findViewById(R.id.iScore1);
		ImageView iScore2 = (ImageView) rGraph.findViewById(R.id.iScore2);
		ImageView iScore3 = (ImageView) rGraph.findViewById(R.id.iScore3);
		ImageView iScore4 = (ImageView) rGraph.findViewById(R.id.iScore4);
		ImageView iScore5 = (ImageView) rGraph.findViewById(R.id.iScore5);
		
		TextView tScore1 = (TextView) rGraph.findViewById(R.id.tScore1);
		TextView tScore2 = (TextView) rGraph.findViewById(R.id.tScore2);
		TextView tScore3 = (TextView) rGraph.findViewById(R.id.tScore3);
		TextView tScore4 = (TextView) rGraph.findViewById(R.id.tScore4);
		TextView tScore5 = (TextView) rGraph.findViewById(R.id.tScore5);
		
		

		// dynamic layout - scale relative to appropriate screen size things
		if (score > 49) iBunny.setBackgroundResource(R.drawable.i_bunnysml); 		// smiling bunny
		else iBunny.setBackgroundResource(R.drawable.i_bunnysad); 					// sad bunny
		iCup.setBackgroundResource(AppUtils.cupDrawable(score));					// cup for achievement
		
		iBunny.requestLayout();
		iBunny.getLayoutParams().height = tenthHeight;
		iBunny.getLayoutParams().width = tenthHeight;
		
		iCup.requestLayout();
		iCup.getLayoutParams().height = tenthHeight;
		iCup.getLayoutParams().width = tenthHeight;
		
		
		// score of this quiz
		tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
	    tScore.setText(String.valueOf(score)+"%");
	    
	    // level gained
	    tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		tLevel.setText("LEVEL: "+ String.valueOf(level));
		
		// custom graph
		iGraphY.requestLayout();				// 100% level
		// The y-axis reaches a sixteenth of the width above a 100% bar, so a full bar never
		// touches its top.
		iGraphY.getLayoutParams().height = quarterHeight + sixteenthWidth;
		iGraphY.getLayoutParams().width = thirtySecondWidth;
		
		iGraphX.requestLayout();				// x-axis
		iGraphX.getLayoutParams().height = thirtySecondWidth;
		// The x-axis spans five bar widths plus its own thickness. For example, width 1080 gives
		// 33 + 5 * 135 = 708 px.
		iGraphX.getLayoutParams().width = thirtySecondWidth + eighthWidth * 5;	// 5 bars
		
		// the scores relative to % of ¼ of screen height
		iScore1.requestLayout();
		// Multiplying before dividing keeps integer precision. For example, 80% of a 480 px
		// quarter height is 80 * 480 / 100 = 384 px, whereas 80 / 100 first would give 0.
		iScore1.getLayoutParams().height = percent1 * quarterHeight / 100;
		iScore1.getLayoutParams().width = eighthWidth;
		
		iScore2.requestLayout();
		iScore2.getLayoutParams().height = percent2 * quarterHeight / 100;
		iScore2.getLayoutParams().width = eighthWidth;
		
		iScore3.requestLayout();
		iScore3.getLayoutParams().height = percent3 * quarterHeight / 100;
		iScore3.getLayoutParams().width = eighthWidth;
		
		iScore4.requestLayout();
		iScore4.getLayoutParams().height = percent4 * quarterHeight / 100;
		iScore4.getLayoutParams().width = eighthWidth;
		
		iScore5.requestLayout();
		iScore5.getLayoutParams().height = percent5 * quarterHeight / 100;
		iScore5.getLayoutParams().width = eighthWidth;
		
		
		// % textviews
		tScore1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore1.setText(String.valueOf(percent1)+"%");
		
		tScore2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore2.setText(String.valueOf(percent2)+"%");
		
		tScore3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore3.setText(String.valueOf(percent3)+"%");
		
		tScore4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore4.setText(String.valueOf(percent4)+"%");
		
		tScore5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore5.setText(String.valueOf(percent5)+"%");
		

		// Build d_score from the Builder with Theme
		scoreDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		scoreDialog.setCancelable(true);
		scoreDialog.setView(d_score); 		
		scoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 	// before show, otherwise rect white shows
		
		// animation
		scoreDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; 
		// The window animation is set on the attributes before show() so it applies to the
		// opening.
		scoreDialog.show();
		
		// Set Listeners
		
		// go back to answers
		bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreDialog.dismiss();
			}
		});


	}


	// ask for app rating
	private void showRateDialog() {
		
		// mark as rated
		SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(rateAppKey, true);
			editor.commit();

		// A string named d_rateapp_ plus the language code must exist, or getString fails on the 0
		// identifier.
		String rateDialog = getString(this.getResources().getIdentifier("d_rateapp_"+langCode,"string", getPackageName()));
		
		// show create
		View d_quiz = getLayoutInflater().inflate(R.layout.d_quiz, null);
		
		// final layouts
		ImageView iBunny = (ImageView) d_quiz.findViewById(R.id.iBunny);
		TextView tScore = (TextView) d_quiz.findViewById(R.id.tScore);
		
		// buttons
		ImageView bMenu = (ImageView) d_quiz.findViewById(R.id.bMenu);
		ImageView bAnswers = (ImageView) d_quiz.findViewById(R.id.bAnswers);
		
		// no image
		iBunny.setVisibility(View.INVISIBLE);
		
		
		// texts relative to screen size
		tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);		// rate text
		bMenu.requestLayout();							// menu button
		bMenu.getLayoutParams().height = iconSize;
		bMenu.getLayoutParams().width = iconSize;
		bAnswers.requestLayout();						// rate button
		bAnswers.getLayoutParams().height = iconSize;
		bAnswers.getLayoutParams().width = iconSize;

		tScore.setText(rateDialog);
		

		
		// Build d_quiz from the Builder
		quizDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        // Not cancelable, so the user has to pick either the menu or the rate button.
        quizDialog.setCancelable(false);
        quizDialog.setView(d_quiz);
        quizDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 	// before show, otherwise rect white shows
        
        
        // animation
        quizDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; 	
		quizDialog.show();

        
        // Set Listeners
        bMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quizDialog.dismiss(); // hide d_quiz
				// This calls the superclass directly, bypassing this class's onBackPressed, so the
				// slide animation is set explicitly on the next line.
				CourseAnswers.super.onBackPressed(); //finishes answers and returns to menu
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right); // correct animation
				
				
			}
		});

        bAnswers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				 // rate the app
		        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		        	} catch (ActivityNotFoundException anfe) {
		        		// The market scheme needs a store app to handle it. Without one, the same
		        		// page opens through the web link.
		        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		        	}
		        
		        // hide
		        quizDialog.dismiss();
			}
		});
		
		
	}


	// buy pro version
	private void showBuyProDialog() {

		int buyProLayout = R.layout.d_buypro1; 	// different layout for rtl languages
		// ar and fa use the second layout. All other language codes use the first.
		if (langCode.equals("ar") || langCode.equals("fa")) buyProLayout = R.layout.d_buypro2; 

		// get strings relative to current locale
		String buyPro = getString(this.getResources().getIdentifier("d_pro_"+langCode, "string", getPackageName()));
		String unlockPro = getString(this.getResources().getIdentifier("d_pro2_"+langCode, "string", getPackageName()));
		String buyGetPro = getString(this.getResources().getIdentifier("d_pro3_"+langCode, "string", getPackageName()));

		// The icon string for the app language plus "p" forms a drawable name looked up below.
		String iconLang = getString(this.getResources().getIdentifier("icon_"+appLanguage, "string", getPackageName())) + "p"; 

		// inflate buy pro layout
		View d_buyPro = getLayoutInflater().inflate(buyProLayout, null);
		
		// buttons
		ImageView bExit = (ImageView) d_buyPro.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView) d_buyPro.findViewById(R.id.iIcon);
		
		// texts
		TextView tDialog = (TextView) d_buyPro.findViewById(R.id.tDialog);
		TextView tDialog2 = (TextView) d_buyPro.findViewById(R.id.tDialog2);

		ImageView bOK = (ImageView) d_buyPro.findViewById(R.id.bOk);

		// scale text
		bOK.setBackgroundResource(this.getResources().getIdentifier("mi_google_play_badge","drawable", getPackageName()));
		// Per-language text sizes fit each translation to the same dialog. Unlisted languages use
		// 24 for both texts.
		if (langCode.equals("fr") || langCode.equals("ru")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		else if (langCode.equals("ko") || langCode.equals("chs")|| langCode.equals("cht") || langCode.equals("th") || langCode.equals("fa") || langCode.equals("ar")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

		}
		else {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		}

		// Large layouts put the two sentences on separate lines, while others join them with a
		// space.
		tDialog.setText(buyPro + (largeLayout ? "\n" : " ") + buyGetPro);
		tDialog2.setText(unlockPro);

		// set correct icon for current app language
		iIcon.setBackgroundResource(this.getResources().getIdentifier(iconLang,"drawable", getPackageName()));
				
		
		// Build
		buyProDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		buyProDialog.setCancelable(true);
		buyProDialog.setView(d_buyPro);
		buyProDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 	//before show, otherwise rect white shows

    	// animation
		buyProDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		buyProDialog.show();
		
		
		
		
		// Set Listeners

		bOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open the pro app in the store
				String appURL = getString(R.string.app_url); 
				// app_url holds a package id, not a full link, and it is appended to both store
				// addresses.
				try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appURL)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appURL)));
				}

				buyProDialog.dismiss(); // hide popup
			}
		});

		bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyProDialog.dismiss();
			}
		});	

	}

	
	

	
	//*************************** OVERRIDE LIFE CYCLE METHODS *************************


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setupList() calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// go fullscreen with no actionbar or statusbar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// loadState() must run first: computeSizes() reads largeLayout, and the list and dialog
		// use values it loads.
		loadState(); 			// load last state
		computeSizes();		// scale dp and layouts
		
		// setup UI on screen
		setupList();
		
		// The score dialog opens over the already built list, which shows once the dialog is
		// closed.
		showScoreDialog(); // shows with animation

	}
	
    //safely hide dialog
	@Override
	protected void onPause() {
			
			// Open dialogs are dismissed when the activity pauses, so no dialog window stays
			// attached to an activity that may be leaving.
			if(scoreDialog != null && scoreDialog.isShowing()) scoreDialog.dismiss();
			if(quizDialog != null && quizDialog.isShowing()) quizDialog.dismiss();
			if(buyProDialog != null && buyProDialog.isShowing()) buyProDialog.dismiss();


		super.onPause();
	}
	
	
	
	

}
