/*
 * Runs a memory-matching quiz on a grid of face-down cards that hide eight picture-and-word pairs
 * and two gem pairs, where the player flips two cards per turn. loadSettings reads preferences and
 * the quiz rows, buildBoard fills three card lists, and the grid shows gridCards while onItemClick
 * swaps faces in from boardCards. checkMatch either opens a word dialog for a found pair or costs
 * a chance through onWrongPick. When all pairs are found or chances run out, finishSet turns
 * matches into a percentage, stores it and shows a result dialog with menu, replay and next-set
 * choices. Sounds are loaded in onResume and released in onPause.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * All three card lists are indexed by grid position 0 to 2*pairCount-1: boardCards holds the
 * shuffled faces, cardBacks the backs, and gridCards what the grid shows right now, so one
 * position means the same cell in each list.
 */
public class MatchQuiz extends AppCompatActivity implements OnItemClickListener {
	private int sdkVersion;
	private int quarterWidth;
	private int fifthWidth;
	private int scoreIconSize;
	private int buttonSize;
	private int cardSize;

	private boolean hardMode;
	private boolean largeLayout;
	private boolean soundOff;
	/**
	 * True once finishSet has run, so Back leaves without the confirm dialog; restartSet clears it
	 * again.
	 */
	private boolean finished;

	/**
	 * Number of pairs on the board. buildBoard makes 2*pairCount cells and turns the last two
	 * pairs into gem cards, and finishSet multiplies matches by 10, so the value 10 gives a top
	 * score of 100.
	 */
	private int pairCount = 10;
	private int setNo;
	private int setIndex;
	private int langType;

	/**
	 * Cards flipped in the current turn, from 0 to 2. It stays at 2 from the second pick until the
	 * word dialog button or the delayed wrong-pick step sets it back to 0, which blocks further
	 * taps meanwhile.
	 */
	private int pickCount;
	/**
	 * firstPos and secondPos hold the "pos" pair id of the flipped cards, while firstIndex and
	 * secondIndex hold their grid positions; a match compares only the pair ids.
	 */
	private int firstPos;
	private int secondPos;
	private int firstIndex;
	private int secondIndex;
	/**
	 * matchedCount counts pairs found; score starts as the same count and becomes a percentage in
	 * finishSet; chances starts at 12 in buildBoard and drops by one per wrong pair.
	 */
	private int matchedCount;
	private int score;
	private int chances;
	private int cupIconId;
	/**
	 * Shown in the result dialog: the sum of all stored set scores divided by 50.
	 */
	private int level;

	private AlertDialog instructionDialog;
	private AlertDialog buyProDialog;
	private AlertDialog goBackDialog;
	private AlertDialog wordDialog;
	private AlertDialog resultDialog;

	private ImageView soundSwitch;
	private TextView scoreText;
	private TextView chancesText;
	private MatchAdapter adapter;
	/**
	 * Rows of the current quiz set; buildBoard reads the keys "pc", the appLanguage key and "ph"
	 * from them.
	 */
	private ArrayList <HashMap<String, String>> quizItems;
	private ArrayList <HashMap<String, String>> boardCards;
	private ArrayList <HashMap<String, String>> cardBacks;
	private ArrayList <HashMap<String, String>> gridCards;
	/**
	 * Opened in loadSettings and written by the sound switch and by finishSet.
	 */
	SharedPreferences prefs;
	private ImageView chancesIcon;
	private ImageView scoreIcon;
	private ImageView backButton;

	private String language;
	private String appLanguage;
	private String usesPhonetics;
	private String soundOffKey;
	private String premiumState;

	private String quizTypeKey;
	private String scoreKey;
	private String levelName;
	private String nextSetLabel;

	private SoundPool soundPool;
	private int wordFoundSoundId;
    private int winSoundId;
    private int defeatSoundId;

	/**
	 * Shown after a correct pair with the picture and its word. The dialog is built at once but
	 * shown 1000 ms later, so both flipped cards stay visible first; it is not cancelable, so its
	 * button is the only way on.
	 */
	private void showWordDialog(String imageBkd, String textWord) {
		View dialogView = getLayoutInflater().inflate(R.layout.d_mquiz, null);
		ImageView iBunny = (ImageView) dialogView.findViewById(R.id.iBunny);
		ImageView iPic = (ImageView) dialogView.findViewById(R.id.iPic);
		TextView tText = (TextView) dialogView.findViewById(R.id.tWord);
		ImageView iButton = (ImageView) dialogView.findViewById(R.id.iButton);
		
		iPic.requestLayout();
		// Sizes come from computeSizes, so cardSize must be set before any dialog is built.
		iPic.getLayoutParams().height= cardSize;	
		iPic.getLayoutParams().width = cardSize;
		
		iButton.requestLayout();
		iButton.getLayoutParams().height= cardSize;	
		iButton.getLayoutParams().width = cardSize;
		
		if (!largeLayout) {
			tText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		else {
			tText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		}
		
		iBunny.setImageResource(R.drawable.i_bunnysml);
		iPic.setBackgroundResource(getResources().getIdentifier(imageBkd, "drawable", getPackageName()));
		tText.setText(textWord);

		wordDialog = new AlertDialog.Builder(this).create();
		wordDialog.setCancelable(false);
		wordDialog.setView(dialogView);
		wordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		wordDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed show is skipped when the activity is already finishing, since the
				// player may leave during that second.
				if (isFinishing()) return;
				wordDialog.show();
				if (!soundOff) {
					if (MatchQuiz.this.soundPool != null) {
						if (wordFoundSoundId != 0) {
							soundPool.play(wordFoundSoundId, 1, 1, 0, 0, 1);
						}
					}
				}
			}
		}, 1000);

		iButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both matched cells are emptied ("bkd" "0") before either branch, so onItemClick
				// ignores them from now on. Play continues while pairs remain and chances are
				// left; otherwise the set ends.
				resetPickedCards(true);
				if (matchedCount < pairCount && chances > 0) {
					// Setting pickCount to 0 lets taps through again, and notifyDataSetChanged
					// redraws the emptied cells.
					pickCount = 0;
					wordDialog.dismiss();
					adapter.notifyDataSetChanged();
				}
				else {
					wordDialog.dismiss();
					finishSet();
				}
			}
		});
	}
	
	/**
	 * Changes the two slots at firstIndex and secondIndex, so it must run before the next pick
	 * overwrites them. With matched true both slots are marked empty ("bkd" "0") after a match.
	 * With false they turn back to the back design they had before.
	 */
	private void resetPickedCards(boolean matched) {
		// Fresh maps go into gridCards, so the face maps in boardCards are never changed and the
		// same cards can be flipped again after a miss.
		HashMap<String, String> resetItem1 = new HashMap<String, String>();
		HashMap<String, String> resetItem2 = new HashMap<String, String>();
		resetItem1.put("pos", "0");
		resetItem1.put("lan", "");
		resetItem1.put("ph", "");
		resetItem2.put("pos", "0");
		resetItem2.put("lan", "");
		resetItem2.put("ph", "");
		if (matched) {
			resetItem1.put("bkd", "0");
			resetItem2.put("bkd", "0");
		}
		else {
			resetItem1.put("bkd", cardBacks.get(firstIndex).get("bkd"));
			resetItem2.put("bkd", cardBacks.get(secondIndex).get("bkd"));
		}
		gridCards.set(firstIndex, resetItem1);
		gridCards.set(secondIndex, resetItem2);
	}
	
	/**
	 * Reads everything the board needs, so it must run before buildBoard. The set number comes
	 * from the intent extra "SET_NO", or 0 when there are no extras.
	 */
	private void loadSettings() {
		appLanguage = getString(R.string.app_language);
		usesPhonetics = getString(R.string.uses_phonetics);
		soundOffKey = getString(R.string.sp_key_sound_off);
		
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		langType = AppUtils.getLangGroup(language);
		quizTypeKey = prefs.getString(getString(R.string.key_qt), "0");
		scoreKey = prefs.getString(getString(R.string.key_qs), "0");
		soundOff = prefs.getBoolean(soundOffKey, false);
		levelName = getString(getResources().getIdentifier("level_"+language, "string", getPackageName()));

		// A resource value other than "no" is used as it stands; only "no" falls back to the
		// stored preference, which itself defaults to "no".
		premiumState = getString(R.string.is_premium);
		if (premiumState.equals("no")) {
			premiumState = prefs.getString(getString(R.string.i_premium), "no");
		}

		// Quiz type "2" turns on hard mode, which makes the word dialog show the plain word
		// instead of the phonetic form and is passed to the adapter.
		if (quizTypeKey.equals("2")) {
			hardMode = true;
		}
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			setNo = bundle.getInt("SET_NO");
		}
		else {
			setNo = 0;
		}
		ArrayList <HashMap<String, String>> menuItems = MenuData.loadList(this, "menu_quiz_sets", AppUtils.resolveLanguage(language));
		// setIndex is the set offered by the Next button: the following set, or the same one when
		// setNo is already the last menu entry. Example: with 30 menu rows, setNo 5 gives 6 and
		// setNo 29 stays 29.
		if (setNo < menuItems.size()- 1) {
			setIndex = setNo + 1;
		}
		else {
			setIndex = setNo;
		}
		// The label is the next set's menu name in the user language followed by a triangular
		// bullet.
		nextSetLabel = menuItems.get(setIndex).get(language) + " \u2023";
		String quizXid = MenuData.getQuizName(setNo, langType);
		int quizFlags = AppUtils.getColumnIndex(3, appLanguage, language, usesPhonetics, langType);
		// The set must hold at least pairCount-2 rows, since buildBoard reads rows 0 to
		// pairCount-3 (0 to 7 for ten pairs).
		quizItems = MenuData.loadQuizSet(this, quizXid, getResources().getStringArray(R.array.quiz_x)[setNo], quizFlags);
	}
	
	/**
	 * Fills the three card lists and resets the turn and score counters. On a replay the lists are
	 * cleared in place rather than replaced, so gridCards stays the same list object that
	 * initViews handed to MatchAdapter.
	 */
	private void buildBoard() {
		if (boardCards != null) {
			boardCards.clear();
			cardBacks.clear();
			gridCards.clear();
		}
		else {
			boardCards = new ArrayList <HashMap<String, String>>();
			cardBacks = new ArrayList <HashMap<String, String>>();
			gridCards = new ArrayList <HashMap<String, String>>();
		}
		// Each m adds two face cards with "pos" m: a picture card whose "bkd" is the row's "pc"
		// image, and a text card on "b_card2" with the word and, if phonetics are used, the
		// phonetic form. For m = 8 and 9 with ten pairs, both cards get the same gem image and no
		// text.
		for (int m = 0; m < pairCount; m++) {
			HashMap<String, String> item1 = new HashMap<String, String>();			
			item1.put("pos", String.valueOf(m));
			item1.put("lan", "");
			item1.put("ph", "");
			if (m < pairCount - 2) {			
				item1.put("bkd", quizItems.get(m).get("pc"));
			}
			else if (m == pairCount - 2) {
				item1.put("bkd", "a_gem_turq");
			}
			else if (m == pairCount - 1) {
				item1.put("bkd", "a_gem_pink");
			}
			boardCards.add(item1);
			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("pos", String.valueOf(m));
			if (m < pairCount - 2) {
				item2.put("bkd", "b_card2");
				item2.put("lan", quizItems.get(m).get(appLanguage));
				if (usesPhonetics.equals("yes")) {
					item2.put("ph", quizItems.get(m).get("ph"));
				}
				else {
					item2.put("ph", "");
				}
			}
			else if (m == pairCount - 2) {
				item2.put("lan", "");
				item2.put("ph", "");
				item2.put("bkd", "a_gem_turq");
			}
			else if (m == pairCount - 1) {
				item2.put("lan", "");
				item2.put("ph", "");
				item2.put("bkd", "a_gem_pink");
			}
			boardCards.add(item2);				
		}
		
		// Each cell gets a back picked at random between "b_card" and "b_card3". The same map
		// object goes into cardBacks and gridCards, so the grid starts with every card face down.
		Random rand = new Random();	
		for (int m = 0; m < pairCount; m++) {
			int r1 = rand.nextInt(2);
			int r2 = rand.nextInt(2);
			String bkd1 = "b_card";
			String bkd2 = "b_card";
			if (r1 == 0) {
				bkd1 = "b_card3";
			}
			if (r2 == 0) {
				bkd2 = "b_card3";
			}
			HashMap<String, String> item1 = new HashMap<String, String>();
			item1.put("pos", "0");
			item1.put("bkd", bkd1);
			item1.put("lan", "");
			item1.put("ph", "");
			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("pos", "0");
			item2.put("bkd", bkd2);
			item2.put("lan", "");
			item2.put("ph", "");
			cardBacks.add(item1);
			cardBacks.add(item2);
			gridCards.add(item1);
			gridCards.add(item2);
		}
		
		// Only the faces are shuffled, which changes which face lies behind each cell; the backs
		// carry no pair id and need no shuffle.
		Collections.shuffle(boardCards);
		pickCount = 0;
		matchedCount = 0;
		score = 0;
		// A set allows 12 wrong pairs: the twelfth miss brings chances to 0 and ends it.
		chances = 12;
	}
	
	/**
	 * Sizes come from the screen in pixels, with integer division dropping fractions. Example: on
	 * 1080 x 1920, quarterWidth is 270, fifthWidth 216, scoreIconSize 1920*6/100 = 115 and
	 * buttonSize 153; cardSize is 270, or 216 in the large layout.
	 */
	private void computeSizes() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		quarterWidth = screenWidth / 4;
		fifthWidth = screenWidth / 5;
		scoreIconSize = (screenHeight * 6) / 100;
		buttonSize = (screenHeight * 8) / 100;
		if (!largeLayout) {
			cardSize = quarterWidth;
		}
		else {
			cardSize = fifthWidth;
		}
	}

	/**
	 * Must run after computeSizes and buildBoard, since it sizes views from the computed values
	 * and hands gridCards to the adapter. The score and chances boxes share one layout, so each
	 * icon and text view is looked up inside its own box.
	 */
	private void initViews() {
		setContentView(R.layout.grid_match);
		backButton = (ImageView) findViewById(R.id.iGoBack);
		soundSwitch = (ImageView) findViewById(R.id.iSoundSwitch);
		
		LinearLayout sboxLayout = (LinearLayout) findViewById(R.id.lScore);
		LinearLayout chboxLayout = (LinearLayout) findViewById(R.id.lChances);
		scoreIcon = (ImageView) sboxLayout.findViewById(R.id.iIcon);
		scoreText = (TextView) sboxLayout.findViewById(R.id.tText);
		chancesIcon = (ImageView) chboxLayout.findViewById(R.id.iIcon);
		chancesText = (TextView) chboxLayout.findViewById(R.id.tText);
		
		scoreIcon.setImageResource(R.drawable.bcard6_sml);
		chancesIcon.setImageResource(R.drawable.bcard4_sml);
		
		if (soundOff) {
			soundSwitch.setBackgroundResource(R.drawable.xroundbutton_g1_sml);
		}
		else {
			soundSwitch.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
		}
		
		if (!largeLayout) {
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		else {
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		
		backButton.requestLayout();
		backButton.getLayoutParams().height= buttonSize;
		backButton.getLayoutParams().width = buttonSize;
		
		soundSwitch.requestLayout();
		soundSwitch.getLayoutParams().height = buttonSize;
		soundSwitch.getLayoutParams().width = buttonSize;	
		
		scoreIcon.requestLayout();
		scoreIcon.getLayoutParams().height = scoreIconSize;
		scoreIcon.getLayoutParams().width = scoreIconSize;
		chancesIcon.requestLayout();
		chancesIcon.getLayoutParams().height = scoreIconSize;
		chancesIcon.getLayoutParams().width = scoreIconSize;
		
		sboxLayout.requestLayout();
		sboxLayout.getLayoutParams().height = buttonSize;
		chboxLayout.requestLayout();
		chboxLayout.getLayoutParams().height = buttonSize;
				
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MatchQuiz.this.onBackPressed();	
			}
		});
		
		// Flips the sound flag, swaps the button image and saves the flag at once with commit, so
		// later screens read the new value.
		soundSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (soundOff) {
					soundOff = false;
					soundSwitch.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
				} 
				else {
					soundOff = true;
					soundSwitch.setBackgroundResource(R.drawable.xroundbutton_g1_sml);
				} 
				SharedPreferences.Editor spEdit = prefs.edit();
				spEdit.putBoolean(soundOffKey, soundOff);	
				spEdit.commit();
			}
		});
		
		GridView grid = (GridView) findViewById(R.id.gridView);
		adapter = new MatchAdapter(this, gridCards, usesPhonetics, hardMode, quarterWidth, largeLayout);
		grid.setAdapter(adapter);
		// Taps on grid cells are handled by this activity's onItemClick.
		grid.setOnItemClickListener(this);
	}

	/**
	 * Pool for devices below API 21, where SoundPool.Builder does not exist; at most two sounds
	 * play at once.
	 */
	@SuppressWarnings("deprecation")
	private void loadSoundsLegacy() {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        wordFoundSoundId = soundPool.load(this, R.raw.a_word_found, 1);
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	}

	//@TargetApi annotation accepts API Level as an argument
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void loadSoundsModern() {
		AudioAttributes aa = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
		soundPool = new SoundPool.Builder().setAudioAttributes(aa).setMaxStreams(2).build();
		wordFoundSoundId = soundPool.load(this, R.raw.a_word_found, 1);
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	}
	
	private void updateScoreText() {
		// The score gets a leading space; the chances count is shown as it is.
		scoreText.setText(" " + String.valueOf(score));
		chancesText.setText(String.valueOf(chances));
	}
	
	/**
	 * Instruction dialog with a picture and one close button; onCreate shows it only for the first
	 * three sets (setNo 0 to 2).
	 */
	private void showInstructions() {	
		View dialogView = getLayoutInflater().inflate(R.layout.d_1button, null);
		ImageView iPic = (ImageView) dialogView.findViewById(R.id.iPic);
		ImageView iButton = (ImageView) dialogView.findViewById(R.id.iButton);
		
		iPic.setBackgroundResource(R.drawable.a_inst_mtq);
		iButton.requestLayout();
		iButton.getLayoutParams().height= cardSize;	
		iButton.getLayoutParams().width = cardSize;

		instructionDialog = new AlertDialog.Builder(this).create();
		instructionDialog .setCancelable(false);
		instructionDialog .setView(dialogView);
		instructionDialog .getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		instructionDialog .getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		instructionDialog .show();

		iButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instructionDialog.dismiss();
			}
		});
	}
	
	/**
	 * Two cards match when they share a pair id. The text card is the one on "b_card2", so
	 * whichever pick it was, the image comes from the other card and the text from it. Example:
	 * picking the word first and then its picture takes the text from firstIndex and the image
	 * from secondIndex.
	 */
	private void checkMatch() {
		if (firstPos == secondPos) {
			score += 1;
			matchedCount += 1;
			String imageBkd;
			String textWord;
			if (boardCards.get(firstIndex).get("bkd").equals("b_card2")) {
				imageBkd = boardCards.get(secondIndex).get("bkd");
				// The phonetic form is shown only when phonetics are used and hard mode is off.
				if (usesPhonetics.equals("yes") && !hardMode) {
					textWord = boardCards.get(firstIndex).get("ph");
				}
				else {
					textWord = boardCards.get(firstIndex).get("lan");
				}
			}
			else {
				// Covers a picture picked first, and also gem pairs, where neither card is
				// "b_card2" and the text is empty.
				imageBkd = boardCards.get(firstIndex).get("bkd");
				if (usesPhonetics.equals("yes") && !hardMode) {
					textWord = boardCards.get(secondIndex).get("ph");
				}
				else {
					textWord = boardCards.get(secondIndex).get("lan");
				}
			}
			showWordDialog(imageBkd, textWord);
			updateScoreText();
		}
		else {
			// The chance is taken before onWrongPick, so its delayed step sees the new count.
			chances -= 1;
			onWrongPick();
		}
	}
	
	/**
	 * Shows a "-1" marker on the chances box for 2000 ms while both cards stay visible. Then it
	 * restores the icon and counts and either turns the two cards face down and lets taps through,
	 * or ends the set once no chances are left.
	 */
	private void onWrongPick() {
		chancesIcon.setImageResource(R.drawable.bcard5_sml);
		chancesText.setText("-1");
		new Handler().postDelayed(new Runnable() {
			public void run() {
				chancesIcon.setImageResource(R.drawable.bcard4_sml);
				updateScoreText();			
				if (chances > 0) {
					resetPickedCards(false);
					pickCount = 0;
					adapter.notifyDataSetChanged();
				}
				else {
					finishSet();
				}
			}
		}, 2000);
	}
	
	/**
	 * Turns the match count into a percentage, saves it and works out the level from all stored
	 * set scores. Example: 7 matches give score 70.
	 */
	private void finishSet() {
		score *= 10;
		// Nothing is written for a zero score; a positive one is merged into the stored string
		// through AppUtils.mergeScore with the set number.
		if (score > 0) {
			String scoreStr = prefs.getString(scoreKey, "0");
			String newScore = AppUtils.mergeScore(scoreStr, score, setNo);
			SharedPreferences.Editor spEdit = prefs.edit();
			spEdit.putString(scoreKey, newScore);
			spEdit.commit();
		}
		// The stored value is a comma-separated list, and entries that do not parse count as 0.
		// Example: "100,70,x,80" sums to 250, giving level 250 / 50 = 5.
		String[] scoreArray = prefs.getString(scoreKey, "0").split(",");
		int value = 0;
		int totalScore = 0;
		for (int m = 0; m < scoreArray.length; m++) {
			value = 0;
			try {
				value = Integer.parseInt(scoreArray[m]);
			}
			catch(NumberFormatException e) {}
			totalScore += value;
		}
		level = totalScore / 50;
		// Set before the result dialog, so Back and the menu button leave without asking.
		finished = true;

		showResultDialog();
	}
	
	private void showResultDialog() {
		// The cup icon is chosen from the percentage.
		cupIconId = AppUtils.cupDrawable(score);
		// The dialog is built and shown after 600 ms, unless the screen was left meanwhile. At
		// that point score already holds the percentage set by finishSet.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isFinishing()) return;
				if (!soundOff && MatchQuiz.this.soundPool != null) {
					// Below 50 counts as a loss, with the defeat sound, the sad bunny and no Next
					// button; 50 or more plays the win sound and offers the next set.
					if (score < 50) {
						if (defeatSoundId != 0) {
							soundPool.play(defeatSoundId, 1, 1, 0, 0, 1);
						}
					}
					else {
						if (winSoundId != 0) {
							soundPool.play(winSoundId, 1, 1, 0, 0, 1);
						}
					}
				}		
				View dialogView = getLayoutInflater().inflate(R.layout.d_mquiz2, null);
				ImageView iBunny = (ImageView) dialogView.findViewById(R.id.iBunny);
				TextView tCup = (TextView) dialogView.findViewById(R.id.tCup);
				TextView tScore = (TextView) dialogView.findViewById(R.id.tScore);		
				ImageView bMenu = (ImageView) dialogView.findViewById(R.id.bMenu);
				ImageView bReplay = (ImageView) dialogView.findViewById(R.id.bReplay);
				Button bNextSet = (Button) dialogView.findViewById(R.id.bNextSet);
				
				bReplay.setImageResource(R.drawable.mi_replay);
				
				bMenu.requestLayout();
				bMenu.getLayoutParams().height = cardSize;	
				bMenu.getLayoutParams().width = cardSize;
				
				bReplay.requestLayout();
				bReplay.getLayoutParams().height = cardSize;	
				bReplay.getLayoutParams().width = cardSize;
				
				bNextSet.requestLayout();
				bNextSet.getLayoutParams().height= cardSize;
				bNextSet.setText(nextSetLabel);
				
				if (!largeLayout) {
					tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				}
				else {
					tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
				}

				if (score > 49) {
					iBunny.setImageResource(R.drawable.i_bunnysml);
				}
				else {
					iBunny.setImageResource(R.drawable.i_bunnysad);
				}
				// Shows the percentage, for example "70%", and on the next line the level label
				// and number.
				tScore.setText(score + "%\n" + levelName + " " + String.valueOf(level));
				tCup.setBackgroundResource(cupIconId);
				
				bMenu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						resultDialog.dismiss();
						MatchQuiz.this.onBackPressed();						
					}
				});
				
				bReplay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						resultDialog.dismiss();
						restartSet();
					}
				});
				
				if (score > 49) {
					bNextSet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Users without premium get the purchase dialog for sets from index 20
							// on, except that sets 20 to 23 stay open when the app language is one
							// of the eight listed. Example: setIndex 22 with "en" opens the set,
							// with "pt" it opens the purchase dialog, and setIndex 24 always does.
							if (!premiumState.equals("yes") && setIndex >= 20 && (setIndex >= 24 ||
								(!appLanguage.equals("chs") && !appLanguage.equals("en")
								&& !appLanguage.equals("fr") && !appLanguage.equals("de")
								&& !appLanguage.equals("it") && !appLanguage.equals("ja")
								&& !appLanguage.equals("ko") && !appLanguage.equals("es")))) {
								resultDialog.dismiss();
								showBuyProDialog();
							}
							else {
								resultDialog.dismiss();
								// The next set starts through QuizIntro with its number in
								// "SET_NO", and this activity finishes so Back does not return to
								// it.
								Intent intent = new Intent(MatchQuiz.this, QuizIntro.class);
								intent.putExtra("SET_NO", setIndex);
								startActivity(intent);
								MatchQuiz.this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
								MatchQuiz.this.finish();
							}
						}
					});
				}
				else {
					bNextSet.setVisibility(View.GONE);
				}

				resultDialog = new AlertDialog.Builder(MatchQuiz.this).create();
				resultDialog.setCancelable(false);
				resultDialog.setView(dialogView);
				resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				resultDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				resultDialog.show();
			}
		}, 600);
	}
	
	/**
	 * Rebuilds a freshly shuffled board with 12 chances and score 0 and redraws it; clearing
	 * finished makes Back ask again.
	 */
	private void restartSet() {
		buildBoard();
		updateScoreText();
		adapter.notifyDataSetChanged();
		finished = false;
	}
	
	/**
	 * Builds the purchase dialog from string resources named by the language code, such as
	 * "d_pro_" plus language; "ar" and "fa" use a second layout.
	 */
	private void showBuyProDialog() {
		int layoutId = R.layout.d_buypro1;
		if (language.equals("ar") || language.equals("fa")) {
			layoutId = R.layout.d_buypro2;
		}
		
		String dialogText = getString(getResources().getIdentifier("d_pro_"+language, "string", getPackageName()));
		String dialogText2 = getString(getResources().getIdentifier("d_pro2_"+language, "string", getPackageName()));
		String dialogText3 = getString(getResources().getIdentifier("d_pro3_"+language, "string", getPackageName()));
		// The icon drawable name is the string resource "icon_" plus appLanguage, with "p"
		// appended.
		String iconFlag = getString(getResources().getIdentifier("icon_"+appLanguage, "string", getPackageName()))+"p";

		View dialogView = getLayoutInflater().inflate(layoutId, null);
		ImageView bExit = (ImageView) dialogView.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView) dialogView.findViewById(R.id.iIcon);
		TextView tDialog = (TextView) dialogView.findViewById(R.id.tDialog);
		TextView tDialog2 = (TextView) dialogView.findViewById(R.id.tDialog2);
		ImageView bOk = (ImageView) dialogView.findViewById(R.id.bOk);
		bOk.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()));

		if (language.equals("fr") || language.equals("ru")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		else if (language.equals("ko") || language.equals("chs")
			|| language.equals("cht") || language.equals("th")
			|| language.equals("fa") || language.equals("ar")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		}
		else {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}

		String separator = "";
		// Large layouts put the two text parts on separate lines; others join them with a space.
		if (largeLayout) {
			separator = "\n";
		}
		else {
			separator = " ";
		}

		tDialog.setText(dialogText + separator + dialogText3);
		tDialog2.setText(dialogText2);
		iIcon.setBackgroundResource(getResources().getIdentifier(iconFlag, "drawable", getPackageName()));

		buyProDialog = new AlertDialog.Builder(this).create();
		// Cancelable, so Back closes just this dialog.
		buyProDialog.setCancelable(true);
		buyProDialog.setView(dialogView);
		buyProDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		buyProDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		buyProDialog.show();

		bOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appToVisit = getString(R.string.app_url);
				// Tries a store app through a market: URI first; when no activity handles it, the
				// ActivityNotFoundException leads to a web store page instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+appToVisit)));
				}
				catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://cafebazaar.ir/"+appToVisit)));
				}
				buyProDialog.dismiss();
			}
		});

		bExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buyProDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (!finished) {
			View dialogView = getLayoutInflater().inflate(R.layout.d_goback, null);
			ImageView bYes = (ImageView) dialogView.findViewById(R.id.byes);
			ImageView bNo = (ImageView) dialogView.findViewById(R.id.bno);
			
			bYes.requestLayout();
			bYes.getLayoutParams().height = cardSize;	
			bYes.getLayoutParams().width = cardSize;
			
			bNo.requestLayout();
			bNo.getLayoutParams().height = cardSize;	
			bNo.getLayoutParams().width = cardSize;

			goBackDialog = new AlertDialog.Builder(this).create();
			goBackDialog.setCancelable(true);
			goBackDialog.setView(dialogView);
			goBackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			goBackDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			goBackDialog.show();

			bYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goBackDialog.dismiss();
					MatchQuiz.super.onBackPressed();
					MatchQuiz.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});
			
			bNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goBackDialog.dismiss();
				}
			});
		}
		else if (finished) {
			super.onBackPressed();
			MatchQuiz.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: loadSettings supplies the rows and flags buildBoard reads,
		// buildBoard creates gridCards before initViews gives it to the adapter, computeSizes runs
		// before initViews sizes its views, and updateScoreText needs the text views. The title
		// bar is removed before setContentView runs in initViews.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadSettings();
		buildBoard();
		computeSizes();
		initViews();
		updateScoreText();

		if (setNo < 3) {
			showInstructions();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any dialog still showing before the activity goes away, so none outlives its
		// window.
		if (wordDialog != null) {
			if (wordDialog.isShowing()) {
				wordDialog.dismiss();
			}
		}
		if (resultDialog != null) {
			if (resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
		}
		if (instructionDialog != null) {
			if (instructionDialog.isShowing()) {
				instructionDialog.dismiss();
			}
		}
		if (buyProDialog != null) {
			if (buyProDialog.isShowing()) {
				buyProDialog.dismiss();
			}
		}
		if (goBackDialog != null) {
			if (goBackDialog.isShowing()) {
				goBackDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View w, int position, long id) {
		if (!gridCards.get(position).get("bkd").equals("0")) { // Item is not empty
			if (!(pickCount == 1 && position == firstIndex)) {
				if (pickCount < 2) {
					HashMap<String, String> map = boardCards.get(position);
					gridCards.set(position, map);
					adapter.notifyDataSetChanged();
					if (pickCount == 0) {
						firstPos = Integer.parseInt(map.get("pos"));
						firstIndex = position;
					}
					else {
						secondPos = Integer.parseInt(map.get("pos"));
						secondIndex = position;
						checkMatch();
					}
					// pickCount becomes 2 after the second pick and stays there until the word
					// dialog button or the wrong-pick step resets it.
					pickCount++;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// The pool is released each time the screen is left and rebuilt in onResume, which also
		// runs on first start, so each visit gets a fresh pool and new sound ids.
		if (soundPool != null) {
			soundPool.release();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks the pool setup by API level: below 21 it uses the legacy constructor, otherwise
		// SoundPool.Builder.
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			loadSoundsLegacy();
		}
		else {
            loadSoundsModern();
		}
	}
}
