/*
 * Runs a picture word-guessing game in which each level shows a partly covered picture, blank
 * answer slots and 18 letter buttons, and the player picks letters until the word is complete or
 * three wrong picks end the run. onCreate reads settings and saved progress from
 * SharedPreferences, sizes the views from the screen metrics, and then startNewWord loads the
 * entry at index level from three parallel string arrays. Every tap goes through onClick, and a
 * letter tap runs pickLetter, which fills matching slots, charges a chance on a miss and checks
 * for completion. Result dialogs open after short delays and let the player either move on or
 * leave. saveProgress writes the level and hint count back when hints are spent, when a run is
 * lost and on a win within wordLimit, and the sound pool exists only between onResume and onPause.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Acts as its own click listener: setListeners registers this activity on the back, sound, hint,
 * show and letter buttons, and onClick dispatches on the view id.
 */
public class WordGuess extends Activity implements View.OnClickListener {

    private ImageView backButton, soundButton, levelIcon, chancesIcon, hintsIcon;
    private ImageView firstCover, secondCover, thirdCover, fourthCover;
    private TextView levelText, chancesText, hintsText, topSpacer, middleSpacer, bottomSpacer;
    private RelativeLayout pictureLayout;
    private Button showButton, hintButton;
    /**
     * Pixel sizes that computeSizes derives from the screen and that initViews and the dialogs
     * apply; buttonSize is a fifth of the width on the large layout and a quarter otherwise.
     */
    private int quarterWidth, fifthWidth, pictureSize, coverSize, iconSize, smallIconSize, letterButtonHeight, buttonSize;
    SharedPreferences prefs;
    private String soundOffKey, quizType, premiumFlag, languageCode, levelKey, hintsKey, appLanguage;
    /**
     * Parallel arrays from resources: pictureNames[level] names the drawable and answers[level]
     * the word for the same level, while letterPool supplies the decoys chosen by
     * fillLetterButtons.
     */
    private String[] letterPool, pictureNames, answers;
    /**
     * Eleven answer slots bound an answer, spaces included, to 11 characters, because startNewWord
     * shows only the first wordLength slots; the 18 letter buttons match letterButtonIds one to
     * one.
     */
    private Button[] answerButtons = new Button[11], letterButtons = new Button[18];
    private int[] answerButtonIds = new int[]{R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11},
            letterButtonIds = new int[]{R.id.bletter1, R.id.bletter2, R.id.bletter3, R.id.bletter4, R.id.bletter5, R.id.bletter6, R.id.bletter7,
                    R.id.bletter8, R.id.bletter9, R.id.bletter10, R.id.bletter11, R.id.bletter12, R.id.bletter13, R.id.bletter14, R.id.bletter15,
                    R.id.bletter16, R.id.bletter17, R.id.bletter18};
    /**
     * gameOver blocks every button but back in onClick, and letterMatched carries the outcome of
     * revealMatchingLetters to checkAnswer for the current pick.
     */
    private boolean largeLayout, soundOff, hintUsed, gameOver, letterMatched;
    /**
     * level is the zero-based index of the current word and is displayed plus one; coverStage
     * counts down as revealCover removes question covers; chances starts at 3 for each word.
     */
    private int level, hintCount, coverStage, chances, wordLength, wordLimit, winSoundId, loseSoundId;
    /**
     * Kept as fields so that onDestroy can dismiss whichever dialog is still showing.
     */
    private AlertDialog instructionsDialog, resultDialog, buyProDialog, exitDialog;
    private String pictureName, answerWord, lastLetter = "";
    /**
     * Null while the activity is paused, because onPause releases it and onResume builds a new
     * one, so any code that plays a sound checks for null first.
     */
    private SoundPool soundPool;
    private int sdkLevel;

    /**
     * Reads everything the game needs before any view exists. quizType "1" selects one set of
     * preference keys and arrays, and any other value selects the second set, so the two quiz
     * types keep separate progress. On a first run, level defaults to 0 and hints to 3.
     */
    private void loadSettings() {
        Resources res = getResources();
        appLanguage = getString(R.string.app_language);
        soundOffKey = getString(R.string.sp_key_sound_off);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        soundOff = prefs.getBoolean(soundOffKey, false);
        quizType = prefs.getString(getString(R.string.key_qt), "0");
        premiumFlag = getString(R.string.is_premium);
        // The string resource decides premium status first; only when it says "no" is the stored
        // preference consulted, and that value also defaults to "no".
        if (premiumFlag.equals("no")) {
            premiumFlag = prefs.getString(getString(R.string.i_premium), "no");
        }
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        if (quizType.equals("1")) {
            levelKey = getString(R.string.sp_keypgw);
            hintsKey = getString(R.string.sp_keypgh);
        } else {
            levelKey = getString(R.string.sp_keypgw2);
            hintsKey = getString(R.string.sp_keypgh2);
        }
        level = prefs.getInt(levelKey, 0);
        hintCount = prefs.getInt(hintsKey, 3);
        sdkLevel = Build.VERSION.SDK_INT;
        if (quizType.equals("1")) {
            letterPool = res.getStringArray(R.array.pguess_a);
            pictureNames = res.getStringArray(R.array.pguess);
            answers = res.getStringArray(R.array.pguess_f);
        } else {
            // The second set of arrays is looked up by name at run time, so these array names must
            // exist in the resources for any quizType other than "1".
            letterPool = res.getStringArray(res.getIdentifier("pguess_a2", "array", getPackageName()));
            pictureNames = res.getStringArray(res.getIdentifier("pguess2", "array", getPackageName()));
            answers = res.getStringArray(res.getIdentifier("pguess_f2", "array", getPackageName()));
        }
        // wordLimit is the last playable word index, because checkWordComplete ends the game once
        // level exceeds it; Integer.parseInt throws NumberFormatException if the resource is not a
        // plain integer.
        wordLimit = Integer.parseInt(getString(R.string.word_limit));
        // Either AccessChecker result replaces the resource value with 100, which leaves indices 0
        // to 100 playable.
        if (AccessChecker.isFlagged() || !AccessChecker.isValid(this)) wordLimit = 100;// limit the words when the checks fail
    }

    /**
     * Builds the end-of-word dialog on the main thread after a 600 ms delay; any result code
     * outside the three listed falls back to the sad bunny. Its menu button leaves the activity,
     * and its second button starts a word at whatever level holds by then.
     */
    private void showResultDialog(final int result) {//  0 = game over; 1= win a stage; 2 = complete the game
        Handler handler = new Handler();// android.os
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // postDelayed still runs if the activity was closed during the delay, so building
                // the dialog is skipped for a finishing activity.
                if (isFinishing()) return;// left during the delay
                View view = getLayoutInflater().inflate(R.layout.d_quiz, null);
                ImageView iBunny = (ImageView) view.findViewById(R.id.iBunny);
                TextView tScore = (TextView) view.findViewById(R.id.tScore);
                ImageView bMenu = (ImageView) view.findViewById(R.id.bMenu);
                ImageView bAnswers = (ImageView) view.findViewById(R.id.bAnswers);
                // After a lost word the second button is drawn as replay; it still calls
                // startNewWord, which after the reset in checkAnswer begins again at level 0.
                if (result == 0) bAnswers.setImageResource(R.drawable.mi_replay);
                bMenu.requestLayout();
                bMenu.getLayoutParams().height = buttonSize;
                bMenu.getLayoutParams().width = buttonSize;
                bAnswers.requestLayout();
                bAnswers.getLayoutParams().height = buttonSize;
                bAnswers.getLayoutParams().width = buttonSize;
                int imageId;
                if (result == 0) {// game over
                    tScore.setText(answerWord + "\nGAME OVER!!!");
                    imageId = R.drawable.i_bunnysad;
                } else if (result == 1) {// level complete
                    tScore.setText("LEVEL " + level + "\nCOMPLETE!");
                    imageId = R.drawable.i_bunnysml;// default
                    // checkWordComplete has already incremented level, so level counts completed
                    // words: finishing the first word gives level 1 and the silver cup, and
                    // finishing index 150 gives level 151 and the gold cup.
                    if (level > 400)
                        imageId = R.drawable.a_prize_gempink;
                    else if (level > 300)
                        imageId = R.drawable.a_prize_gemgreen;
                    else if (level > 200)
                        imageId = R.drawable.a_prize_gemred;
                    else if (level > 100)
                        imageId = R.drawable.a_prize_goldcup;
                    else if (level > 0)
                        imageId = R.drawable.a_prize_silvercup;
                } else if (result == 2) {// game complete
                    tScore.setText("LEVEL " + level + "\nCOMPLETE!\nGAME COMPLETE!");
                    imageId = R.drawable.a_prize_gemturq;
                    // Resetting here makes the second button's startNewWord begin again at index 0
                    // with no hints.
                    level = 0;
                    hintCount = 0;
                } else imageId = R.drawable.i_bunnysad;
                iBunny.setBackgroundResource(imageId);
                bMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultDialog.dismiss();
                        // Calls the superclass directly to skip the overridden onBackPressed,
                        // which would otherwise open the exit confirmation dialog.
                        WordGuess.super.onBackPressed();
                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                });
                bAnswers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultDialog.dismiss();
                        startNewWord();
                    }
                });
                AlertDialog.Builder resultDialogBuilder = new AlertDialog.Builder(WordGuess.this);
                resultDialog = resultDialogBuilder.create();
                // The dialog is not cancelable, so the player must choose one of its two buttons;
                // gameOver stays true until startNewWord clears it.
                resultDialog.setCancelable(false);
                resultDialog.setView(view);
                resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                resultDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                resultDialog.show();
                // soundPool is null between onPause and onResume, and a load that returned 0
                // leaves nothing to play; the lose sound plays only for result 0 and the win sound
                // for every other result.
                if (!soundOff && soundPool != null) {
                    if (result == 0) {
                        if (loseSoundId != 0) soundPool.play(loseSoundId, 1, 1, 0, 0, 1);
                    } else {
                        if (winSoundId != 0) soundPool.play(winSoundId, 1, 1, 0, 0, 1);
                    }
                }
            }
        }, 600);
    }

    /**
     * Handles one pick in a fixed order. The button is disabled so each letter can be picked only
     * once. revealMatchingLetters then fills slots and sets letterMatched, checkAnswer consumes
     * and resets that flag, and only then is completion tested against the filled slots.
     */
    private void pickLetter(Button button) {// user picked a letter-button
        lastLetter = button.getText().toString();// the picked letter
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.xsquare_g2);
        revealMatchingLetters();
        checkAnswer();
        checkWordComplete();
    }

    /**
     * chancesLeft is the number of chances left on a wrong pick. At 0 the toast moves to the bottom.
     * It is cancelled after 600 ms, before LENGTH_SHORT would end it.
     */
    private void showFeedbackToast(boolean correct, int chancesLeft) {// shows a happy bunny on a correct letter, a sad bunny and a wrong sign otherwise
        // The layout is inflated with the lToast container from the current layout as parent; the
        // bunny image and the background of toast_text carry the whole message, and no text is
        // set.
        View layout = getLayoutInflater().inflate(R.layout.d_wrong, (ViewGroup) findViewById(R.id.lToast));
        ImageView iBunny = (ImageView) layout.findViewById(R.id.iBunny);
        TextView txt = (TextView) layout.findViewById(R.id.toast_text);
        if (correct) {
            iBunny.setImageResource(R.drawable.i_bunnysml);// happy bunny
            txt.setBackgroundResource(R.drawable.a_icon_correct);
        } else {// user made a mistake, 3 mistakes = game over
            iBunny.setImageResource(R.drawable.i_bunnysad);
            // chancesLeft is the value after checkAnswer's decrement, so the three wrong picks of
            // a word arrive as 2, 1 and 0; any other value keeps the layout's default background.
            if (chancesLeft == 2)// 2 chances left
                txt.setBackgroundResource(R.drawable.a_icon_wrong_p);
            else if (chancesLeft == 1)// 1 chance left
                txt.setBackgroundResource(R.drawable.a_icon_2wrongs);// 2 wrongs
            else if (chancesLeft == 0)// 3 wrongs == game over
                txt.setBackgroundResource(R.drawable.a_icon_3wrongs);// 3 wrongs
        }
        // Creating the Toast directly and calling setView lets the inflated layout replace the
        // standard text toast.
        final Toast toast = new Toast(getApplicationContext());
        if (chancesLeft > 0)// position at top
            toast.setGravity(Gravity.TOP, 0, 50);
        else // position at bottom
            toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        Handler handler = new Handler();// android.os
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 600);
    }

    /**
     * Derives every pixel size from the display metrics with integer arithmetic. Example on a 1080
     * by 1920 screen: quarterWidth 270, fifthWidth 216, pictureSize 1920*3/10 = 576, coverSize 288
     * (half of pictureSize), iconSize 19*6 = 114, smallIconSize 152 and letterButtonHeight 171. It
     * must run after loadSettings, because buttonSize depends on largeLayout.
     */
    private void computeSizes() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        quarterWidth = screenWidth / 4;
        fifthWidth = screenWidth / 5;
        pictureSize = screenHeight * 3 / 10;
        coverSize = screenHeight * 3 / 20;
        // Dividing by 100 first truncates, so these sizes step in multiples of 6, 8 or 9 rather
        // than being exact percentages.
        iconSize = screenHeight / 100 * 6;
        smallIconSize = screenHeight / 100 * 8;// for back-button, sound-button and the counter rows
        letterButtonHeight = screenHeight / 100 * 9;
        if (largeLayout)
            buttonSize = fifthWidth;
        else buttonSize = quarterWidth;
    }

    /**
     * Inflates the game layout, caches the view references and applies the sizes from
     * computeSizes. It must therefore follow computeSizes and come before startNewWord and
     * setListeners, which use these references. The three counter rows share one row layout, so
     * each icon and text is found inside its own container by the same ids.
     */
    private void initViews() {
        setContentView(R.layout.quiz_wordguess);// set the view
        backButton = (ImageView) findViewById(R.id.iGoBack);
        soundButton = (ImageView) findViewById(R.id.iSoundSwitch);
        LinearLayout lLevel = (LinearLayout) findViewById(R.id.lLevel);
        LinearLayout lChances = (LinearLayout) findViewById(R.id.lChances);
        LinearLayout lHints = (LinearLayout) findViewById(R.id.lHints);
        levelIcon = (ImageView) lLevel.findViewById(R.id.iIcon);
        levelText = (TextView) lLevel.findViewById(R.id.tText);
        chancesIcon = (ImageView) lChances.findViewById(R.id.iIcon);
        chancesText = (TextView) lChances.findViewById(R.id.tText);
        hintsIcon = (ImageView) lHints.findViewById(R.id.iIcon);
        hintsText = (TextView) lHints.findViewById(R.id.tText);
        for (int i = 0; i < answerButtonIds.length; i++) {
            answerButtons[i] = (Button) findViewById(answerButtonIds[i]);
        }
        for (int i = 0; i < letterButtonIds.length; i++) {
            letterButtons[i] = (Button) findViewById(letterButtonIds[i]);
            // Only the height of the letter buttons is forced; their width is left to the layout.
            letterButtons[i].getLayoutParams().height = letterButtonHeight;
        }
        topSpacer = (TextView) findViewById(R.id.topSpace);
        middleSpacer = (TextView) findViewById(R.id.middleSpace);
        pictureLayout = (RelativeLayout) findViewById(R.id.rPic);
        firstCover = (ImageView) pictureLayout.findViewById(R.id.iCover1);
        secondCover = (ImageView) pictureLayout.findViewById(R.id.iCover2);
        thirdCover = (ImageView) pictureLayout.findViewById(R.id.iCover3);
        fourthCover = (ImageView) pictureLayout.findViewById(R.id.iCover4);
        hintButton = (Button) findViewById(R.id.bHint);
        showButton = (Button) findViewById(R.id.bShow);
        bottomSpacer = (TextView) findViewById(R.id.bottomSpace);
        // The sound button's background reflects the stored soundOff value, and onClick swaps the
        // same two drawables when it toggles.
        if (soundOff) {
            soundButton.setBackgroundResource(R.drawable.xroundbutton_g1_sml);
        } else {
            soundButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
        }
        levelIcon.setImageResource(R.drawable.a_prize_gempink);
        chancesIcon.setImageResource(R.drawable.bcard4_sml);
        hintsIcon.setImageResource(R.drawable.a_icon_question);
        if (!largeLayout) {// normal phone
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            hintsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {//large phone
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            hintsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }
        // Each view's LayoutParams are changed in place, and the new sizes are picked up at the
        // next layout pass.
        levelIcon.requestLayout();
        levelIcon.getLayoutParams().height = iconSize;
        levelIcon.getLayoutParams().width = iconSize;
        chancesIcon.requestLayout();
        chancesIcon.getLayoutParams().height = iconSize;
        chancesIcon.getLayoutParams().width = iconSize;
        hintsIcon.requestLayout();
        hintsIcon.getLayoutParams().height = iconSize;
        hintsIcon.getLayoutParams().width = iconSize;
        backButton.requestLayout();
        backButton.getLayoutParams().height = smallIconSize;
        backButton.getLayoutParams().width = smallIconSize;
        soundButton.requestLayout();
        soundButton.getLayoutParams().height = smallIconSize;
        soundButton.getLayoutParams().width = smallIconSize;
        lLevel.requestLayout();
        lLevel.getLayoutParams().height = smallIconSize;
        lChances.requestLayout();
        lChances.getLayoutParams().height = smallIconSize;
        lHints.requestLayout();
        lHints.getLayoutParams().height = smallIconSize;
        hintButton.requestLayout();
        hintButton.getLayoutParams().height = fifthWidth;
        hintButton.getLayoutParams().width = fifthWidth;
        showButton.requestLayout();
        showButton.getLayoutParams().height = fifthWidth;
        showButton.getLayoutParams().width = fifthWidth;
        // The show button's text is set to "?" only here, while startNewWord resets the hint
        // button's text for every word.
        showButton.setText("?");
        topSpacer.setHeight(iconSize);
        bottomSpacer.setHeight(iconSize);
        middleSpacer.setHeight(iconSize);
        pictureLayout.requestLayout();
        pictureLayout.getLayoutParams().height = pictureSize;// big square
        pictureLayout.getLayoutParams().width = pictureSize;
        firstCover.requestLayout();
        firstCover.getLayoutParams().height = coverSize;// cover height = cover width = half big square
        firstCover.getLayoutParams().width = coverSize;
        secondCover.requestLayout();
        secondCover.getLayoutParams().height = coverSize;
        secondCover.getLayoutParams().width = coverSize;
        thirdCover.requestLayout();
        thirdCover.getLayoutParams().height = coverSize;
        thirdCover.getLayoutParams().width = coverSize;
        fourthCover.requestLayout();
        fourthCover.getLayoutParams().height = coverSize;
        fourthCover.getLayoutParams().width = coverSize;
    }

    /**
     * Prepares the word at index level: it resets per-word state, draws the picture under its
     * covers, sizes the answer slots, refills the letter buttons and redraws the counters. It
     * reads pictureNames[level] and answers[level], so level must be a valid index into both
     * arrays. gameOver is cleared last, after every view is ready.
     */
    private void startNewWord() {
        hintUsed = false;
        showButton.setEnabled(true);
        hintButton.setEnabled(true);
        hintButton.setText("?");
        chances = 3;
        pictureName = pictureNames[level];
        // revealCover draws stage 3 and then decrements, so a fresh word begins with coverStage 2,
        // which leaves three Show presses before coverStage reaches -1.
        coverStage = 3;
        revealCover();
        answerWord = answers[level];
        wordLength = answerWord.length();
        for (int i = 0; i < answerButtons.length; i++) {
            // Two spaces mark an empty slot; checkWordComplete trims each slot's text, so an
            // unfilled slot adds nothing to its concatenation.
            answerButtons[i].setText("  ");
            if (i < wordLength) {
                answerButtons[i].setVisibility(View.VISIBLE);
                // A space in the answer becomes a hidden slot that keeps its blank text, so it
                // also adds nothing in checkWordComplete, which compares against the answer with
                // spaces removed.
                if (answerWord.substring(i, i + 1).equals(" ")) {// char(32) is a white space
                    answerButtons[i].setVisibility(View.INVISIBLE);
                }
            } else answerButtons[i].setVisibility(View.INVISIBLE);
        }
        fillLetterButtons();
        updateCounters();
        gameOver = false;
    }

    /**
     * Sets the picture by looking up pictureName as a drawable name, then sets the covers by
     * stage: at stage 3 the second, third and fourth covers show a_question, at stage 2 the second
     * and third, at stage 1 only the third, and at stage 0 none. Each call then decrements
     * coverStage, so callers that need a particular stage set coverStage just before calling.
     */
    private void revealCover() {// show/hide the pieces of picture cover
        pictureLayout.setBackgroundResource(getResources().getIdentifier(pictureName, "drawable", getPackageName()));// the picture underneath the covers
        if (coverStage == 3) {
            firstCover.setBackgroundResource(R.drawable.a_temp);
            secondCover.setBackgroundResource(R.drawable.a_question);
            thirdCover.setBackgroundResource(R.drawable.a_question);
            fourthCover.setBackgroundResource(R.drawable.a_question);
        } else if (coverStage == 2) {
            firstCover.setBackgroundResource(R.drawable.a_temp);
            secondCover.setBackgroundResource(R.drawable.a_question);
            thirdCover.setBackgroundResource(R.drawable.a_question);
            fourthCover.setBackgroundResource(R.drawable.a_temp);
        } else if (coverStage == 1) {
            firstCover.setBackgroundResource(R.drawable.a_temp);
            secondCover.setBackgroundResource(R.drawable.a_temp);
            thirdCover.setBackgroundResource(R.drawable.a_question);
            fourthCover.setBackgroundResource(R.drawable.a_temp);
        } else {// coverStage == 0
            firstCover.setBackgroundResource(R.drawable.a_temp);
            secondCover.setBackgroundResource(R.drawable.a_temp);
            thirdCover.setBackgroundResource(R.drawable.a_temp);
            fourthCover.setBackgroundResource(R.drawable.a_temp);
        }
        coverStage--;
    }

    /**
     * Chooses 18 distinct letters for the buttons: every letter of the answer plus random decoys
     * from letterPool, shuffled. Example with a pool of 26 distinct letters and the answer APPLE:
     * removing A, P, L and E leaves 22 (for the second P, contains is false), dropping 26 - 18 = 8
     * at random leaves 14, adding A, P, P, L, E gives 19, and the set reduces that to 18.
     */
    private void fillLetterButtons() {
        for (int i = 0; i < letterButtons.length; i++) {
            // Re-enables and recolours the buttons, because pickLetter disabled and recoloured
            // each one picked during the previous word.
            letterButtons[i].setEnabled(true);
            letterButtons[i].setBackgroundResource(R.drawable.xsquare_b2);
        }
        List<String> letterList = new ArrayList<String>(Arrays.asList(letterPool));// make a new list to allow adding and removing items
        for (int i = 0; i < answerWord.length(); i++) {// remove the answer's letters from the pool
            String letter = answerWord.substring(i, i + 1);
            // Each answer character removes one equal pool entry while any remain, since
            // List.remove(Object) removes only the first match.
            if (letterList.contains(letter)) letterList.remove(letter);
        }
        // The drop count depends only on the pool size, not on the answer, and the final loop
        // needs withoutDuplicates to hold at least 18 entries.
        int wrongLetterCount = letterPool.length - letterButtons.length;// number of incorrect letters to drop
        for (int i = 0; i < wrongLetterCount; i++) {// drop random incorrect letters
            // A new Random is created for each draw, and the index comes from the list's current
            // size, which shrinks by one on each pass.
            int wrongLetterIndex = new Random().nextInt(letterList.size());// get a random index of wrong letter
            letterList.remove(letterList.get(wrongLetterIndex));// remove the wrong letter from list
        }
        for (int i = 0; i < answerWord.length(); i++) {// add all correct letters to the list
            letterList.add(answerWord.substring(i, i + 1));
        }
        // Collections.shuffle randomises whatever order the HashSet produced, so the positions of
        // the letters change with every word.
        Set<String> letterSet = new HashSet<String>(letterList);// remove duplicates and add letters to the set
        List<String> withoutDuplicates = new ArrayList<String>(letterSet);// turn the set into a list
        Collections.shuffle(withoutDuplicates);// shuffle the letters
        for (int i = 0; i < letterButtons.length; i++) {// put the letters in the buttons
            letterButtons[i].setText(withoutDuplicates.get(i));
        }
    }

    /**
     * The answer slots get no listener, so tapping them does nothing.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
        for (int i = 0; i < letterButtons.length; i++) {
            letterButtons[i].setOnClickListener(this);
        }
    }

    /**
     * Used below API 21, where SoundPool.Builder is unavailable; the deprecated constructor allows
     * two streams on the music stream. load returns a sound ID at once while decoding continues in
     * the background.
     */
    @SuppressWarnings("deprecation")
    private void loadSoundsLegacy() {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        loseSoundId = soundPool.load(this, R.raw.a_defeat, 1);
    }// loadSoundsLegacy

    /**
     * On API 21 and later the pool is built through SoundPool.Builder with media-usage attributes
     * and the same two-stream limit; both loaders fill the same fields, so the rest of the code
     * does not depend on which one ran.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadSoundsModern() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(2)
                .build();
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        loseSoundId = soundPool.load(this, R.raw.a_defeat, 1);
    }// loadSoundsModern

    /**
     * Called from onCreate only when level is 0; the dialog is not cancelable, so its single
     * button is the only way to close it.
     */
    private void showInstructions() {
        View view = getLayoutInflater().inflate(R.layout.d_1button, null);
        RelativeLayout lLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        ImageView iPic = (ImageView) view.findViewById(R.id.iPic);
        ImageView iButton = (ImageView) view.findViewById(R.id.iButton);
        lLayout.setBackgroundResource(R.drawable.x_dialog_w2);
        iPic.setBackgroundResource(R.drawable.a_inst_pg);
        iButton.requestLayout();
        iButton.getLayoutParams().height = buttonSize;
        iButton.getLayoutParams().width = buttonSize;
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        instructionsDialog = adb.create();
        instructionsDialog.setCancelable(false);
        instructionsDialog.setView(view);
        instructionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionsDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionsDialog.show();
        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionsDialog.dismiss();
            }
        });
    }// showInstructions

    /**
     * Shows level as a one-based number, so index 0 displays as 1; the texts get wider leading
     * padding on the large layout.
     */
    private void updateCounters() {
        if (!largeLayout) {// normal phone
            levelText.setText(String.valueOf(level + 1));
            chancesText.setText(String.valueOf(chances));
            hintsText.setText(" " + String.valueOf(hintCount));  //extra space to align with 2 digit number
        } else {// large phone
            levelText.setText("  " + String.valueOf(level + 1));
            chancesText.setText("  " + String.valueOf(chances));
            hintsText.setText("   " + String.valueOf(hintCount));
        }
    }

    /**
     * Compares lastLetter with each character of the answer as a one-character string and writes
     * it into every matching slot, so picking P in APPLE fills slots 1 and 2 at once. It only ever
     * sets letterMatched to true.
     */
    private void revealMatchingLetters() {
        for (int i = 0; i < wordLength; i++) {// scan the entire word
            if (lastLetter.equals(answerWord.substring(i, i + 1))) {// if a matching letter is found in the word
                answerButtons[i].setText(lastLetter);
                letterMatched = true;
            }
        }
    }

    /**
     * Turns the outcome of the last pick into feedback. On a match, the 1 passed to
     * showFeedbackToast only keeps the toast at the top. A miss spends a chance, and the third
     * miss ends the run: level returns to 0 and hints to 3, both are saved at once, and the
     * game-over dialog follows after its delay.
     */
    private void checkAnswer() {// check if word contains last picked letter
        if (letterMatched) {// show nice bunny
            showFeedbackToast(true, 1);// dummy
        } else {
            chances--;
            updateCounters();
            showFeedbackToast(false, chances);
            if (chances == 0) {
                gameOver = true;
                level = 0;
                hintCount = 3;// reset the game
                saveProgress();
                showResultDialog(0);// game over
            }
        }
        // Cleared for the next pick, because revealMatchingLetters never sets it back to false.
        letterMatched = false;
    }

    /**
     * Writes level and hintCount under the keys chosen for the current quiz type; commit writes
     * synchronously before returning.
     */
    private void saveProgress() {
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(levelKey, level);
        editor.putInt(hintsKey, hintCount);
        editor.commit();
    }// saveProgress

    /**
     * Rebuilds the player's word from the trimmed slot texts and compares it with the answer minus
     * its spaces, so ICE CREAM is matched as ICECREAM. On success it reveals the whole picture,
     * advances level, and then either awards hints or, past wordLimit, disables the buttons before
     * the delayed dialog.
     */
    private void checkWordComplete() {// check if word is complete
        String complete = "";
        for (int i = 0; i < answerButtons.length; i++) {// get complete word
            complete += answerButtons[i].getText().toString().trim();
        }
        if (complete.equals(answerWord.replace(" ", ""))) {// if complete == answer without spaces
            gameOver = true;// not really, just disable stuff while feedback is shown
            // Setting coverStage to 0 makes revealCover draw the picture with no question covers.
            coverStage = 0;
            revealCover();
            level++;
            // When level passes wordLimit the last word has been completed, so the hint, show and
            // letter buttons are disabled instead of awarding hints.
            if (level > wordLimit) {
                hintButton.setEnabled(false);
                showButton.setEnabled(false);
                for (int i = 0; i < letterButtons.length; i++) {
                    letterButtons[i].setEnabled(false);
                }
            } else {
                // Saving the new level together with the hints lets a reopened activity resume at
                // the next word.
                hintCount += 2;// bonus hint awarded
                saveProgress();
            }
            Handler handler = new Handler();
            // Waits 800 ms, and showResultDialog adds its own 600 ms, so the level dialog appears
            // about 1.4 s after the last letter.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;// left during the delay
                    if (level > wordLimit) {// game finished
                        // Only the premium value "yes" leads to the game-complete dialog; any
                        // other value shows the upgrade dialog.
                        if (premiumFlag.equals("yes"))
                            showResultDialog(2);
                        else showBuyProDialog();
                    } else showResultDialog(1);// win level
                }
            }, 800);
        }
    }// checkWordComplete

    /**
     * Builds an upgrade dialog whose layout, texts and text sizes depend on languageCode.
     */
    private void showBuyProDialog() {// show nice message
        int dialogId = R.layout.d_buypro1;// default
        // These two codes switch to the second dialog layout, and every other code keeps the
        // first.
        if (languageCode.equals("ar") || languageCode.equals("fa"))// Arabic, Farsi
            dialogId = R.layout.d_buypro2;
        // d_pro_, d_pro2_ and d_pro3_ plus the code, and icon_ plus appLanguage, are resolved by
        // name, so each supported code needs all of them; getString throws
        // Resources.NotFoundException when a lookup returns 0. The icon drawable name is that
        // string's value with p appended.
        String asking = getString(getResources().getIdentifier("d_pro_" + languageCode, "string", getPackageName())),
                explain = getString(getResources().getIdentifier("d_pro2_" + languageCode, "string", getPackageName())),
                adding = getString(getResources().getIdentifier("d_pro3_" + languageCode, "string", getPackageName())),
                iconName = getString(getResources().getIdentifier("icon_" + appLanguage, "string", getPackageName())) + "p";
        View view = getLayoutInflater().inflate(dialogId, null);
        ImageView bExit = (ImageView) view.findViewById(R.id.bExit),
                iIcon = (ImageView) view.findViewById(R.id.iIcon);
        TextView tDialog = (TextView) view.findViewById(R.id.tDialog),
                tDialog2 = (TextView) view.findViewById(R.id.tDialog2);
        ImageView bOk = (ImageView) view.findViewById(R.id.bOk);
        bOk.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()));
        if (languageCode.equals("fr") || languageCode.equals("ru")) {// change text size for French, Russian
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else if (languageCode.equals("ko") || languageCode.equals("chs") || languageCode.equals("cht") || languageCode.equals("th") || languageCode.equals("fa") || languageCode.equals("ar")) {// change text size for Korean, Chinese, Thai, Farsi, Arabic
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {//all other languages
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        // On the large layout the asking and adding texts go on separate lines; otherwise they are
        // joined by a space.
        tDialog.setText(asking + (largeLayout ? "\n" : " ") + adding);
        tDialog2.setText(explain);
        iIcon.setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        buyProDialog = adb.create();
        // Unlike the result dialog, this one is cancelable, so it can also be closed with back.
        buyProDialog.setCancelable(true);
        buyProDialog.setView(view);
        buyProDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        buyProDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        buyProDialog.show();
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProDialog.dismiss();
                final String appName = getString(R.string.app_url);
                // A market: URI opens only if some app handles it; otherwise startActivity throws
                // ActivityNotFoundException, and the web page is opened instead.
                try {// Google Play
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {// fall back to CafeBazaar
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/" + appName)));
                }
            }
        });
        bExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the default back action with a confirmation dialog; the real back happens only
     * through super.onBackPressed in the yes handler, which also plays the slide-out transition.
     */
    @Override
    public void onBackPressed() {// from device
        final View view = getLayoutInflater().inflate(R.layout.d_goback, null);
        ImageView iYes = (ImageView) view.findViewById(R.id.byes);
        ImageView iNo = (ImageView) view.findViewById(R.id.bno);
        iYes.requestLayout();
        iYes.getLayoutParams().height = buttonSize;
        iYes.getLayoutParams().width = buttonSize;
        iNo.requestLayout();
        iNo.getLayoutParams().height = buttonSize;
        iNo.getLayoutParams().width = buttonSize;
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        exitDialog = adb.create();
        exitDialog.setCancelable(true);
        exitDialog.setView(view);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        exitDialog.show();
        iYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                WordGuess.super.onBackPressed();
                overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
        });
        iNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }// onBackPressed

    /**
     * Back always works; every other button is ignored while gameOver is true, which covers the
     * end of a run and the pause after a completed word until startNewWord clears the flag.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iGoBack) {
            onBackPressed();
        } else {// not the back button
            if (!gameOver) {// only enable if not gameOver
                switch (view.getId()) {
                    case R.id.iSoundSwitch: {// toggle sound and store the setting
                        if (soundOff) {
                            soundOff = false;
                            soundButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
                        } else {
                            soundOff = true;
                            soundButton.setBackgroundResource(R.drawable.xroundbutton_g1_sml);
                        }
                        // The toggle is saved immediately with commit, under the same key that
                        // loadSettings reads.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(soundOffKey, soundOff);
                        editor.commit();
                        break;
                    }
                    case R.id.bHint:
                        // Once per word, and only while a hint remains: shows the answer's first
                        // letter on the hint button itself without filling a slot, and charges one
                        // hint, saved at once.
                        if (!hintUsed && hintCount > 0) {
                            hintUsed = true;
                            hintCount--;
                            updateCounters();
                            saveProgress();
                            hintButton.setText(answerWord.substring(0, 1));// show first letter
                        }
                        break;
                    case R.id.bShow:
                        // Each press costs one hint and removes one question cover. Starting from
                        // coverStage 2 after startNewWord, three presses move it to 1, 0 and -1,
                        // and the button is disabled when either the hints or the covers run out.
                        if (hintCount > 0 && coverStage >= 0) {
                            revealCover();
                            hintCount--;
                            updateCounters();
                            saveProgress();
                            if (hintCount == 0 || coverStage < 0) {// disable button
                                showButton.setEnabled(false);
                            }
                        }
                        break;
                    // Each letter id maps by position to the button at the same index in
                    // letterButtonIds.
                    case R.id.bletter1:
                        pickLetter(letterButtons[0]);
                        break;
                    case R.id.bletter2:
                        pickLetter(letterButtons[1]);
                        break;
                    case R.id.bletter3:
                        pickLetter(letterButtons[2]);
                        break;
                    case R.id.bletter4:
                        pickLetter(letterButtons[3]);
                        break;
                    case R.id.bletter5:
                        pickLetter(letterButtons[4]);
                        break;
                    case R.id.bletter6:
                        pickLetter(letterButtons[5]);
                        break;
                    case R.id.bletter7:
                        pickLetter(letterButtons[6]);
                        break;
                    case R.id.bletter8:
                        pickLetter(letterButtons[7]);
                        break;
                    case R.id.bletter9:
                        pickLetter(letterButtons[8]);
                        break;
                    case R.id.bletter10:
                        pickLetter(letterButtons[9]);
                        break;
                    case R.id.bletter11:
                        pickLetter(letterButtons[10]);
                        break;
                    case R.id.bletter12:
                        pickLetter(letterButtons[11]);
                        break;
                    case R.id.bletter13:
                        pickLetter(letterButtons[12]);
                        break;
                    case R.id.bletter14:
                        pickLetter(letterButtons[13]);
                        break;
                    case R.id.bletter15:
                        pickLetter(letterButtons[14]);
                        break;
                    case R.id.bletter16:
                        pickLetter(letterButtons[15]);
                        break;
                    case R.id.bletter17:
                        pickLetter(letterButtons[16]);
                        break;
                    case R.id.bletter18:
                        pickLetter(letterButtons[17]);
                }// switch
            }
        }
    }// onClick

    /**
     * requestWindowFeature must come before setContentView, which initViews calls. The calls that
     * follow run in dependency order: settings feed the sizes, sizes feed the views, and the views
     * must exist before startNewWord fills them and listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// make window full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // sdkLevel is also set in loadSettings; onResume reads it to choose the sound loader.
        sdkLevel = Build.VERSION.SDK_INT;
        loadSettings();
        computeSizes();
        initViews();// initialise layout items
        startNewWord();// set up the current level
        setListeners();
        // A level of 0 means a new or reset run, so the instructions are shown then.
        if (level == 0) showInstructions();
    }

    /**
     * Dismisses any dialog that is still showing so that none outlives the activity's window, then
     * calls the superclass last.
     */
    @Override
    protected void onDestroy() {
        if (instructionsDialog != null && instructionsDialog.isShowing()) {// dismiss window
            instructionsDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {// same here
            resultDialog.dismiss();
        }
        if (buyProDialog != null && buyProDialog.isShowing()) {// same here
            buyProDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {// same here
            exitDialog.dismiss();
        }
        super.onDestroy();// last
    }// onDestroy

    @Override
    protected void onPause() {
        // Releasing frees the loaded sounds, and setting the field to null makes the play calls in
        // showResultDialog skip until onResume reloads.
        if (soundPool != null) {// release the sounds while paused
            soundPool.release();
            soundPool = null;
        }
        super.onPause();// last
    }// onPause

    @Override
    protected void onResume() {
        // Sounds are reloaded on every resume, including the first, because onPause released them;
        // the version check picks the builder on API 21 and above.
        super.onResume();
        if (sdkLevel < Build.VERSION_CODES.LOLLIPOP)
            loadSoundsLegacy();
        else loadSoundsModern();
    }// onResume
}// class
