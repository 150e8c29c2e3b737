package com.jalriria.luvlingualearnenglishpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZGrammarPVerbQEN extends Activity implements View.OnClickListener {

    //GUI values and objects
    private Button optionA, optionB, optionC, optionD;
    /**
     * hideAnswers true means answer dialogs are skipped and delays are short. False, the
     * default, means each answer is shown in a dialog.
     */
    private boolean hideAnswers, useBigText, uiLocked, hintUsed, quizFinished;
    private ImageView toggleButton;
    private TextView question;

    //Layout dimension values
    private int dialogButtonSize;
    private int totalOptions = 8, progressStep, progressWidth, maxScoreWidth, scoreMargin;

    //Score and question tracking
    private TextView scoreLabel, scoreFillView, scoreBackground, hintButton;
    private int score, questionId, sectionId;
    /**
     * flowDelayMs is always 100 ms longer than revealDelayMs (1800/1900 or 500/600), so the last
     * answer dialog closes before the summary screen opens. Keep that gap if either value changes.
     */
    private long revealDelayMs = 1800L, flowDelayMs = 1900L;
    private String scorePrefix, questionText = "", correctAnswer = "", hintLetter = "", yourOption = "";
    /**
     * Each entry is appended in answer order followed by ",,", including the last one. The three
     * strings stay index-aligned.
     */
    private String qListAll = "", cListAll = "", aListAll = "";

    //Extras and preferences
    private ArrayList<HashMap<String, String>> questionList;
    private String languageCode;
    SharedPreferences setupPrefs;
    private final String[] sectionLabels = {"LVL1", "LVL2", "LVL3", "LVL4", "LVL5", "LVL6", "LVL7", "LVL8", "LVL9", "LVL10", "LVL11", "LVL12", "LVL13", "LVL14", "LVL15", "LVL16",
            "LVL17", "LVL18", "LVL19", "LVL20", "LVL21", "LVL22", "LVL23", "LVL24", "LVL25"};
    private String sectionKey, sectionListKey, isPremium;

    //Quiz content and flow variables
    private int bunnyImage; //Bunny pics...
    private String wrongAnswer1, wrongAnswer2, wrongAnswer3, pvInfo, hideAnswersKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Set up
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters. prepareUi sets the section, preferences and question list. setupView
        // finds the views that showNextQuestion fills. Clicks are bound only once the views hold
        // content.
        prepareUi();
        setupView();
        showNextQuestion();
        bindAllClicks();
        // The instructions dialog appears only for the first three sections.
        if (sectionId < 3) showInfoPopup();
    }

    //LOAD EXTRAS AND PREFERENCES
    private void prepareUi() {
        //Look for any saved information
        hideAnswersKey = getString(R.string.sp_keypo);
        sectionListKey = getString(R.string.i_set_no);
        setupPrefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        languageCode = setupPrefs.getString(getString(R.string.sp_keylang), "en"); //preferred language
        hideAnswers = setupPrefs.getBoolean(hideAnswersKey, false); //false = ON
        useBigText = setupPrefs.getBoolean(getString(R.string.sp_lgelayout), false);//false = normal layout
        isPremium = getString(R.string.is_premium); //use local string first
        if (isPremium.equals("no")) { //not premium locally: check saved preference
            isPremium = setupPrefs.getString(getString(R.string.i_premium), "no");
        }
        if (hideAnswers) { //shorten delays if answers are not shown
            revealDelayMs = 500L;
            flowDelayMs = 600L;
        }
        String scoreStringName = "score_" + languageCode; //score text
        // A "score_<language>" string must exist for every stored language code. getIdentifier
        // returns 0 when it is missing, and getString(0) throws.
        int scoreStringId = getResources().getIdentifier(scoreStringName, "string", getPackageName());
        scorePrefix = getString(scoreStringId);

        //Find the current quiz section
        Bundle quizArgs = getIntent().getExtras();
        if (quizArgs != null) sectionId = quizArgs.getInt(sectionListKey);
        // sectionId indexes sectionLabels, so it must be 0 to 24. With no extras it stays 0, which
        // selects "LVL1".
        sectionKey = sectionLabels[sectionId];

        //Get the full xml questionList and create the questionList to use
        ArrayList<HashMap<String, String>> allQList = readXmlItems("verbs_phrasal", "item");
        questionList = new ArrayList<>();
        for (int i = 0; i < allQList.size(); i++) {
            String levelName = allQList.get(i).get("sn");
            if (levelName.equals(sectionKey)) {
                questionList.add(allQList.get(i));
            }
        }
        // Shuffled once. questionId then walks this order, so each item is asked once per run.
        Collections.shuffle(questionList);
    }

    //Ask before leaving, or go to the answers screen when finished
    @Override
    public void onBackPressed() {
        // finishQuiz sets quizFinished and calls this method, so back at that point opens the
        // summary instead of asking to leave.
        if (!quizFinished) {
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.d_goback, null);
            ImageView yesButton = dialogView.findViewById(R.id.byes);
            ImageView noButton = dialogView.findViewById(R.id.bno);
            yesButton.requestLayout();
            yesButton.getLayoutParams().height = dialogButtonSize;
            yesButton.getLayoutParams().width = dialogButtonSize;
            noButton.requestLayout();
            noButton.getLayoutParams().height = dialogButtonSize;
            noButton.getLayoutParams().width = dialogButtonSize;
            AlertDialog.Builder builder = new AlertDialog.Builder(ZGrammarPVerbQEN.this);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //Add custom animation for dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.show();
            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    // super is called directly to leave without showing this confirmation dialog
                    // again.
                    ZGrammarPVerbQEN.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            answerPage();
        }
    }

    //Process selected answer, hint and popup toggle
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonA:
                // uiLocked blocks a second answer while the delayed next question is pending. Only
                // showNextQuestion clears it.
                if (!uiLocked) {
                    optionA.setBackgroundResource(R.drawable.xmulti_o1);
                    checkAnswer(optionA);
                }
                break;
            case R.id.buttonB:
                if (!uiLocked) {
                    optionB.setBackgroundResource(R.drawable.xmulti_o1);
                    checkAnswer(optionB);
                }
                break;
            case R.id.buttonC:
                if (!uiLocked) {
                    optionC.setBackgroundResource(R.drawable.xmulti_o1);
                    checkAnswer(optionC);
                }
                break;
            case R.id.buttonD:
                if (!uiLocked) {
                    optionD.setBackgroundResource(R.drawable.xmulti_o1);
                    checkAnswer(optionD);
                }
                break;
            case R.id.bHint:
                // The hint shows the first letter once per question. showNextQuestion resets it to
                // "?".
                if (!hintUsed) {
                    hintUsed = true;
                    hintButton.setText(hintLetter);
                }
                break;
            case R.id.bPopup:
                togglePopupMessage();
                break;
        }
    }

    //load xml file
    private ArrayList<HashMap<String, String>> readXmlItems(String xmlName, String startTag) {
        // Parse errors are swallowed, so the items read before the error are still returned,
        // possibly none. Every item also needs an "sn" attribute, or the filter in prepareUi fails
        // on null.
        int fileId = getResources().getIdentifier(xmlName, "xml", getPackageName());
        XmlResourceParser parser = getResources().getXml(fileId);
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals(startTag)) {
                    HashMap<String, String> entry = new HashMap<>();
                    for (int j = 0; j < parser.getAttributeCount(); j++) {
                        entry.put(parser.getAttributeName(j), parser.getAttributeValue(j));
                    }
                    items.add(entry);
                }
                event = parser.next();
            }
        } catch (IOException | XmlPullParserException ignored) {
        } finally {
            parser.close();
        }
        return items;
    }

    //Configure the screen with correct buttons, backgrounds and dimensions
    private void setupView() {
        //Get dimensions first and store for reuse
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Example: height 1920 gives 192 px round buttons and a 128 px score bar.
        int buttonSize = screenHeight / 10; //for hint and popup toggle buttons
        int barHeight = screenHeight / 15;
        dialogButtonSize = screenWidth / 4;
        // Eight steps fill a third of the screen width. Example: width 1080 gives 1080 / 3 / 8 =
        // 45 per answer, and maxScoreWidth = 45 * 8 + 80 = 440.
        progressStep = screenWidth / 3 / totalOptions;
        // Narrow screens leave a 40 px margin, wider ones 80 px. This is extra room for the fill
        // beyond the stepped progress.
        if (screenWidth < 800) {
            scoreMargin = 40; //set space for progress bar to extend beyond background bar
        } else {
            scoreMargin = 80; //normal (bigger screens)
        }
        maxScoreWidth = progressStep * totalOptions + scoreMargin;

        //Configure GUI
        setContentView(R.layout.z_pverb_q_en);
        toggleButton = findViewById(R.id.bPopup);
        question = findViewById(R.id.tQuestion);
        hintButton = findViewById(R.id.bHint);
        optionA = findViewById(R.id.buttonA);
        optionB = findViewById(R.id.buttonB);
        optionC = findViewById(R.id.buttonC);
        optionD = findViewById(R.id.buttonD);
        RelativeLayout progressBar = findViewById(R.id.rScoreBar);
        scoreLabel = progressBar.findViewById(R.id.tScoreText);
        scoreFillView = progressBar.findViewById(R.id.tTotal);
        scoreBackground = progressBar.findViewById(R.id.tBkgd);

        //Size the score bar
        progressBar.getLayoutParams().width = maxScoreWidth + 4;
        progressBar.getLayoutParams().height = barHeight + 4;
        scoreLabel.setHeight(barHeight);
        scoreFillView.setHeight(barHeight);
        scoreBackground.setHeight(barHeight);
        // Needs scorePrefix from prepareUi and the score views found above.
        updateScore();//set score text

        if (!hideAnswers) { //main buttons
            if (!useBigText) toggleButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
            else toggleButton.setBackgroundResource(R.drawable.xroundbutton_p2);
        } else {
            if (!useBigText) toggleButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
            else toggleButton.setBackgroundResource(R.drawable.xroundbutton_o2);
        }
        toggleButton.requestLayout();
        toggleButton.getLayoutParams().height = buttonSize;
        toggleButton.getLayoutParams().width = buttonSize;
        hintButton.requestLayout();
        hintButton.getLayoutParams().height = buttonSize;
        hintButton.getLayoutParams().width = buttonSize;

        //Set text sizes
        if (!useBigText) {
            question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            optionA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            optionB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            optionC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            optionD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
    }

    //Attach click listeners to interactive views
    private void bindAllClicks() {
        toggleButton.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        optionD.setOnClickListener(this);
    }

    //Load the next question and reset hint, button colours and lock
    private void showNextQuestion() {
        //Get the next question and randomize answer order
        questionText = questionList.get(questionId).get("q"); //question
        correctAnswer = questionList.get(questionId).get("a"); //answer
        pvInfo = questionList.get(questionId).get("s"); //info
        // The hint is the first letter of the answer, so an empty answer attribute throws here.
        hintLetter = correctAnswer.substring(0, 1);
        ArrayList<String> list = new ArrayList<>(); //Wrong answers
        // Wrong options come from the other answers in this section. The section needs at least
        // four items or list.get(2) throws, and its answers should be distinct. remove() drops
        // only the first equal entry, so a duplicate of the correct answer could appear again as a
        // wrong option.
        for (int i = 0; i < questionList.size(); i++) { // collect all answers of this section
            String a = questionList.get(i).get("a"); //answer
            list.add(a);
        }
        list.remove(correctAnswer);//Remove correct answer and shuffle rest
        Collections.shuffle(list); //Shuffle the rest and pick three wrong answers
        wrongAnswer1 = list.get(0);
        wrongAnswer2 = list.get(1);
        wrongAnswer3 = list.get(2);
        Random randomNumberGenerator = new Random();
        // r is 1 to 4 and picks where the correct answer goes: 4 puts it on A, 3 on D, 2 on C and
        // 1 on B.
        int r = randomNumberGenerator.nextInt(4) + 1;
        if (r == 4) {
            optionA.setText(correctAnswer);
            optionB.setText(wrongAnswer1);
            optionC.setText(wrongAnswer2);
            optionD.setText(wrongAnswer3);
        } else if (r == 3) {
            optionA.setText(wrongAnswer1);
            optionB.setText(wrongAnswer2);
            optionC.setText(wrongAnswer3);
            optionD.setText(correctAnswer);
        } else if (r == 2) {
            optionA.setText(wrongAnswer2);
            optionB.setText(wrongAnswer3);
            optionC.setText(correctAnswer);
            optionD.setText(wrongAnswer1);
        } else {
            optionA.setText(wrongAnswer3);
            optionB.setText(correctAnswer);
            optionC.setText(wrongAnswer1);
            optionD.setText(wrongAnswer2);
        }
        question.setText(questionText);
        hintUsed = false; //unused hints
        hintButton.setText("?");
        // Unlocked only here, after the delay and the new options are set.
        uiLocked = false; //reset answer lock and set default background for button
        optionA.setBackgroundResource(R.drawable.xmulti_b1);
        optionB.setBackgroundResource(R.drawable.xmulti_b1);
        optionC.setBackgroundResource(R.drawable.xmulti_b1);
        optionD.setBackgroundResource(R.drawable.xmulti_b1);
    }

    //Show the instructions dialog
    private void showInfoPopup() {
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.d_1button, null);
        RelativeLayout dialogBox = dialogView.findViewById(R.id.rLayout);
        ImageView imageView = dialogView.findViewById(R.id.iPic);
        ImageView dialogButton = dialogView.findViewById(R.id.iButton);
        dialogBox.setBackgroundResource(R.drawable.x_dialog_w2);
        imageView.setBackgroundResource(R.drawable.a_inst_course_m2);
        dialogButton.requestLayout();
        dialogButton.getLayoutParams().height = dialogButtonSize;
        dialogButton.getLayoutParams().width = dialogButtonSize;
        AlertDialog.Builder builder = new AlertDialog.Builder(ZGrammarPVerbQEN.this);
        final AlertDialog dialog = builder.create();
        // Not cancelable, so only the button closes the instructions.
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //Add custom  animation for dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //Toggle popup message preferences on/off
    private void togglePopupMessage() {
        //Select appropriate ui message and reset preference to save immediate changes
        String messageId = "show_answers_off_" + languageCode;
        int messageIdNo = getResources().getIdentifier(messageId, "string", getPackageName());
        String messageString = getString(messageIdNo); //Define toast text for on/off
        if (hideAnswers) {
            hideAnswers = false; //answer popups are shown again
            if (!useBigText) toggleButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
            else toggleButton.setBackgroundResource(R.drawable.xroundbutton_p2);
            messageId = "show_answers_on_" + languageCode;
            messageIdNo = getResources().getIdentifier(messageId, "string", getPackageName());
            messageString = getString(messageIdNo);
            //Return to standard delays
            revealDelayMs = 1800L;
            flowDelayMs = 1900L;
        } else {
            hideAnswers = true;
            if (!useBigText) toggleButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
            else toggleButton.setBackgroundResource(R.drawable.xroundbutton_o2);
            revealDelayMs = 500L; //short delays when answer popups are off
            flowDelayMs = 600L;
        } //save preference selected
        setupPrefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = setupPrefs.edit();
        editor.putBoolean(hideAnswersKey, hideAnswers);
        // commit() writes synchronously, so the new setting is in place before the next quiz reads
        // it.
        editor.commit();
        //Let user know their new selection
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.d_toast, null);
        TextView text = dialogView.findViewById(R.id.toast_text);

        if (!useBigText) text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        else text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        text.setText(messageString);
        AlertDialog.Builder builder = new AlertDialog.Builder(ZGrammarPVerbQEN.this);
        final AlertDialog dialogAlert = builder.create();
        dialogAlert.setCancelable(false);
        dialogAlert.setView(dialogView);
        dialogAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogAlert.show();
        //Auto dismiss after 1 second
        new Handler().postDelayed(new Runnable() {

            public void run() {
                dialogAlert.dismiss();
            }
        }, 1000L);
    }

    //Highlight user choice, show answer or advance automatically
    private void checkAnswer(final Button chosen) {
        //1. get answer chosen and check
        //lock answer box so user can't choose twice
        questionId++;//move on tracking this question
        uiLocked = true;
        yourOption = chosen.getText().toString(); //user answer
        if (yourOption.equals(correctAnswer)) {
            // Ten points per correct answer, so the maximum is 10 times the number of questions in
            // the section.
            score += 10;
            bunnyImage = R.drawable.i_bunnysml;
        } else {
            bunnyImage = R.drawable.i_bunnysad;
        }
        //2. Get answer view and display if option chosen
        if (!hideAnswers) {
            showAnswerDialog();
        }
        //3. Advance the progress bar
        progressWidth += progressStep;
        updateScore();

        //All questions and answer data
        qListAll += questionText + ",,";
        cListAll += correctAnswer + ",,";
        aListAll += yourOption + ",,";
        //4. Next question or finish
        if (questionId < questionList.size()) { //end after number of answers available
            new Handler().postDelayed(new Runnable() { //add slight delay to allow it to animate
                @Override
                public void run() {
                    showNextQuestion();
                }
            }, revealDelayMs);
        } else { //finish
            finishQuiz();
        }
    }

    //Update progress bar and score text
    private void updateScore() {
        scoreBackground.setWidth(maxScoreWidth);
        // Zero answers give an empty bar. Otherwise the fill is the margin plus the progress.
        // Example: step 45 and margin 80 give 80 + 135 = 215 after three answers, and 80 + 360 =
        // 440 = maxScoreWidth after eight.
        if (progressWidth == 0) scoreFillView.setWidth(0);
        else if (progressWidth == maxScoreWidth) scoreFillView.setWidth(maxScoreWidth);
        else scoreFillView.setWidth(scoreMargin + progressWidth);
        scoreLabel.setText(scorePrefix + String.valueOf(score));
    }

    //Display answer view, dismissed automatically
    private void showAnswerDialog() {
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.d_answer, null);
        ImageView bunnyView = dialogView.findViewById(R.id.iBunny);
        ImageView pictureView = dialogView.findViewById(R.id.iPic);
        TextView answerText = dialogView.findViewById(R.id.tAnswer);
        ImageView nextButton = dialogView.findViewById(R.id.bNext);
        if (!useBigText) answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        else answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        pictureView.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        bunnyView.setImageResource(bunnyImage);
        // The correct answer and its info are shown whether the choice was right or wrong. Only
        // the bunny image differs.
        answerText.setText("\n" + correctAnswer + "\n\n" + pvInfo);

        AlertDialog.Builder builder = new AlertDialog.Builder(ZGrammarPVerbQEN.this);
        final AlertDialog dialogImage = builder.create();
        dialogImage.setCancelable(false);
        dialogImage.setView(dialogView);
        dialogImage.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogImage.show();
        //Auto dismiss after appropriate delay
        new Handler().postDelayed(new Runnable() {

            public void run() {
                dialogImage.dismiss();
            }
        }, revealDelayMs);
    }

    //Update saved scores and wrap up current quiz
    private void finishQuiz() {
        //set up preferences
        if (score > 0) {
            setupPrefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            String preferenceKey = getString(R.string.sp_keypvq);
            String answeredSoFar = setupPrefs.getString(preferenceKey, "0");
            String result = AppUtils.mergeScore(answeredSoFar, score, sectionId);
            SharedPreferences.Editor editor = setupPrefs.edit();
            editor.putString(preferenceKey, result);
            editor.commit();
        }
        quizFinished = true; //next back press goes to the answers page
        // quizFinished is already true, so this goes to answerPage rather than the leave dialog.
        onBackPressed();
    }

    //Start summary activity with new intent to pass score and history
    private void answerPage() {
        // Waits flowDelayMs so the last answer dialog, dismissed after revealDelayMs, is gone
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return; // already started by an earlier call
                //Go to the answers screen
                Intent i = new Intent(ZGrammarPVerbQEN.this, ZGrammarVerbAnsEN.class);
                i.putExtra(getString(R.string.i_score), score); //total score
                i.putExtra(getString(R.string.i_all_questions), qListAll); //List of all questions in this quiz
                i.putExtra(getString(R.string.i_all_corrects), cListAll); //List of all corrects in this quiz
                i.putExtra(getString(R.string.i_all_answers), aListAll); //List of all user answers in this quiz
                // Fixed values that tell the summary screen this is a phrasal verb quiz with no
                // xml file or set name.
                i.putExtra(getString(R.string.i_quiz_type), "quiz1");
                i.putExtra(sectionListKey, sectionId); //section id
                i.putExtra("GRAMMAR_TYPE", "phrasalverbs");
                i.putExtra(getString(R.string.i_xml_file), "no_file"); //No xml name
                i.putExtra(getString(R.string.i_set_name), "no_setname");//No set name
                startActivity(i);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // This screen is closed so back from the summary does not return to a finished
                // quiz.
                finish();
            }
        }, flowDelayMs);
    }
}
