package com.jalriria.luvlingualearnenglishpro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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

/**
 * Verb Tenses Quiz
 *
 * Displays MULTI-CHOICE Questions and SENTENCE BUILDER exercises based on:
 * - Simple Present
 * - Simple Past
 * - Present Continuous (Present Progressive)
 */
public class ZGrammarVerbQEN extends Activity implements View.OnClickListener {

    //----------------------------------------------------------------------------------------------
    // VARIABLES
    //----------------------------------------------------------------------------------------------

    // Array that store the word list for the current quiz
    // (retrieved from included array resources)
    String[] wordList;

    // Data structures for words, lists of data from quiz,
    // and shuffled versions of the data sets
    private ArrayList<HashMap<String, String>> wordSet;
    /**
     * This is filled from wordSet before wordSet is shuffled.
     */
    private ArrayList<QuizItem> sentenceList;

    /**
     * This holds one "a2" sentence per row of the shuffled wordSet. Every entry but the last ends
     * with a newline.
     */
    private ArrayList<String> shuffledSentences;

    // Initialise UI elements
    private TextView scoreText, totalBar, backgroundBar,
            titleView, infoView, wordsView, sentenceView;
    private Button buttonA, buttonB, buttonC;
    /**
     * This must have as many slots as answerButtonIds, because every loop indexes it by
     * answerButtonIds.length. setupViews fills it.
     */
    private Button[] answerButtons = new Button[10];
    private ImageView nextButton, popupButton, okButton, cancelButton;

    // set / quiz number
    private int setNo;

    // one less than set number
    private int setIndex;

    // current score
    private int score;

    // index for questionList
    private int questionIndex;

    // index for sentenceList
    private int sentenceIndex;

    // number of steps of the progress bar
    private int barSteps = 8;

    // IDs of the word buttons for the sentence builder
    private int[] answerButtonIds = {R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7,
            R.id.button8, R.id.button9, R.id.button10};

    // icon size for dialog/popups
    private int dialogIconSize;

    // Width of progress bar for this layout / width of background bar
    private int barWidth;

    // Padding added to the width of the progress bar
    private int barPadding;

    // current progress bar width
    private int scoreProgress;

    // width added to the progress bar for each answered question
    private int scoreStep;

    // number of words for current sentence
    private int wordCount;

    // number of words selected for current sentence
    private int pickedCount;

    // Variables to store shared preferences and keys to access shared preferences
    private String scoreKey, hideAnswersKey, languageCode, scoreGradeKey,
            appLanguage, premiumState, scoreLabel, verbKey, grammarType, exampleText;

    // Variables to store words and options retrieved from quiz data
    private String question, correctWord, choice1, choice2, choice3, builtSentence, pickedWord = "";

    // Variables to store user answers / clicked answers, logs and questions are
    // transferred to 'Answer' Activity
    private String correctLog = "", answerLog = "", questionLog = "";

    // Final score showing on smiley face in 'Answer' Activity
    private int finalScore;

    // Delay time (milliseconds) to show correct or incorrect dialong boxes
    private long showDelay = 1800, exitDelay = 1900;

    // Durations (milliseconds) of the fade out and fade in animations
    private long fadeOutDuration = 500, fadeInDuration = 500;

    // Boolean to check if the layout is Large (true) or Normal (false)
    private boolean largeLayout;

    // This variable keeps track of if the user wants the answer dialogs hidden (true)
    // or shown (false)
    private boolean hideAnswers;

    // This variable keeps track of the on-screen buttons from being clicked again
    private boolean answerLocked;

    // This variable keeps track of the quiz progress. Was the quiz completed?
    // Controls the BACK button
    private boolean quizFinished;

    // When true, the BACK button opens the results instead of the BACK Dialog
    private boolean exiting;

    // Dialog that is shown when the BACK button is pressed.
    private android.support.v7.app.AlertDialog backDialog;
    /**
     * This is the same "prefs_string" file in loadQuiz, toggleShowAnswers and saveScoreAndClose.
     */
    SharedPreferences prefs;


    //----------------------------------------------------------------------------------------------
    // QUIZ METHODS
    //----------------------------------------------------------------------------------------------

    /**
     * Loads the Quiz into the proper data structures to be used in the quiz.
     */
    private void loadQuiz() {
        // Load the quiz parameters from the previous activity
        Bundle bundle = getIntent().getExtras();
        // With extras present, a missing SET_NO reads as 0 (setIndex becomes -1) and a missing
        // GRAMMAR_TYPE reads as null. The defaults below apply only when there are no extras at
        // all.
        if (bundle != null) {
            setNo = bundle.getInt("SET_NO");
            grammarType = bundle.getString("GRAMMAR_TYPE");
        } else {
            setNo = 1;
            grammarType = "simp_pres";
        }

        // Get the array data in the string arrays directory
        // If the grammar type is simple present
        if (grammarType.equals("simp_pres")) {
            // Each grammar type picks its own word array, score key, grade string and data file
            // name. The three branches must stay parallel.
            wordList = getResources().getStringArray(R.array.verbs1_en);
            // Gets the name of the key to save the data to shared preferences
            scoreKey = getString(R.string.sp_keyvq1);
            // Gets the grade string for this grammar type
            scoreGradeKey = getString(R.string.verbsg1_en);
            // Variable used to access proper Quiz Database storage file
            verbKey = "verbs_1";

            // If the grammar type is simple past
        } else if (grammarType.equals("simp_past")) {
            wordList = getResources().getStringArray(R.array.verbs2_en);
            scoreKey = getString(R.string.sp_keyvq2);
            scoreGradeKey = getString(R.string.verbsg2_en);
            verbKey = "verbs_2";

            // If the grammar type is present continuous
        } else if (grammarType.equals("pres_cont")) {
            // Any other grammarType leaves wordList, scoreKey, scoreGradeKey and verbKey null, and
            // loadQuizData then receives a null verbKey.
            wordList = getResources().getStringArray(R.array.verbs3_en);
            scoreKey = getString(R.string.sp_keyvq3);
            scoreGradeKey = getString(R.string.verbsg3_en);
            verbKey = "verbs_3";
        }

        // Check Shared Preferences for stored data
        // Gets the name of the key to save/load data to shared preferences
        hideAnswersKey = getString(R.string.sp_keypo);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Get the user's current app Language to store
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        // Get the user's current Layout setting to store
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Get whether the user currently hides the answer dialogs
        hideAnswers = prefs.getBoolean(hideAnswersKey, false);

        // Get the app language and premium state from the resources
        appLanguage = getString(R.string.app_language);
        // A build value other than "no" is used as it is. Only "no" falls back to the stored flag,
        // which itself defaults to "no".
        premiumState = getString(R.string.is_premium);

        // If the app is not built as the premium version
        if (premiumState.equals("no")) {
            // Use the premium state stored in Shared Preferences
            premiumState = prefs.getString(getString(R.string.i_premium), "no");
        }

        // If the user hides the answer dialogs
        if (hideAnswers) {
            // Shortens the delay before closing the dialog box
            showDelay = 500;
            // Shortens the delay before switching to the next screen
            exitDelay = 600;
        }

        // Get String data that matches current language to display proper scores
        scoreLabel = getString(getResources().getIdentifier("score_" + languageCode,
                "string", getPackageName()));
        // Zero-based index of the set
        setIndex = setNo - 1;

        // Load the Quiz Database data for this set
        wordSet = MenuData.getItems(this, verbKey, "item", "v" + String.valueOf(setNo));
        // Example text built from the first four sentences
        exampleText = "EX:\n" + wordSet.get(0).get("a2") + "\n\n" + wordSet.get(1).get("a2")
                + "\n\n" + wordSet.get(2).get("a2") + "\n\n" + wordSet.get(3).get("a2") + "\n\n---\n\n";
        // Build the Sentence Builder items from the "q2" and "a2" fields
        sentenceList = QuizItem.createList(wordSet, "q2", "a2");

        // Shuffle the Quiz Database data
        Collections.shuffle(wordSet);

        // This is rebuilt from scratch in the same order as the shuffled wordSet.
        shuffledSentences = new ArrayList<>();

        // For every sentence in the shuffled Database Quiz
        for (int i = 0; i < wordSet.size(); i++) {
            // Get the sentence
            String thisSentence = wordSet.get(i).get("a2");

            // If the sentence isn't last
            if (i < (wordSet.size() - 1)) {
                // Leaving the last sentence without "\n" means joining the entries gives no
                // trailing newline.
                thisSentence = thisSentence + "\n";
            }

            // Add the sentence to the new ArrayList
            shuffledSentences.add(thisSentence);
        }
    }

    /**
     * Picks a word to sort into a sentence for the Sentence Builder (Buttons 1 to 10).
     * Turns the button green and keeps track of the number of words selected
     * and adds the words to the display to build or view the current sentence.
     */
    private void pickWord(Button thisButton) {
        // Adds 1 to the count of picked words
        pickedCount++;

        // Set the matching answer button to green
        thisButton.setBackgroundResource(R.drawable.xmulti_g1);

        // Disable button so it can't be pressed again
        thisButton.setEnabled(false);

        // Get word from the button text
        pickedWord = thisButton.getText().toString();

        // Adds the word to the current sentence, the TextView shows 'builtSentence'
        builtSentence = builtSentence + pickedWord;

        // If there are still more words needed to be picked to build sentence
        if (pickedCount < wordCount) {
            // Add word to current built sentence and include a space (" ") to separate new words
            builtSentence = builtSentence + " ";
        }
        // Display the words selected to build the sentence
        sentenceView.setText(builtSentence);
    }

    /**
     * Checks if the selected answer is correct or incorrect.
     * Updates the visual representation for correct and incorrect answers.
     */
    private void checkAnswer(String clickedAnswer) {
        // So the user cannot click another button until the next question is shown
        answerLocked = true;

        // If there are still multi-choice questions left (not displaying the sentences yet)
        if (questionIndex < wordSet.size()) {
            // If the clicked answer is correct
            if (clickedAnswer.equals(correctWord)) {
                // Each multi-choice question and each sentence is worth 10 points. Wrong answers
                // cost nothing.
                score += 10; // sets correct answer value to 10

                // If hideAnswers is false, show the Dialog
                if (!hideAnswers) {
                    // Feedback popups appear only while hideAnswers is false. When it is true, the
                    // quiz moves on without a popup, after the shorter 500 ms delay.
                    showFeedbackDialog(true, correctWord);
                }
            } else { // The clicked answer is incorrect, as it doesn't match the correct word

                // If hideAnswers is false, show the Dialog
                if (!hideAnswers) {
                    showFeedbackDialog(false, correctWord);
                }
            }

            // Adds the question, the correct word and the user's answer to the
            // strings that keep track of all of the questions, correct words and answers
            questionLog = questionLog + question + ",,";
            // The three logs are parallel lists separated by ",," and each ends with a trailing
            // ",,". Every answered item must add exactly one entry to each log, in the same order.
            // A question or answer containing ",," would shift the entries.
            correctLog = correctLog + correctWord + ",,";
            answerLog = answerLog + clickedAnswer + ",,";

            // Prints the question, the correct word and the answer to the log
            Log.d("qWord", question);
            Log.d("correctWord", correctWord);
            Log.d("clickedAnswer", clickedAnswer);

            // Increments the question pool to move onto the next question
            questionIndex++;

            // If all multi-choice questions were answered, check the Sentence Builder
        } else {
            // Disable the OK and cancel buttons until the next sentence is shown
            okButton.setEnabled(false);
            // OK and cancel stay disabled through the delay. showSentence re-enables them for the
            // next sentence, so a sentence cannot be submitted twice.
            cancelButton.setEnabled(false);

            // If the user gets the sentence correct, it matches the correct string for
            // this sentence
            if (builtSentence.equals(correctWord)) {
                // This is an exact string match. pickWord joins the picked words with single
                // spaces and adds no space after the last one, so the "a2" answer must be the "q2"
                // parts, in order, joined by single spaces. Pressing OK before every word is
                // picked leaves a trailing space in builtSentence, so that sentence is always
                // scored as wrong.
                score += 10; // sets correct answer value to 10

                // If hideAnswers is false, show the dialog box showing correct message
                if (!hideAnswers) {
                    showFeedbackDialog(true, correctWord);
                }

                // Adds the question and the correct sentence (as correct word and as answer)
                // to the strings that keep track of all of the questions, correct words and answers
                questionLog = questionLog + question + ",,";
                correctLog = correctLog + correctWord + ",,";
                // The sentence matched, so the correct sentence is logged as the user's answer.
                answerLog = answerLog + correctWord + ",,";

                // Prints the question, the correct sentence and the answer to the log
                Log.d("qWord", question);
                Log.d("correctWord", correctWord);
                Log.d("YourSent", correctWord);

                // If the user gets the Sentence Builders incorrect
            } else {

                // Adds the question, the correct sentence and the user's sentence
                // to the strings that keep track of all of the questions,
                // correct words and answers
                questionLog = questionLog + question + ",,";
                correctLog = correctLog + correctWord + ",,";
                // The user's wrong sentence is stored with a space before the separator, unlike
                // the other log entries.
                answerLog = answerLog + builtSentence + " ,,";

                // If hideAnswers is false, show the dialog box showing the correct sentence
                if (!hideAnswers) {
                    showFeedbackDialog(false, correctWord);
                }

                // Prints the question, the correct sentence and the user's sentence to the log
                Log.d("qWord", question);
                Log.d("correctWord", correctWord);
                Log.d("DisplayedSent", builtSentence);
            }
            // Increments the sentence pool to move onto the next sentence
            sentenceIndex++;
        }

        // Increments the progress bar by one step for each answered question
        scoreProgress += scoreStep;

        // Updates the progress bar status on screen after each answer
        updateScoreBar();

        // If there are still multi-choice questions in the quiz
        if (questionIndex < wordSet.size()) {
            // Go to next question after delay
            new Handler().postDelayed(new Runnable() {
                // The next question is posted with the same showDelay as the popup's dismissal, so
                // it appears just as the popup closes.
                @Override
                public void run() {
                    // Loads the next word question
                    showNextWord();
                }
                // After the handler finishes its delay, execute
            }, showDelay);

            // If there are no questions left to show, show Sentence Builder exercise
        } else {
            // If there are sentences left to show
            if (sentenceIndex < sentenceList.size()) {
                // If the user just finished the multi-choice questions
                if (sentenceIndex == 0) {
                    // Immediately fade out the Question words
                    fadeOutWords();
                    // After delay, fade in the Sentence Builder controls and then show the sentence
                    new Handler().postDelayed(new Runnable() {
                        // This runs only once, after the last multi-choice answer. showDelay is
                        // never shorter than fadeOutDuration (500 ms), so the question words have
                        // faded before the sentence controls fade in.
                        @Override
                        public void run() {
                            // Fade in the Sentence Builder controls
                            fadeInControls();
                            // Load the next sentence
                            showSentence();
                        }
                        // After the handler finishes its delay, execute
                    }, showDelay);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSentence();
                        }
                    }, showDelay);
                }

                // If no more questions are available, end quiz and tally score
            } else {
                // Disable the OK and cancel buttons
                okButton.setEnabled(false);
                // This is the end of the quiz. Everything clickable is disabled before the score
                // is saved and the results are opened.
                cancelButton.setEnabled(false);

                // Disable the word buttons
                for (int i = 0; i < answerButtonIds.length; i++) {
                    answerButtons[i].setEnabled(false);
                }
                // Updated quiz progress status, as it is finished
                quizFinished = true;

                // saveScoreAndClose computes finalScore as score * 100 / 80 with integer division,
                // so 80 points (eight correct answers) gives exactly 100 and 50 points gives 62. A
                // score of 0 saves nothing and leaves finalScore at 0 for the results. It ends by
                // calling onBackPressed, which sees quizFinished and opens the results instead of
                // the back dialog.
                saveScoreAndClose();
            }
        }
    }

    /**
     * Display popup dialog box when an answer is clicked. If correct, show a happy bunny with the
     * correct word. If incorrect, show a sad bunny with the correct word. Both disappear after
     * 'showDelay'.
     */
    private void showFeedbackDialog(boolean correct, String theWord) {

        // Inflates the layout of the dialog
        View theView = getLayoutInflater().inflate(R.layout.d_answer2, null);

        // UI Elements for the dialog popup box
        ImageView feedBackBg = theView.findViewById(R.id.iBunny);
        TextView thisWord = theView.findViewById(R.id.tAnswer);
        ImageView next = theView.findViewById(R.id.bNext);

        // Sets the text size based on the layout of the app
        // If it is a normal layout
        if (!largeLayout) {
            // Make the text in the dialog box a little smaller
            thisWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        } else {
            // Make the text in the dialog box larger
            thisWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        }

        // If the user gets the question correct
        if (correct) {
            // Show a happy bunny rabbit
            feedBackBg.setImageResource(R.drawable.i_bunnysml);
        } else {// If the user gets the answer incorrect
            // Show a sad bunny rabbit
            feedBackBg.setImageResource(R.drawable.i_bunnysad);
        }

        // Set the text for the dialog box to the user
        thisWord.setText(theWord);

        // Do not show the next button
        next.setVisibility(View.GONE);

        // Instantiates the AlertDialog
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();

        // The dialog cannot be cancelled by the user
        dialog.setCancelable(false);

        // Put the View containing the UI elements for the dialog box on the dialog box
        dialog.setView(theView);

        // Get the window that hosts the dialog
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Show the dialog box
        dialog.show();

        // Create a new handler to dismiss the dialog after the duration set in the "showDelay" variable
        new Handler().postDelayed(new Runnable() {
            // showDelay is read when the popup is created. Toggling show answers while it is open
            // does not change when this popup closes.
            @Override
            public void run() {
                // Stop the dialog box from being shown
                dialog.dismiss();
            }
            // Make the Handler run for the time assigned to 'showDelay'
        }, showDelay);
    }

    /**
     * Sizes and sets up the views of the quiz layout
     */
    private void setupViews() {

        // Assign variable to the device screen size properties (for better layout sizing)
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // Assign variables and calculate values for Layout Sizing (dialog and progress bar)
        int iconSize = screenHeight / 10;

        dialogIconSize = screenWidth / 4;

        int barHeight = screenHeight / 15;

        // This uses integer division. On a 1080 x 1920 screen, scoreStep = 360 / 8 = 45, iconSize
        // = 192, dialogIconSize = 270 and barHeight = 128.
        scoreStep = (screenWidth / 3) / barSteps;

        if (screenWidth < 800) {
            barPadding = 40;
        } else {
            barPadding = 80;
        }

        // Continuing the example, a width of 1080 uses 80 px padding, so barWidth = 45 * 8 + 80 =
        // 440. At width 720 it is 30 * 8 + 40 = 280.
        barWidth = (scoreStep * barSteps) + barPadding;

        // Display the XML content layout on the screen
        setContentView(R.layout.z_gram_quiz_en);

        // Find Views by ID in XML layout and assign them to corresponding objects
        titleView = findViewById(R.id.tTitle);
        infoView = findViewById(R.id.tInfo);
        nextButton = findViewById(R.id.bNext);
        popupButton = findViewById(R.id.bPopup);
        wordsView = findViewById(R.id.tWords);
        buttonA = findViewById(R.id.buttonA);
        buttonB = findViewById(R.id.buttonB);
        buttonC = findViewById(R.id.buttonC);
        okButton = findViewById(R.id.bOk);
        cancelButton = findViewById(R.id.bCancel);
        sentenceView = findViewById(R.id.tSentence);

        // Initialise score bar in layout
        RelativeLayout scoreBar = findViewById(R.id.rScoreBar);
        scoreText = scoreBar.findViewById(R.id.tScoreText);
        totalBar = scoreBar.findViewById(R.id.tTotal);
        backgroundBar = scoreBar.findViewById(R.id.tBkgd);

        // Dynamically set sizes using calculated pixel values depending on screen size
        scoreBar.getLayoutParams().width = barWidth + 4;
        // The container is 4 px wider and taller than the bars inside it.
        scoreBar.getLayoutParams().height = barHeight + 4;
        scoreText.setHeight(barHeight);
        totalBar.setHeight(barHeight);
        backgroundBar.setHeight(barHeight);

        // Update progress bar / score based on quiz performance
        updateScoreBar();

        // Change background of popup button based on 'show answers' preference
        // If the user is not showing the answers in this quiz
        if (!hideAnswers) {
            // If it is a small layout
            if (!largeLayout) {
                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
            } else {// The layout is large
                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2);
            }

            // The user is showing the answers
        } else {
            // If it is a small layout
            if (!largeLayout) {
                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
            } else {
                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2);
            }
        }

        // Indicate to the layout that you want to make changes the "popup" button
        popupButton.requestLayout();

        // Assign the default size to the button at run-time
        popupButton.getLayoutParams().height = iconSize;
        // The new size is taken up in the next layout pass, which runs after this method returns.
        popupButton.getLayoutParams().width = iconSize;

        // Indicate to the layout that you want to make changes the "okButton" button
        okButton.requestLayout();

        // Assign the default size to the button at run-time
        okButton.getLayoutParams().height = iconSize;
        okButton.getLayoutParams().width = iconSize;

        // Indicate to the layout that you want to make changes the "cancelButton" button
        cancelButton.requestLayout();

        // Assign the default size to the button at run-time
        cancelButton.getLayoutParams().height = iconSize;
        cancelButton.getLayoutParams().width = iconSize;

        // Loop through 'answerButtons' array
        // This array contains all of the word option buttons on screen
        for (int i = 0; i < answerButtonIds.length; i++) {
            // The word buttons are found here, so setupViews must run before fadeInControls,
            // showSentence or resetSentence index answerButtons.
            answerButtons[i] = findViewById(answerButtonIds[i]);
            answerButtons[i].setOnClickListener(this);
            // The word buttons start GONE and take no space until the sentence phase.
            answerButtons[i].setVisibility(View.GONE);

            // Change font size based on layout type
            if (!largeLayout) {
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            } else {
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            }
        }

        // Change font size based on layout type
        if (!largeLayout) {
            // Change the font size of elements being used in the layout if the device
            // is using the small layout setting
            buttonA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            buttonB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            buttonC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        } else {
            buttonA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
            buttonB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
            buttonC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        }

        titleView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        sentenceView.setVisibility(View.GONE);
        showNextWord();
    }

    /**
     * Set up and style the progress bar
     */
    private void updateScoreBar() {
        // Set progress bar values depending on the questions completed by the
        // user for the quiz
        backgroundBar.setWidth(barWidth);
        // An empty bar draws nothing rather than just the padding. Otherwise the width is padding
        // plus steps: with a step of 45 and padding of 80, three answers give 215 and eight give
        // 440, which equals barWidth.
        if (scoreProgress == 0) {
            totalBar.setWidth(0);
        } else if (scoreProgress == barWidth) {
            totalBar.setWidth(barWidth);
        } else {
            totalBar.setWidth(barPadding + scoreProgress);
        }
        // scoreLabel is joined to the score with nothing between them, so any separator must be
        // part of the label string.
        scoreText.setText(scoreLabel + String.valueOf(score));
    }

    /**
     * Set up the quiz listeners
     */
    private void bindListeners() {
        popupButton.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Fade out words being displayed before construction sentences.
     */
    private void fadeOutWords() {
        // Fade out the Question words being shown
        wordsView.animate().alpha(0)
                .setDuration(fadeOutDuration)
                .setListener(new AnimatorListenerAdapter() {
                    // After the fade the view is set to GONE, so it takes no clicks or space. Its
                    // alpha stays 0 afterwards.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the animation is complete, set the visibility to GONE to reset it
                        wordsView.setVisibility(View.GONE);
                    }
                });

        // Fade out Button A - the word choice buttons
        buttonA.animate().alpha(0)
                .setDuration(fadeOutDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the animation is complete, set the visibility to GONE to reset it
                        buttonA.setVisibility(View.GONE);
                    }
                });

        // Fade out Button B - the word choice buttons
        buttonB.animate().alpha(0)
                .setDuration(fadeOutDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the animation is complete, set the visibility to GONE to reset it
                        buttonB.setVisibility(View.GONE);
                    }
                });

        // fade out Button C - the word choice buttons
        buttonC.animate().alpha(0)
                .setDuration(fadeOutDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the animation is complete, set the visibility to GONE to reset it
                        buttonC.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Fade in all new controls for Sentence Builder
     */
    private void fadeInControls() {

        // OK button
        // Make the OK button transparent
        okButton.setAlpha(0f);

        // Make the cancel button transparent
        cancelButton.setAlpha(0f);

        // Make the text field where the sentence is built transparent
        sentenceView.setAlpha(0f);

        // Show OK button, but transparent
        okButton.setVisibility(View.VISIBLE);

        // Show Cancel button, but transparent
        cancelButton.setVisibility(View.VISIBLE);

        // Show the text field where the sentence is built, but make it transparent
        sentenceView.setVisibility(View.VISIBLE);

        // Fade in button, set duration and then change from transparent to solid
        okButton.animate()
                .alpha(1f)
                .setDuration(fadeInDuration)
                .setListener(null);

        // Fade in button, set duration and then change from transparent to solid
        cancelButton.animate()
                .alpha(1f)
                .setDuration(fadeInDuration)
                .setListener(null);

        // Fade in text field, set duration and then change from transparent to solid
        sentenceView.animate()
                .alpha(1f)
                .setDuration(fadeInDuration)
                .setListener(null);

        // All ten buttons are faded in here. showSentence runs right after and hides the ones
        // beyond wordCount.
        for (int i = 0; i < answerButtonIds.length; i++) {

            // Show buttons
            answerButtons[i].setVisibility(View.VISIBLE);

            // Make sure the buttons are transparent
            answerButtons[i].setAlpha(0f);

            // Fade in buttons, set duration and then change from transparent to solid
            answerButtons[i].animate()
                    .alpha(1f)
                    .setDuration(fadeInDuration)
                    .setListener(null);
        }
    }

    /**
     * Set up the screen views with the new question.
     */
    private void showNextWord() {
        // Get word from the wordSet
        HashMap<String, String> aWordChoice = wordSet.get(questionIndex);

        // Set the correct answer
        correctWord = aWordChoice.get("a");

        // Select three words for buttons (one correct, two random)
        ArrayList<String> randomList = new ArrayList<>();

        randomList.add(aWordChoice.get("d1"));
        randomList.add(aWordChoice.get("d2"));
        randomList.add(aWordChoice.get("d3"));

        // Shuffle these three random word choices
        Collections.shuffle(randomList);

        // Remove one of three random words, so two different ones display for each quiz item
        randomList.remove(2);

        // Add the correct word to the array of three words
        randomList.add(correctWord);

        // The second shuffle puts the correct word on a random one of the three buttons.
        Collections.shuffle(randomList);

        // Assign the three words to button1,2,3 variables
        choice1 = randomList.get(0);
        choice2 = randomList.get(1);
        choice3 = randomList.get(2);

        // question must be set before showQuestionText, which displays it.
        question = aWordChoice.get("q");

        showQuestionText();

        // Set button text to match word options from database
        buttonA.setText(choice1);
        buttonB.setText(choice2);
        buttonC.setText(choice3);

        // Resets the backgrounds of the answer buttons
        buttonA.setBackgroundResource(R.drawable.xmulti_b1);
        buttonB.setBackgroundResource(R.drawable.xmulti_b1);
        buttonC.setBackgroundResource(R.drawable.xmulti_b1);

        // Resets the boolean to allow answer buttons to be clicked again
        answerLocked = false;
    }

    /**
     * Show the shuffled words of the next sentence on the word buttons.
     */
    private void showSentence() {
        QuizItem aSentence = sentenceList.get(sentenceIndex);
        correctWord = aSentence.getAnswer();
        question = aSentence.getQuestion();
        builtSentence = "";
        pickedCount = 0;
        // Each "q2" entry is a comma-separated word list. Spaces next to a comma stay in the
        // button text and so end up in the built sentence. For example, "She,is,reading" gives
        // three buttons, and picking them in order builds "She is reading". Trailing empty parts
        // are dropped by split.
        String[] thisQuestion = question.split(",");
        ArrayList<String> allAnswers = new ArrayList<>(Arrays.asList(thisQuestion));

        Collections.shuffle(allAnswers);

        // The shuffled copy has the same length as thisQuestion, so wordCount matches the number
        // of buttons filled below.
        wordCount = thisQuestion.length;

        // There are only ten word buttons, so a sentence must split into at most ten parts. With
        // more, only ten shuffled words get a button, pickedCount never reaches wordCount, and the
        // built sentence can never match.
        for (int i = 0; i < answerButtonIds.length; i++) {
            // Show each button as it is needed
            if (i < wordCount) {
                answerButtons[i].setVisibility(View.VISIBLE);
                answerButtons[i].setEnabled(true);
                answerButtons[i].setText(allAnswers.get(i));
                answerButtons[i].setBackgroundResource(R.drawable.xmulti_b1);
                // Hide all buttons after the last word
            } else {
                // INVISIBLE, unlike GONE, keeps the unused button's space in the layout.
                answerButtons[i].setVisibility(View.INVISIBLE);
            }
        }

        // Clean up from last question
        sentenceView.setText(builtSentence);
        // This re-enables the OK and cancel buttons that checkAnswer disabled for the previous
        // sentence.
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Shows and styles the Question text at the top of a quiz item.
     */
    private void showQuestionText() {

        wordsView.setText(question);

        // If it is a small layout
        if (!largeLayout) {
            // Make the text for questions normal
            wordsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else {
            wordsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
        }
    }

    /**
     * Clears out the current sentence build and all highlighted tiles.
     */
    private void resetSentence() {
        // Resets the number of words selected for current sentence
        pickedCount = 0;
        // Clears out the current sentence string being built
        builtSentence = "";
        // Clears out the current sentence displayed to the user
        sentenceView.setText(builtSentence);

        // Only the first wordCount buttons are in use; the rest are INVISIBLE and stay untouched.
        for (int i = 0; i < wordCount; i++) {
            // Reset the background of the word button
            answerButtons[i].setBackgroundResource(R.drawable.xmulti_b1);
            // Enable the button so it can be pressed again
            answerButtons[i].setEnabled(true);
        }
    }

    /**
     * Toggles the 'show answers' preference, saves it and shows a popup message.
     */
    private void toggleShowAnswers() {
        // Get String data that matches current language to display proper message in popup
        String popMessage = getString(getResources().getIdentifier("show_answers_off_"
                + languageCode, "string", getPackageName()));

        // If the user currently hides the answer dialogs
        if (hideAnswers) {
            // Set hideAnswers to false
            hideAnswers = false;

            //If it is a small layout
            if (!largeLayout) {
                // Button Image smaller
                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
            } else {
                // Normal button image
                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2);
            }

            // Get String data to display in popup on
            popMessage = getString(getResources().getIdentifier("show_answers_on_"
                    + languageCode, "string", getPackageName()));

            // Restore the longer delay for closing the feedback dialogs
            showDelay = 1800;

            // Restore the longer delay before opening the results
            exitDelay = 1900;
            // If the user shows the answer dialogs
        } else {
            //Set hideAnswers to true
            hideAnswers = true;
            // If the user has a small layout setting
            if (!largeLayout) {
                // Show the button in small size
                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
            } else {
                // Show the button in normal size
                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2);
            }

            // Shorten the delay (milliseconds) before moving to the next question
            showDelay = 500;

            // Shorten the delay (milliseconds) before opening the results
            exitDelay = 600;
        }

        // Saves remaining data to Shared Preferences
        // Initialises Shared Preferences for storing data
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        // Opens the Shared Preferences to save data
        SharedPreferences.Editor editor = prefs.edit();

        // Updates 'hideAnswers' preference in Shared Preferences
        editor.putBoolean(hideAnswersKey, hideAnswers);

        // Commits the data synchronously
        editor.commit();

        // Inflates the layout to show toast popup message
        View theView = getLayoutInflater().inflate(R.layout.d_toast,
                null);

        // Initialise TextView in popup layout used for the message
        TextView toastMessage = theView.findViewById(R.id.toast_text);

        // If it is a small layout setting
        if (!largeLayout) {
            // Small layout setting for the Text size
            toastMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        } else {// If it is a large layout setting
            // Large layout setting for the Text size
            toastMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        }

        // Sets the message retrieved earlier to the text field being shown in the dialog box
        toastMessage.setText(popMessage);

        // Instantiate the AlertDialog to display
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();

        // The dialog cannot be cancelled by the user
        dialog.setCancelable(false);

        // Put the View containing the UI elements for the dialog box on the dialog box
        dialog.setView(theView);

        // Get the window that hosts the dialog
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Show the dialog box
        dialog.show();

        // Create a new handler to dismiss the dialog after one second
        new Handler().postDelayed(new Runnable() {
            // This uses a fixed one-second display, independent of showDelay.
            @Override
            public void run() {
                // Stop the dialog box from being shown
                dialog.dismiss();
            }
        }, 1000);
    }

    /**
     * Save the current score value to the proper preference and terminate the activity.
     */
    private void saveScoreAndClose() {
        // If the user has at least one point on their score
        if (score > 0) {
            // Multiply score by 100 and divide by 80 to get percent value
            finalScore = ((score * 100) / 80);

            // Enables access to key values in Shared Preferences to apply saved user
            // scores to quizzes
            prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

            // Gets the scores stored in the current key
            String currentScore = prefs.getString(scoreKey, "0");

            // Puts the new score for this set into the stored scores
            String newScores = AppUtils.mergeScore(currentScore, finalScore, setIndex);

            // Opens the Shared Preferences to save data
            SharedPreferences.Editor editor = prefs.edit();

            // Sets the new scores
            editor.putString(scoreKey, newScores);

            // Commit the Shared Preference save
            editor.commit();
        }

        // By this point, the quiz has been completed, set quiz finished to true
        quizFinished = true;

        // Opens the results through the BACK button handling
        onBackPressed();
    }

    /**
     * Displays the results to the user.
     */
    private void openResults() {
        // Switches from Quiz Activity to Answer Activity after delay
        new Handler().postDelayed(new Runnable() {
            // exitDelay is kept 100 ms longer than showDelay (1900 vs 1800, or 600 vs 500). This
            // lets the feedback popup for the last answer close before the results screen starts.
            @Override
            public void run() {
                // A back press during the delay posts this again; the first run finishes the quiz.
                if (isFinishing()) return;
                // Sets up the Answer Activity to be shown with data attached
                Intent intent = new Intent(ZGrammarVerbQEN.this,
                        ZGrammarVerbAnsEN.class);

                // Attaches the score, the questions, correct words and answers
                // and the quiz set
                intent.putExtra("SCORE", finalScore);
                // ZGrammarVerbAnsEN reads these extras by name. The three logs are the
                // ",,"-separated parallel lists built in checkAnswer.
                intent.putExtra("ALL_QUESTIONS", questionLog);
                intent.putExtra("ALL_CORRECTS", correctLog);
                intent.putExtra("ALL_ANSWERS", answerLog);
                intent.putExtra("SET_NO", setNo);
                intent.putExtra("GRAMMAR_TYPE", grammarType);

                // Launches the new Activity
                startActivity(intent);

                // Slide transition animation from the right
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);

                // Closes the activity associated with the call to this method, saves
                // resources
                finish();
            }
        }, exitDelay);
    }

    /**
     * Handle what happens when the BACK button is pressed.
     */
    @Override
    public void onBackPressed() {
        // If the quiz has not been completed yet
        if (!quizFinished && !exiting) {
            // Inflates the layout to show dialog pop up message
            View theView = getLayoutInflater().inflate(R.layout.d_goback,
                    null);

            // Get UI elements for dialog
            ImageView byes = theView.findViewById(R.id.byes);
            ImageView bno = theView.findViewById(R.id.bno);

            // Indicate to the layout that you want to make changes the "byes" button
            byes.requestLayout();

            // Assign the default size to the button at run-time
            byes.getLayoutParams().height = dialogIconSize;
            byes.getLayoutParams().width = dialogIconSize;

            // Indicate to the layout that you want to make changes the "bno" button
            bno.requestLayout();

            // Assign the default size to the button at run-time
            bno.getLayoutParams().height = dialogIconSize;
            bno.getLayoutParams().width = dialogIconSize;

            // Instantiate the AlertDialog to display
            backDialog = new android.support.v7.app.AlertDialog.Builder(this)
                    .create();

            // The dialog can be cancelled by the user
            backDialog.setCancelable(true);

            // Put the View containing the UI elements for the dialog box on the dialog box
            backDialog.setView(theView);

            // Get the window that hosts the dialog
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The window animation is set before show() so that it applies when the dialog
            // appears.
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            // Show the dialog box
            backDialog.show();

            // Leave the quiz if the yes button is clicked
            byes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back dialog is dismissed before the activity is finished, so it does not
                    // outlive the activity.
                    backDialog.dismiss();

                    // The default back handling finishes this activity without saving a score.
                    ZGrammarVerbQEN.super.onBackPressed();

                    // Slide animation when the 'back' button is pressed
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });

            // Dismiss Popup message if the no button is clicked
            bno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                }
            });

            // If the quiz is finished, open the results to the user.
        } else {
            // Open results and then finish current quiz
            openResults();
        }
    }

    /**
     * Handle what happens when each layout is clicked.
     */
    @Override
    public void onClick(View thisView) {

        // Handle changes that depend on what the user clicked on next
        switch (thisView.getId()) {

            // If the 'OK' button is clicked, check the sentence built by the user
            case R.id.bOk:
                // In the sentence phase checkAnswer does not read this argument; it compares
                // builtSentence. OK stays GONE until the sentence controls fade in, so it is never
                // pressed during multi-choice.
                checkAnswer("");
                break;

            // If the cancel button is clicked, clear the picked words
            case R.id.bCancel:
                // Cancel clears every picked word, not just the last one.
                resetSentence();
                break;

            // Check the answer when button a only when a Multichoice Quiz Question is shown
            case R.id.buttonA:
                // If the answer hasn't already been clicked
                if (!answerLocked) {
                    // answerLocked is set by checkAnswer and cleared only in showNextWord. After
                    // the last multi-choice answer it stays true, so clicks on A, B or C while
                    // they fade out are ignored.
                    checkAnswer(choice1);
                    // The clicked choice gets the same highlight whether it was right or wrong.
                    // The right or wrong result is shown only by the feedback popup.
                    buttonA.setBackgroundResource(R.drawable.xmulti_g1);
                }
                break;

            // Check the answer when button b only when a Multichoice Quiz Question is shown
            case R.id.buttonB:
                // If the answer hasn't already been clicked
                if (!answerLocked) {
                    checkAnswer(choice2);
                    buttonB.setBackgroundResource(R.drawable.xmulti_g1);
                }
                break;

            // Check the answer when button c only when a Multichoice Quiz Question is shown
            case R.id.buttonC:
                // If the answer hasn't already been clicked
                if (!answerLocked) {
                    checkAnswer(choice3);
                    buttonC.setBackgroundResource(R.drawable.xmulti_g1);
                }
                break;

            // Toggle the 'show answers' preference and show the popup
            case R.id.bPopup:
                toggleShowAnswers();
                break;

            // The word buttons get their listener in setupViews, not in bindListeners.
            case R.id.button1:
                pickWord(answerButtons[0]);
                break;

            case R.id.button2:
                pickWord(answerButtons[1]);
                break;

            case R.id.button3:
                pickWord(answerButtons[2]);
                break;

            case R.id.button4:
                pickWord(answerButtons[3]);
                break;

            case R.id.button5:
                pickWord(answerButtons[4]);
                break;

            case R.id.button6:
                pickWord(answerButtons[5]);
                break;

            case R.id.button7:
                pickWord(answerButtons[6]);
                break;

            case R.id.button8:
                pickWord(answerButtons[7]);
                break;

            case R.id.button9:
                pickWord(answerButtons[8]);
                break;

            case R.id.button10:
                pickWord(answerButtons[9]);
                break;
        }
    }

    /**
     * Handle what happens when a new activity is first started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up activity structure and views when the activity starts
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, which runs inside setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Show screens
        loadQuiz();
        // loadQuiz must run first: setupViews reads largeLayout, hideAnswers and scoreLabel, and
        // its showNextWord call reads wordSet.
        setupViews();
        // questionIndex is still 0 here, so this shows the same first question again with its
        // choices reshuffled. bindListeners comes after, because the views are only found in
        // setupViews.
        showNextWord();

        // Make buttons active
        bindListeners();

    }//ACTIVITY SET-UP METHOD

    /**
     * Handle what happens when the application is paused (such as when it goes into the background)
     */
    @Override
    protected void onPause() {

        // If the backDialog box is open when the app is put into the background
        if (backDialog != null && backDialog.isShowing()) {
            // Dismiss the dialog as well and then go into the background
            backDialog.dismiss();
        }
        // Then after these actions, continue to run this code
        super.onPause();

    }// ONPAUSE METHOD

}//QUIZ ACTIVITY CLASS
