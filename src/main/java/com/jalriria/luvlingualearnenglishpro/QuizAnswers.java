package com.jalriria.luvlingualearnenglishpro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Shows the review of a finished quiz: one row per question with the user's and the correct
 * answer, a score dialog with the last five results, and buttons to replay, go back or open the
 * next set.
 */
public class QuizAnswers extends Activity {
	
	// initialization of variables
	SharedPreferences prefs;
	/**
	 * setIndex is the menu index of the set offered by the next set button. setNo is the set just
	 * played.
	 */
	private int iconSize, setIndex, setNo;
	// buttons
	private int smallButtonSize, largeButtonSize, buttonSize;
	// output sizes
	private int barMaxHeight, tinyGap, smallGap, barWidth;
	// score buckets
	private int score, scoreBucket1, scoreBucket2, scoreBucket3, scoreBucket4, scoreBucket5; 
	/**
	 * Holds the last five scores as comma-separated numbers, oldest first, for example "0,0,0,0,0"
	 * before any quiz.
	 */
	private String fiveScores;
	// answer strings
	private String allCorrectAnswers = "", allUserAnswers = "", allQuestions = "";
	// shared preferences
	private String languageCode, premiumState, quizSource, quizType, appLanguage;
	// game level
	private int level;
	// DIALOG WINDOWS
	// menu dialog
	private AlertDialog menuDialog;
	// exit dialog
	private AlertDialog exitDialog;
	// buy pro dialog
	private AlertDialog buyProDialog;
	// new layouts
	private boolean lgeLayout;
	// activity management
	private String nextActivity, setName, nextSetLabel;
	// extras
    private String scoreExtra, setNoExtra, xmlFileExtra, setNameExtra, fiveScoresTag;
	
	// method to initialize the common variables
	private void initializeVariables() {
		// set the tag names
		appLanguage = getString(R.string.app_language);
		scoreExtra = getString(R.string.i_score);
		setNoExtra = getString(R.string.i_set_no);
		xmlFileExtra = getString(R.string.i_xml_file);	
		setNameExtra = getString(R.string.i_set_name);		
		fiveScoresTag = getString(R.string.sp_fivescores);	
		
		// open preferences to retrieve and update scores levels
		// preferences filename
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// language code of the app
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		// determine if the layout is lge or not
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// get the current fivescores
		fiveScores = prefs.getString(fiveScoresTag, "0,0,0,0,0");
		
		// get the activity to be called next
		nextActivity = prefs.getString(getString(R.string.key_qc), "0");
		
		// get is premium state
		premiumState = getString(R.string.is_premium);
		// The resource flag "no" means the paid state comes from preferences. Any other value of
		// the resource is used as is.
		if (premiumState.equals("no")) {
			premiumState = prefs.getString(getString(R.string.i_premium), "no");
		}
		
		// //////////////////////////////
		// GET INTENT EXTRAS
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing int extra reads as 0, so an absent score is recorded as 0 in the history.
			score = extras.getInt(scoreExtra);
			// a string of all questions
			allQuestions = extras.getString(getString(R.string.i_all_questions));			
			// a string of all correct answers
			allCorrectAnswers = extras.getString(getString(R.string.i_all_corrects));	
			// a string of all answers
			allUserAnswers = extras.getString(getString(R.string.i_all_answers));
			// quiz type
			quizType = extras.getString(getString(R.string.i_quiz_type));		
			// Set No
			setNo = extras.getInt(setNoExtra);					
			
			// quiz source file
			quizSource = extras.getString(xmlFileExtra);	
			// set name
			setName = extras.getString(setNameExtra);
		}

		// MENU TITLES - RETRIEVE
		// get the contents of the menu titles
		if (quizSource.equals("no_file")) {
			// get the menu title, labels etc
			ArrayList<HashMap<String, String>> contents = MenuData.loadList(this, "menu_quiz_sets", AppUtils.resolveLanguage(languageCode));
			// number of quiz sets
			int quizSets = contents.size();
			// increase the set index to get the next set
			if (setNo < quizSets - 1) {
				setIndex = setNo + 1;
			} else { // it is the last in the array
				setIndex = setNo;
			}					
			// get the label of the next set
			String nextSetName = contents.get(setIndex).get(languageCode);
			// add right facing arrow tag to the label
			nextSetLabel = nextSetName + " \u2023";
		}		
		
		// get the current values for the number of correct answers
		String scoreKey = prefs.getString(getString(R.string.key_qs), "0");
		// the default value is "0"
		String correctAnswers = prefs.getString(scoreKey, "0");
		
		int intScore=0;
		// A stored value holding commas is a list of per-set results, and the list is summed. For
		// example, "40,60,80" gives 180, and 180 / 50 gives level 3. A value without a comma is
		// ignored, and only this quiz's score counts.
		if (correctAnswers.contains(",")) {
			// convert this string to array and then add the individual numbers
			String[] intScores = correctAnswers.split(",");
			for (int count=0; count<intScores.length; count++) {
				// default value of the operation
				int scoreVal=0;
				// try to read the number, if an error, use default 
				try {
					// A field that cannot be parsed counts as 0 and does not stop the sum.
					scoreVal = Integer.parseInt(intScores[count]);
				} catch (NumberFormatException e) {
				}
				// add each number to the total
				intScore = intScore + scoreVal;
			}
		} else {
			// just use as is
			intScore = score;
		}
		
		// LEVEL
		// level is the number / 50 correct max
		level = intScore / 50;		
		// the level cannot be 0, must be 1
		if (level == 0) {
			// Integer division maps totals of 0 to 49 to level 0 and totals of 50 to 99 to level
			// 1, so both ranges are shown as level 1.
			level = 1;
		}
		
		//////////////////////////////////////////////////////////////////		
		// RETRIEVE AND UPDATE EXISTING SCORE
		// split to an array
		String[] scores = fiveScores.split(",");
	
		// retrieve first offline score
		try {
			// The stored string must hold at least five comma-separated fields. Only a non-numeric
			// field is tolerated, and it leaves that bucket at 0.
			scoreBucket1 = Integer.parseInt( scores[0]);
		} catch (NumberFormatException e) {}
		
		// retrieve second offline score
		try {
			scoreBucket2 = Integer.parseInt( scores[1]);
		} catch (NumberFormatException e) {}
		
		// retrieve third offline score
		try {
			scoreBucket3 = Integer.parseInt( scores[2]);
		} catch (NumberFormatException e) {}
		
		// retrieve fourth offline score
		try {
			scoreBucket4 = Integer.parseInt( scores[3]);
		} catch (NumberFormatException e) {}
		
		// retrieve fifth offline score
		try {
			scoreBucket5 = Integer.parseInt( scores[4]);
		} catch (NumberFormatException e) {}	
		
		// add the new number to the sequence
		scoreBucket1 = scoreBucket2;
		scoreBucket2 = scoreBucket3;
		scoreBucket3 = scoreBucket4;
		scoreBucket4 = scoreBucket5;
		scoreBucket5 = score; // new score
		
		// update the five scores 
		String newScores = String.valueOf(scoreBucket1) + "," + String.valueOf(scoreBucket2) + "," + String.valueOf(scoreBucket3) + "," + String.valueOf(scoreBucket4) + "," + String.valueOf(scoreBucket5);

		// store for future use
		SharedPreferences.Editor editor = prefs.edit();
		// The history is saved in the order oldest to newest. For example, "10,20,30,40,50"
		// followed by a score of 70 is stored as "20,30,40,50,70".
		editor.putString(fiveScoresTag, newScores);
		editor.commit();
		
		// zero values are replaced with placeholder
		if (scoreBucket1 == 0) scoreBucket1 = 10;
		if (scoreBucket2 == 0) scoreBucket2 = 20;
		if (scoreBucket3 == 0) scoreBucket3 = 30;
		if (scoreBucket4 == 0) scoreBucket4 = 40;
		
		// SQUARE LAYOUT
		// get display metrics
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// All sizes are fractions of the current screen in pixels. For example, a 1080x1920 screen
		// gives a bar height of 480, an icon of 192, a small button of 270, a large button of 216,
		// a bar width of 135, a small gap of 67 and a tiny gap of 33.
		int screenWidth = metrics.widthPixels;		
		int screenHeight = metrics.heightPixels;
		barMaxHeight = screenHeight/4;
		iconSize = screenHeight/10;
		smallButtonSize = screenWidth/4;
		largeButtonSize = screenWidth/5;
		// width of each output bar
		barWidth = screenWidth/8;
		// gaps used for the graph axes
		smallGap = screenWidth/16;
		tinyGap = screenWidth/32;		
		
		// size of the usable buttons
		if (lgeLayout) {
			// In the lge layout, buttons take a fifth of the screen width instead of a quarter.
			buttonSize = largeButtonSize;
		} else {
			buttonSize = smallButtonSize;
		}
		
		// CREATE KEY ARRAYS
		// split the word by comma and form the specific array of answers
		String[] questions = allQuestions.split(",,");
		String[] correctAnswersArray = allCorrectAnswers.split(",,");
		String[] userAnswers = allUserAnswers.split(",,");
		
		// Create an ArrayList of HashMaps
		// define the array to be used by the individual quiz types
		answerItems = new ArrayList<>();
		// Begin adding the items into the HashMap and populate the arrayList	    
		for (int count = 0; count < questions.length; count++) {
			// Create a HashMap
			HashMap<String, String> map = new HashMap<>();
			// Add the data to the HashMap
			map.put("question", questions[count]);
			map.put("correct", correctAnswersArray[count]);
			map.put("user_answer", userAnswers[count]);
			// Add the HashMap to the ArrayList
			answerItems.add(map);
		}			
	}
	
	// define the Answer ArrayList
	private ArrayList<HashMap<String, String>> answerItems;

	/**
	 * Variables are read from preferences and extras before the layout is set, because the button
	 * sizes, the next set label and the list adapter all depend on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// remove title bar and notification bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags are set before setContentView, because a feature cannot be
		// requested once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		// get all the variables ready
		// ===============================//
		initializeVariables();
		
		/// END OF SETUP ///
		//////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////		
		
		// SETCONTENTVIEW
		setContentView(R.layout.list_answers);
		
		// CONFIGURE THE BUTTONS
	// assign each icon to a button
		final ImageView menuAnswersIcon = findViewById(R.id.bMenu);
		ImageView replayAnswersIcon = findViewById(R.id.bReplay);
		Button nextAnswersSet = findViewById(R.id.bNextSet);
		
		// menu icon
		menuAnswersIcon.requestLayout();
		// These sizes are set in onCreate before the first layout pass, so the views are first
		// measured with them.
		menuAnswersIcon.getLayoutParams().height = buttonSize;
		menuAnswersIcon.getLayoutParams().width = buttonSize;
		// replay icon
    	replayAnswersIcon.requestLayout();
    	replayAnswersIcon.getLayoutParams().height = buttonSize;
    	replayAnswersIcon.getLayoutParams().width = buttonSize;
    	// next set button
    	nextAnswersSet.requestLayout();
    	nextAnswersSet.getLayoutParams().height = buttonSize;
    	// nextSetLabel is set only when the source is "no_file". For any other source the button
    	// is hidden below, so its text does not matter.
    	nextAnswersSet.setText(nextSetLabel);
		    	
    	// MENU ICON
    	menuAnswersIcon.setOnClickListener(new OnClickListener() {	
	        @Override
	        public void onClick(View arg0) {
		    	// BACK KEY BEHAVIOUR DEFINED
		    	onBackPressed();
	        } // end of onClick()
    	}); // end of onClickListener()

    	// REPLAY BUTTON
    	replayAnswersIcon.setOnClickListener(new OnClickListener() {	
	        @Override
	        public void onClick(View arg0) {
	        	// specify the activity to open
	        	// the name of the application will be added to avoid conflicts
        		String activityToOpen = getPackageName() + nextActivity;
        		// create a new intent
        		Intent startQuiz = null;
        		try {
        			// create the actual intent        			
        			startQuiz = new Intent(QuizAnswers.this, Class.forName(activityToOpen));
				} catch (ClassNotFoundException e) {
					// if the class cannot be found, take the user to the menu page
					onBackPressed();
				}
        		
		    	// Each source passes the quiz a different set of extras. "no_extras" passes none.
		    	// "no_file" and "no_file_ex" pass the set number. "other" also passes the set
		    	// name. The kana sources pass a kana type. Any other value is treated as an XML
		    	// file name and passed along with the set name and number.
		    	if (quizSource.equals("no_extras")) {
		    		if (startQuiz != null) {
	    				startActivity(startQuiz);
	    	            // and finish this activity
	    		    	// animations for reopen
	    				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	    	            // overridePendingTransition must follow startActivity directly for the
	    	            // slide to apply to this transition. Finishing removes the answers screen
	    	            // from the back stack.
	    	            finish();
	    	        } else {  
	    	        	// define the action when the back key is pressed on the phone
	    	        	onBackPressed();
	    	        }	        		    		
		    	} else {
		    		if (quizSource.equals("no_file")) {
		        		if (startQuiz != null) {
		                    // pass the no of the page from where the main activity was opened
	    					startQuiz.putExtra(setNoExtra, setNo);
	    					// actual loading of the activity
	    					startActivity(startQuiz);
	    		            // and finish this activity
	    		    		// REOPEN ANIMATION
	    					overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	    		            finish();
	    		        } else {  
	    		        	// define the action when the back key is pressed on the phone
	    		        	onBackPressed();
	    		        }		    			
		    		} else {
		    			if (quizSource.equals("no_file_ex")) {
		    				if (startQuiz != null) {
		                        // pass the no of the page from where the main activity was opened
		    					startQuiz.putExtra(setNoExtra, setNo);
		    					// actual loading of the activity
		    					startActivity(startQuiz);
		    		            // and finish this activity
		    		    		// REOPEN ANIMATION
		    					overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		    		            finish();
		    		        } else {  
		    		        	// define the action when the back key is pressed on the phone
		    		        	onBackPressed();
		    		        }			    				
		    			} else {
		    				if (quizSource.equals("other")) {
		    					if (startQuiz != null) {
			                        // pass the no of the page from where the main activity was opened
		    						startQuiz.putExtra(setNoExtra, setNo);
		    						// also pass the set name
									startQuiz.putExtra(setNameExtra, setName);
		    						// actual loading of the activity
		    						startActivity(startQuiz);
			    		            // and finish this activity
			    		    		// REOPEN ANIMATION
			    					overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			    		            finish();
			    		        } else {  
			    		        	// define the action when the back key is pressed on the phone
			    		        	onBackPressed();
			    		        }		    					
		    				} else {
		    					// check if the reference is to kana activity or not
		    					if (quizSource.equals("kana") || quizSource.equals("Hiragana") || quizSource.equals("Katakana")) {
		    						if (startQuiz != null) {
		                                // pass the no of the page from where the main activity was opened
		    							startQuiz.putExtra(setNoExtra, setNo);
		    							// also pass the set name and KANA TYPE BASED ON THE SOURCE ASSIGNED
		    							if (quizSource.equals("kana")) {
		    								// pass the kana type from the set name
		    								startQuiz.putExtra("KANA_TYPE", setName);		    								
		    							} else {
		    								// pass the kana type from the quiz source name as per assignment in the previous activity
		    								startQuiz.putExtra("KANA_TYPE", quizSource);
		    								startQuiz.putExtra(setNameExtra, setName);
		    							}
		    							// actual loading of the activity
		    							startActivity(startQuiz);
		    				            // and finish this activity
		    				    		// REOPEN ANIMATION
		    							overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		    				            finish();
		    				        } else {  
		    				        	// define the action when the back key is pressed on the phone
		    				        	onBackPressed();
		    				        }		    							    						
		    					} else {
		    						if (startQuiz != null) {
		                                // pass the no of the page from where the main activity was opened
		    							 // also pass the set name and xml file
		    							startQuiz.putExtra(setNameExtra, setName);
		    							// Here the source is the quiz file name and is returned
		    							// under the XML file extra.
		    							startQuiz.putExtra(xmlFileExtra, quizSource);
		    							startQuiz.putExtra(setNoExtra, setNo);
		    							// actual loading of the activity
		    							startActivity(startQuiz);
		    				            // and finish this activity
		    				    		// REOPEN ANIMATION
		    							overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		    				            finish();
		    				        } else {  
		    				        	// define the action when the back key is pressed on the phone
		    				        	onBackPressed();
		    				        }			    						
		    					}		    				    		
		    				}		    				
		    			}		    			
		    		}		    		
		    	}  
	        } // end of onClick()
    	}); // end of onClickListener()

    	// NEXT SET BUTTON
    	if (quizSource.equals("no_file")) {
    		// only a passing score unlocks the next set
    		if (score > 49) {
    	    	// A score of 50 or more counts as a pass, the same threshold that picks the happy
    	    	// image in the score dialog.
    	    	nextAnswersSet.setOnClickListener(new OnClickListener() {	
    		        @Override
    		        public void onClick(View arg0) {
		    	    	// without pro, later sets need the upgrade:
		    	    	// from set index 24 for the listed languages, from 20 for the others
		    			if (!premiumState.equals("yes") && setIndex >= 20
		    					&& (setIndex >= 24 || !appLanguage.equals("chs") && !appLanguage.equals("en")
		    							 && !appLanguage.equals("fr") && 
		    							 !appLanguage.equals("de") && !appLanguage.equals("it")
		    							 && !appLanguage.equals("ja") && !appLanguage.equals("ko")
		    							 && !appLanguage.equals("es"))) {
		    				// buy now
		    				showBuyProDialog();
		    			} else {
							// open the next quiz set	
		                    // pass the no of the set to be opened
							Intent startQuizGame = new Intent(QuizAnswers.this, QuizIntro.class);
		    				// This passes setIndex, the set after the one just played, and not
		    				// setNo.
		    				startQuizGame.putExtra(setNoExtra, setIndex);
		    				startActivity(startQuizGame);
		    	            // and finish this activity
		    	    		// REOPEN ANIMATION
		    				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		    	            finish();
		    			} 

    		        } // end of onClick()
    	    	}); // end of onClickListener()    		    			
    		} else {
    			// failed quiz: no next set
        		nextAnswersSet.setVisibility(View.GONE);
    		}	    		
    	} else {
    		// the next set is only offered for the quiz sets menu
    		nextAnswersSet.setVisibility(View.GONE);    		
    	}
		
		// LISTVIEW
		// grab the ListView from your layout
		ListView displayResults = findViewById(R.id.listView1);
		// remove the dividers
		displayResults.setDivider(null);
		displayResults.setDividerHeight(0);
		
		// WRITE ANSWERS
		// based on the quiz type, determine the row layout
		if (quizType.equals("quiz1")) {
			// implement customized adapter
			Quiz1Adapter adapter = new Quiz1Adapter(this, R.layout.row_answers, answerItems);
			// assign adapter to listview
			displayResults.setAdapter(adapter);
		} else {
			if (quizType.equals("quiz2")) {
				// Each quiz type has its own row layout and adapter. An unknown type leaves the
				// list empty while the score dialog still shows.
				Quiz2Adapter adapter = new Quiz2Adapter(this, R.layout.row_answers2, answerItems);
				// assign adapter to listview
				displayResults.setAdapter(adapter);
			} else if (quizType.equals("quiz3")) {
				Quiz3Adapter adapter = new Quiz3Adapter(this, R.layout.row_answers3, answerItems);
				// assign adapter to listview
				displayResults.setAdapter(adapter);
			} else if (quizType.equals("quiz4")) {
				Quiz4Adapter adapter = new Quiz4Adapter(this, R.layout.row_answers4, answerItems);
				// assign adapter to listview
				displayResults.setAdapter(adapter);
			} else {
				// nothing will be written into the list
			}			
		}	

		// SHOW SCORE DIALOG
		showScoreDialog();    
		
	} // end of onCreate()
		

	///////////////////////////////////////////////////////////////////////////////////////
	// SCORE DIALOG
	private void showScoreDialog() {	
		// SCORE DIALOG
		// setup a dialog window
    	LayoutInflater inflater = getLayoutInflater(); 
	    // The dialog layout is inflated without a parent because the dialog window supplies its
	    // own.
	    View dialoglayout = inflater.inflate(R.layout.d_score, null);
    	ImageView bExit = dialoglayout.findViewById(R.id.bExit);
    	RelativeLayout scoreLayout= dialoglayout.findViewById(R.id.rScore);
    	TextView tScore = scoreLayout.findViewById(R.id.tScore);
    	ImageView iBunny = scoreLayout.findViewById(R.id.iBunny);
    	ImageView iCup = scoreLayout.findViewById(R.id.iCup); 
    	TextView tLevel = dialoglayout.findViewById(R.id.tLevel);
    	
    	RelativeLayout graphLayout= dialoglayout.findViewById(R.id.rGraph);    	
    	ImageView iGraphY = graphLayout.findViewById(R.id.iGraphY);
    	ImageView iGraphX = graphLayout.findViewById(R.id.iGraphX);
    	ImageView iScore1 = graphLayout.findViewById(R.id.iScore1);    	
    	ImageView iScore2 = graphLayout.findViewById(R.id.iScore2);   
    	ImageView iScore3 = graphLayout.findViewById(R.id.iScore3);
    	ImageView iScore4 = graphLayout.findViewById(R.id.iScore4);
    	ImageView iScore5 = graphLayout.findViewById(R.id.iScore5);    	
    	
    	TextView tScore1 = graphLayout.findViewById(R.id.tScore1); 
    	TextView tScore2 = graphLayout.findViewById(R.id.tScore2); 
    	TextView tScore3 = graphLayout.findViewById(R.id.tScore3); 
    	TextView tScore4 = graphLayout.findViewById(R.id.tScore4); 
    	TextView tScore5 = graphLayout.findViewById(R.id.tScore5); 
    	    	
    	// change image
    	if (score > 49) {
    		iBunny.setBackgroundResource(R.drawable.i_bunnysml);
    	} else {
    		iBunny.setBackgroundResource(R.drawable.i_bunnysad);
    	}    	
    	    	
    	// Icon
    	iCup.setBackgroundResource(AppUtils.cupDrawable(score));	    	
        // RESIZING ACTION
        iBunny.requestLayout();
        // apply layout
        iBunny.getLayoutParams().height = iconSize;
        iBunny.getLayoutParams().width = iconSize;
        // requires same size
        iCup.requestLayout();
        // apply layout
        iCup.getLayoutParams().height = iconSize;
        iCup.getLayoutParams().width = iconSize;
                	    	
    	// Text sizes are in dip, so they scale with screen density.
    	tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
    	tScore.setText(String.valueOf(score) + "%");

    	tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
    	tLevel.setText("LEVEL: " + String.valueOf(level));
    	    	
        // score bars and the axes
        // RESIZING ACTION
        iGraphY.requestLayout();
        // apply layout
        iGraphY.getLayoutParams().height = barMaxHeight + smallGap;
        iGraphY.getLayoutParams().width = tinyGap;
        // requires same size
        iGraphX.requestLayout();
        // apply layout
        iGraphX.getLayoutParams().height = tinyGap;
        // The x axis spans five bars plus the width of the y axis. For example, 33 + 5 * 135 gives
        // 708 px.
        iGraphX.getLayoutParams().width = (tinyGap + (5 * barWidth));

        iScore1.requestLayout();
        // apply layout
        iScore1.getLayoutParams().height = (scoreBucket1 * barMaxHeight / 100);
        iScore1.getLayoutParams().width = barWidth;

        iScore2.requestLayout();
        // apply layout
        iScore2.getLayoutParams().height = (scoreBucket2 * barMaxHeight / 100);
        iScore2.getLayoutParams().width = barWidth;

        iScore3.requestLayout();
        // apply layout
        iScore3.getLayoutParams().height = (scoreBucket3 * barMaxHeight / 100);
        iScore3.getLayoutParams().width = barWidth;

        iScore4.requestLayout();
        // apply layout
        iScore4.getLayoutParams().height = (scoreBucket4 * barMaxHeight / 100);
        iScore4.getLayoutParams().width = barWidth;

        iScore5.requestLayout();
        // apply layout
        iScore5.getLayoutParams().height = (scoreBucket5 * barMaxHeight / 100);
        iScore5.getLayoutParams().width = barWidth;        
        
        // score values
    	tScore1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    	tScore1.setText(String.valueOf(scoreBucket1) + "%");

    	tScore2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    	tScore2.setText(String.valueOf(scoreBucket2) + "%");

    	tScore3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    	tScore3.setText(String.valueOf(scoreBucket3) + "%");

    	tScore4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);    
    	tScore4.setText(String.valueOf(scoreBucket4) + "%");

    	tScore5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
     	tScore5.setText(String.valueOf(scoreBucket5) + "%");
    	    	
    	//////////////////////////////////////    	
						
		AlertDialog.Builder dialogbox = new AlertDialog.Builder(QuizAnswers.this);
        final AlertDialog dialog = dialogbox.create();
        dialog.setCancelable(true);
    	// pass the view
    	dialog.setView(dialoglayout);
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(
            android.R.color.transparent);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The animation style is set before show, so it applies when the dialog enters.
        params.windowAnimations = R.style.dialog_animation;
        dialog.show();
        
        // EXIT BUTTON
        bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is final so this listener can dismiss the same instance that was
				// shown.
				dialog.dismiss();
			}
		});   
		
	}

	///////////////////////	
	// FEATURE PRO DIALOG	
	private void showBuyProDialog() {
		// define proper layout based on some languages requiring shifted layout
		int layout = R.layout.d_buypro1; // default
		// Arabic and Persian use the second dialog layout.
		if (languageCode.equals("ar") || languageCode.equals("fa")) {
			layout = R.layout.d_buypro2;			
		}		
	
	    // assign icon based on the current language
	    String stringIcon = "icon_" + appLanguage;    	
	    // getIdentifier returns 0 when no string named "icon_" plus the app language exists, and
	    // getString(0) then throws. A string for each app language is therefore required.
	    String buyProIcon = getString(getResources().getIdentifier(stringIcon, "string", getPackageName()));
	    // append a 'p' to highlight the pro mascot
	    buyProIcon = buyProIcon + "p";

	    String proString = "d_pro_" + languageCode;    	
	    // Title, content and attraction strings must exist for every language code as "d_pro_",
	    // "d_pro2_" and "d_pro3_" plus the code.
	    String buyProTitle = getString(getResources().getIdentifier(proString, "string", getPackageName()));

	    proString = "d_pro2_" + languageCode;    	
	    String buyProContent = getString(getResources().getIdentifier(proString, "string", getPackageName()));

	    proString = "d_pro3_" + languageCode;    	
	    String buyProAttract = getString(getResources().getIdentifier(proString, "string", getPackageName()));		
		
    	// TO LOAD THE CUSTOM LAYOUT
    	LayoutInflater inflater = getLayoutInflater(); 
	    View dialoglayout = inflater.inflate(layout, null);
    	// channel each layout element to each resource element
    	ImageView bExit = dialoglayout.findViewById(R.id.bExit);
    	ImageView iIcon = dialoglayout.findViewById(R.id.iIcon);
    	TextView tDialog = dialoglayout.findViewById(R.id.tDialog);
    	TextView tDialog2 = dialoglayout.findViewById(R.id.tDialog2);
		ImageView bOk = dialoglayout.findViewById(R.id.bOk);
		// change image to google play
		bOk.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()));
		
		// different font size for different language
		if (languageCode.equals("fr") || languageCode.equals("ru")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);					
		} else {
			// These script languages get the larger 26 dip size for both texts.
			if (languageCode.equals("ko") || languageCode.equals("chs") || languageCode.equals("cht") || languageCode.equals("th") || languageCode.equals("fa") || languageCode.equals("ar")) {
				tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
				tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);					
			} else {
				tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			}		
		}
		// split with a new line for the large layout
		tDialog.setText(buyProTitle + ((lgeLayout) ? "\n" : " ") + buyProAttract);
		tDialog2.setText(buyProContent);
		// assign icon
    	iIcon.setBackgroundResource(getResources().getIdentifier( buyProIcon, "drawable", getPackageName()));	

		AlertDialog.Builder dialogbox = new AlertDialog.Builder(QuizAnswers.this);
        buyProDialog = dialogbox.create();
        buyProDialog.setCancelable(true);
    	// pass the view
        buyProDialog.setView(dialoglayout);
        buyProDialog.getWindow().setBackgroundDrawableResource(
            android.R.color.transparent);
        WindowManager.LayoutParams params = buyProDialog.getWindow().getAttributes();
        params.windowAnimations = R.style.dialog_animation;
        // SHOW DIALOG BOX
        buyProDialog.show();
		
    	// BUY BUTTON	    	
        bOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
    			//get package name from string
    			String appPackage = getString(R.string.app_url);				
				try {
    				// The market scheme is handled by an installed store app. Without one,
    				// ActivityNotFoundException is raised, and the web page is opened instead.
    				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
    			} catch (ActivityNotFoundException anfe) {
    				// if the market is not available
    				// use CafeBazaar
    				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/" + appPackage)));	
    			}
		    	// dialog dismissed
		    	buyProDialog.dismiss();
			}
		});
        
        // EXIT BUTTON
        bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
		    	// dialog dismissed
		    	buyProDialog.dismiss();
			}
		});
	}


	// behaviour when the back key is pressed on the phone
	@Override
	public void onBackPressed() {
		// ALLOW DEFAULT FOR COMPLETION
		super.onBackPressed();
    	// apply the closing animation
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	
	/**
	 * Showing dialogs are dismissed when the activity pauses, so none stays attached to a window
	 * that is going away.
	 */
	@Override
	protected void onPause() {
	    // dismiss dialog
	    if (menuDialog!=null && menuDialog.isShowing()){
	    	menuDialog.dismiss();
	    }		
	    // dismiss dialog
	    if (exitDialog!=null && exitDialog.isShowing()){
	    	exitDialog.dismiss();
	    }		
	    // dismiss dialog
	    if (buyProDialog!=null && buyProDialog.isShowing()){
	    	buyProDialog.dismiss();
	    }		
	    super.onPause();
	}	
	

    //////////////////////////////////////////////////////////////////////
    // ADAPTER FOR DISPLAYING THE ANSWERS ON THE LISTVIEW
    //////////////////////////////////////////
    private class Quiz1Adapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Here we define our constructor.  
         */    	
		public Quiz1Adapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> items) {
			super(context, textViewResourceId, items);
		}
       	
    	/**
    	 * The holder caches the row's views in the view tag, so findViewById runs only when a row
    	 * is first inflated.
    	 */
    	private class Quiz1Holder {   
    		RelativeLayout rowLayout;
    		// question
    		TextView questionText;
    		// user answer
    		ImageView userIcon;
    		TextView userAnswerText;
    		// correct answer
    		ImageView correctIcon;
    		TextView correctAnswerText;
    	}
    	// holder of the current row
    	Quiz1Holder holder;
        
        // Here we override the getView(..) method. The ArrayListAdapter
        // method calls 'getView(..)' automatically.       
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	
        	// check to see if the view is null or not, if it is then get a new view
            if (convertView == null) {
               // The row is inflated without a parent, so it is sized by the ListView.
               LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               // row_answers is a resource layout for the individual row <-- INFLATE
               convertView = vi.inflate(R.layout.row_answers, null);
               // ASSIGN VARIABLE HOLDER AND DESIGN CHANGES
        	   holder = new Quiz1Holder();
        	   // the layout of the row of text
        	   holder.rowLayout = convertView.findViewById(R.id.rLayout);
        	   // question
        	   holder.questionText = convertView.findViewById(R.id.tQuestion);
        	   // user answer
        	   holder.userIcon = convertView.findViewById(R.id.iUAnswer);
        	   holder.userAnswerText = convertView.findViewById(R.id.tUAnswer);
        	   // correct answer
        	   holder.correctIcon = convertView.findViewById(R.id.iCAnswer);
        	   holder.correctAnswerText = convertView.findViewById(R.id.tCAnswer);	   
        	   
    	 	// size of the right text
    	 	if (!lgeLayout) {
                // standard
            	holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            	holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            	holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);         		
            } else {
                // lge layout
            	holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            	holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            	holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);         		
            }           
        	   
                             
               // the TAG is then set to the information        
               convertView.setTag(holder);              
            } else {
            	// The holder field is reassigned on each call, and the view's tag keeps the holder
            	// that belongs to that row.
            	holder = (Quiz1Holder) convertView.getTag();
            }
        	
        	// alternate between the colors dark and light
            if ( (position % 2 ) == 0) {
                // if this is even, then set this background
                holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
            } else {
                // if this is odd, then set this background
            	holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
            }        	
        	
           	// GET THE CONTENTS OF THE LIST            	
            String question = answerItems.get(position).get("question");
            String correctAnswer = answerItems.get(position).get("correct");
            String userAnswer = answerItems.get(position).get("user_answer");

            // ADD THE STRING CONTENTS
            holder.questionText.setText(question);
            // Rows are recycled, so both branches set visibility explicitly. A row reused after a
            // wrong answer must hide the correct answer line again.
            if (userAnswer.equals(correctAnswer)) {
               	// write the correct answer only
               	holder.userIcon.setBackgroundResource(R.drawable.a_icon_correct);
               	holder.userAnswerText.setText(correctAnswer);
               	// hide
               	holder.correctIcon.setVisibility(View.GONE);
               	holder.correctAnswerText.setVisibility(View.GONE);
            } else {
                if (!userAnswer.equals(correctAnswer)) {
                   // write both the user answer and the correct answer
                   holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
                   holder.userAnswerText.setText(userAnswer);
                   holder.correctIcon.setBackgroundResource(R.drawable.a_icon_correct);
                   holder.correctAnswerText.setText(correctAnswer);
                   // make apparent
                   holder.correctIcon.setVisibility(View.VISIBLE);
                   holder.correctAnswerText.setVisibility(View.VISIBLE);
                }       
            } 

            // the view must be returned to our activity  
            return convertView;  

        } // end of getView()              
    
    } // end of adapter class

    //////////////////////////////////////////////////////////////////////
    // ADAPTER FOR DISPLAYING THE ANSWERS ON THE LISTVIEW
    //////////////////////////////////////////
    private class Quiz2Adapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Here we define our constructor.  
         */    	
		public Quiz2Adapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> items) {
			super(context, textViewResourceId, items);
		}
       	
    	/**
    	 * Holds the row's views, with the answers shown as images instead of text.
    	 */
    	private class Quiz2Holder {   
    		RelativeLayout rowLayout;
    		// question
    		TextView questionText;
    		// user answer
    		ImageView userIcon;
    		ImageView userAnswerIcon;
    		// correct answer
    		ImageView correctIcon;
    		ImageView correctAnswerIcon;    		
    	}
    	// holder of the current row
    	Quiz2Holder holder;
        
        // Here we override the getView(..) method. The ArrayListAdapter
        // method calls 'getView(..)' automatically.       
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	
        	// check to see if the view is null or not, if it is then get a new view
            if (convertView == null) {
               LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               // row_answers2 is a resource layout for the individual row <-- INFLATE
               convertView = vi.inflate(R.layout.row_answers2, null);
               // ASSIGN VARIABLE HOLDER AND DESIGN CHANGES
        	   holder = new Quiz2Holder();
        	   // the layout of the row of text
        	   holder.rowLayout = convertView.findViewById(R.id.rLayout);
        	   // question
        	   holder.questionText = convertView.findViewById(R.id.tQuestion);
        	   // user answer
        	   holder.userIcon = convertView.findViewById(R.id.iUAnswer);
        	   holder.userAnswerIcon = convertView.findViewById(R.id.iUAnswer2);
        	   // correct answer
        	   holder.correctIcon = convertView.findViewById(R.id.iCAnswer);
        	   holder.correctAnswerIcon = convertView.findViewById(R.id.iCAnswer2);	        	   
        	   
    	 	// size of the right text
    	 	if (!lgeLayout) {
                // standard
            	holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            } else {
                // lge layout
            	holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            }           
        	   
                             
               // the TAG is then set to the information        
               convertView.setTag(holder);              
            } else {
            	holder = (Quiz2Holder) convertView.getTag();
            }
        	
        	// alternate between the colors dark and light
            if ( (position % 2 ) == 0) {
                // if this is even, then set this background
                holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
            } else {
                // if this is odd, then set this background
            	holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
            }        	
        	
           	// GET THE CONTENTS OF THE LIST            	
            String question = answerItems.get(position).get("question");
            String correctAnswer = answerItems.get(position).get("correct");
            String userAnswer = answerItems.get(position).get("user_answer");
            
            // ADD THE STRING CONTENTS
            holder.questionText.setText(question);
            // Answers here are drawable names, so the same comparison decides which pictures are
            // shown.
            if (userAnswer.equals(correctAnswer)) {
               	// write the correct answer only
               	holder.userIcon.setBackgroundResource(R.drawable.a_icon_correct);
               	// The drawable name is the answer in lower case. getIdentifier returns 0 when no
               	// drawable matches, and 0 clears the background.
               	holder.userAnswerIcon.setBackgroundResource(getResources().getIdentifier(correctAnswer.toLowerCase(), "drawable", getPackageName()));
               	// hide
               	holder.correctIcon.setVisibility(View.INVISIBLE);
               	holder.correctAnswerIcon.setVisibility(View.INVISIBLE);
            } else {
                if (!userAnswer.equals(correctAnswer)) {
                   // write both the user answer and the correct answer
                   holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
                   holder.userAnswerIcon.setBackgroundResource(getResources().getIdentifier(userAnswer.toLowerCase(), "drawable", getPackageName()));
                   holder.correctIcon.setBackgroundResource(R.drawable.a_icon_correct);
                   holder.correctAnswerIcon.setBackgroundResource(getResources().getIdentifier(correctAnswer.toLowerCase(), "drawable", getPackageName()));                       
                   // make apparent
                   holder.correctIcon.setVisibility(View.VISIBLE);
                   holder.correctAnswerIcon.setVisibility(View.VISIBLE);                       
                }       
            } 

            // the view must be returned to our activity  
            return convertView;  

        } // end of getView()              
    
    } // end of adapter class
    
    //////////////////////////////////////////////////////////////////////
    // ADAPTER FOR DISPLAYING THE ANSWERS ON THE LISTVIEW
    //////////////////////////////////////////
    private class Quiz3Adapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Here we define our constructor.  
         */    	
		public Quiz3Adapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> items) {
			super(context, textViewResourceId, items);
		}
       	
    	/**
    	 * Holds the row's views, with the question shown as an image.
    	 */
    	private class Quiz3Holder {   
    		// border of each row
    		RelativeLayout rowLayout;
    		// question
    		ImageView questionIcon;
    		// user answer
    		ImageView userIcon;
    		TextView userAnswerText;
    		// correct answer
    		ImageView correctIcon;
    		TextView correctAnswerText;    		
    	}
    	// holder of the current row
    	Quiz3Holder holder;
        
        // Here we override the getView(..) method. The ArrayListAdapter
        // method calls 'getView(..)' automatically.       
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	
        	// check to see if the view is null or not, if it is then get a new view
            if (convertView == null) {
               LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               // row_answers3 is a resource layout for the individual row <-- INFLATE
               convertView = vi.inflate(R.layout.row_answers3, null);
               // ASSIGN VARIABLE HOLDER AND DESIGN CHANGES
        	   holder = new Quiz3Holder();
        	   // the layout of the row of text
        	   holder.rowLayout = convertView.findViewById(R.id.rLayout);
        	   // question
        	   holder.questionIcon = convertView.findViewById(R.id.iQuestion2);
        	   // user answer
        	   holder.userIcon = convertView.findViewById(R.id.iUAnswer);
        	   holder.userAnswerText = convertView.findViewById(R.id.tUAnswer);
        	   // correct answer
        	   holder.correctIcon = convertView.findViewById(R.id.iCAnswer);
        	   holder.correctAnswerText = convertView.findViewById(R.id.tCAnswer);	        	   
        	   
    	 	// size of the right text
    	 	if (!lgeLayout) {
                // standard
            	holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            	holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);            		
            } else {
                // lge layout
            	holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            	holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);            		
            }           
        	   
                             
               // the TAG is then set to the information        
               convertView.setTag(holder);              
            } else {
            	holder = (Quiz3Holder) convertView.getTag();
            }
        	
        	// alternate between the colors dark and light
            if ( (position % 2 ) == 0) {
                // if this is even, then set this background
                holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
            } else {
                // if this is odd, then set this background
            	holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
            }        	
        	
           	// GET THE CONTENTS OF THE LIST            	
            String question = answerItems.get(position).get("question");
            String correctAnswer = answerItems.get(position).get("correct");
            String userAnswer = answerItems.get(position).get("user_answer");
            
            // ADD THE STRING CONTENTS
    		holder.questionIcon.setBackgroundResource(getResources().getIdentifier(question.toLowerCase(), "drawable", getPackageName()));
            // Recycled rows keep their previous visibility, so each branch resets it.
            if (userAnswer.equals(correctAnswer)) {
               	// write the correct answer only
               	holder.userIcon.setBackgroundResource(R.drawable.a_icon_correct);
               	holder.userAnswerText.setText(correctAnswer);
               	// hide
               	holder.correctIcon.setVisibility(View.GONE);
               	holder.correctAnswerText.setVisibility(View.GONE);
            } else {
                if (!userAnswer.equals(correctAnswer)) {
                   // write both the user answer and the correct answer
                   holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
                   holder.userAnswerText.setText(userAnswer);
                   holder.correctIcon.setBackgroundResource(R.drawable.a_icon_correct);
                   holder.correctAnswerText.setText(correctAnswer);
                   // make apparent
                   holder.correctIcon.setVisibility(View.VISIBLE);
                   holder.correctAnswerText.setVisibility(View.VISIBLE);
                }       
            } 

            // the view must be returned to our activity  
            return convertView;  

        } // end of getView()              
    
    } // end of adapter class 
    
    //////////////////////////////////////////////////////////////////////
    // ADAPTER FOR DISPLAYING THE ANSWERS ON THE LISTVIEW
    //////////////////////////////////////////
    private class Quiz4Adapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Here we define our constructor.  
         */    	
		public Quiz4Adapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> items) {
			super(context, textViewResourceId, items);
		}
       	
    	/**
    	 * Holds the row's views, with a picture alongside the question text.
    	 */
    	private class Quiz4Holder {   
    		// border of each row
    		RelativeLayout rowLayout;
    		// question
    		TextView questionText;
    		ImageView pictureView;
    		// user answer
    		ImageView userIcon;
    		TextView userAnswerText;
    		// correct answer
    		ImageView correctIcon;
    		TextView correctAnswerText;    		
    	}
    	// holder of the current row
    	Quiz4Holder holder;
        
        // Here we override the getView(..) method. The ArrayListAdapter
        // method calls 'getView(..)' automatically.       
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	
        	// check to see if the view is null or not, if it is then get a new view
            if (convertView == null) {
               LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               // row_answers4 is a resource layout for the individual row <-- INFLATE
               convertView = vi.inflate(R.layout.row_answers4, null);
               // ASSIGN VARIABLE HOLDER AND DESIGN CHANGES
        	   holder = new Quiz4Holder();
        	   // the layout of the row of text
        	   holder.rowLayout = convertView.findViewById(R.id.rLayout);
        	   // question
        	   holder.questionText = convertView.findViewById(R.id.tQuestion);
        	   holder.pictureView = convertView.findViewById(R.id.iPic);
        	   // user answer
        	   holder.userIcon = convertView.findViewById(R.id.iUAnswer);
        	   holder.userAnswerText = convertView.findViewById(R.id.tUAnswer);
        	   // correct answer
        	   holder.correctIcon = convertView.findViewById(R.id.iCAnswer);
        	   holder.correctAnswerText = convertView.findViewById(R.id.tCAnswer);	        	   
        	   
    	 	// size of the right text
    	 	if (!lgeLayout) {
                // standard
            	holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            	holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            	holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);            		
            } else {
                // lge layout
            	holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            	holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            	holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);            		
            }           
        	   
                             
               // the TAG is then set to the information        
               convertView.setTag(holder);              
            } else {
            	holder = (Quiz4Holder) convertView.getTag();
            }
        	
        	// alternate between the colors dark and light
            if ( (position % 2 ) == 0) {
                // if this is even, then set this background
                holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
            } else {
                // if this is odd, then set this background
            	holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
            }        	
        	
           	// GET THE CONTENTS OF THE LIST            	
            String question = answerItems.get(position).get("question");
            String correctAnswer = answerItems.get(position).get("correct");
            String userAnswer = answerItems.get(position).get("user_answer");
            String image = answerItems.get(position).get("image");
            
            // image
            if (image.equals("orange")) {
	      	    // The image name "orange" is looked up as the drawable "orangefruit". All other
	      	    // names are used as given.
	      	    holder.pictureView.setBackgroundResource(getResources().getIdentifier("orangefruit", "drawable", getPackageName()));	            	         
            } else {
	      	    holder.pictureView.setBackgroundResource(getResources().getIdentifier(image, "drawable", getPackageName()));	            	            	   
            }
     		   
	      	// ADD THE STRING CONTENTS
	      	holder.questionText.setText(question);
            // Recycled rows keep their previous visibility, so each branch resets it.
            if (userAnswer.equals(correctAnswer)) {
               	// write the correct answer only
               	holder.userIcon.setBackgroundResource(R.drawable.a_icon_correct);
               	holder.userAnswerText.setText(correctAnswer);
               	// hide
               	holder.correctIcon.setVisibility(View.GONE);
               	holder.correctAnswerText.setVisibility(View.GONE);
            } else {
                if (!userAnswer.equals(correctAnswer)) {
                   // write both the user answer and the correct answer
                   holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
                   holder.userAnswerText.setText(userAnswer);
                   holder.correctIcon.setBackgroundResource(R.drawable.a_icon_correct);
                   holder.correctAnswerText.setText(correctAnswer);
                   // make apparent
                   holder.correctIcon.setVisibility(View.VISIBLE);
                   holder.correctAnswerText.setVisibility(View.VISIBLE);
                }       
            } 

            // the view must be returned to our activity  
            return convertView;  

        } // end of getView()              
    
    } // end of adapter class    

}
