/*
 * Runs one ten-question vocabulary quiz as a full-screen activity, in one of three modes chosen
 * from a stored quiz type: tap-a-choice with a question and hint, listen-and-choose, or
 * type-the-answer. initQuiz loads the set and picks the mode, then onCreate sizes and wires the
 * views and shows the first question, and onResume builds the SoundPool that plays each item's
 * audio. Each answer goes through checkAnswer or the submit branch of onClick, which score it,
 * grow the score bar and move on through nextQuestion, either via an answer dialog or after a
 * fixed delay. After the last question finishQuiz saves the score and the back-press path hands
 * the collected ",,"-joined lists to QuizAnswers.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Acts as the click listener for every quiz button itself, so onClick dispatches on view id and
 * most state lives in fields shared across the callbacks.
 */
public class MultiQuiz extends Activity implements OnClickListener {

    /**
     * initQuiz sets exactly one of listenMode, writeMode and multiChoice, and most branches below
     * test them in place of the type string. answered blocks further choice taps until the next
     * question is shown, and finishing makes onBackPressed go to the results screen.
     */
    private boolean largeLayout,   multiChoice,         listenMode,        finishing,          hideAnswers,
            hintUsed,           answered,          soundsReady,        loadFailed,
            writeMode;
    /**
     * questionList, correctList and answerList each hold one entry per question, each followed by
     * ",," as a separator, and are passed on unchanged to the results screen.
     */
    private String appLanguage,    usesPhonetics,      scoreKey,          langCode,           xmlFile,
            setName,           setNoKey,           xmlFileKey,        setNameKey,         hintLetter,
            questionText,      choiceA,            choiceB,           choiceC,            choiceD,
            premiumState,      scoreExtraKey,      questionList,      correctList,        answerList,
            correctAnswer,     questionTranslation, quizTypeKey,      hideAnswersKey,       quizType,
            scorePrefix;
    /**
     * gridSize is the number of questions a set must have. questionIndex points at the current
     * question and also indexes soundIds. scoreProgress and answerUnit are in pixels.
     */
    private int bunnyDrawable, sdkVersion, setNumber, score, gridSize,
            questionIndex, soundCount, soundsLoadedCnt, textPadding, checkCount,
            scoreProgress,     answerUnit,        correctIndex,
            scoreBarWidth,     scoreBarHeight,     scoreTextHeight,   thirdWidth, dialogSize,
            fifthWidth,        quarterWidth,       heightFifth,       heightTenth;
    private long delayMillis;
    /**
     * Raw rows of the loaded set, one map per question, read by key (a language code or "sf" for
     * the sound file). Write mode reads these directly.
     */
    private ArrayList<HashMap<String, String>> quizItems;
    /**
     * Built only in the two choice modes, so it stays null in write mode.
     */
    private ArrayList<QuizItem> quizQuestions;
    SharedPreferences prefs;
    private Button hintButton, buttonA, buttonB, buttonC, buttonD;
    private ImageView goBackButton, popupButton, listenButton, submitButton;
    private EditText answerEdit;
    private TextView backgroundView, totalView, scoreTextView, questionView;
    private SoundPool soundPool;
    /**
     * Sound ids in question order. A zero entry means no raw resource was found for that question.
     */
    private int[]                   soundIds;
    private AlertDialog     gobackDialog,    answerDialog, toastDialog;
    private AlertDialog     instructionDialog;

    /**
     * soundCount is copied from gridSize here, so soundIds always has room for one id per question
     * of a full set.
     */
    public MultiQuiz() {
        gridSize = 10;
        delayMillis = 1200;
        questionIndex = 0;
        score = 0;
        scoreProgress = 0;
        soundCount = gridSize;
        soundIds = new int[soundCount];
        soundsLoadedCnt = 0;
        correctAnswer = "";
        hintLetter = "";
        bunnyDrawable = 0;
        questionList = "";
        correctList = "";
        answerList = "";
        questionTranslation = "";
        hintUsed = false;
        writeMode = false;
        answered = false;
        soundsReady = false;
        loadFailed = false;
    }

    /**
     * Reads the preferences and intent extras, picks the mode and loads the question set. It sets
     * loadFailed when the set is missing or does not hold exactly gridSize items, which onCreate
     * and onResume then check.
     */
    private void initQuiz()

    {
        scoreExtraKey = getString(R.string.i_score);
        quizTypeKey = getString(R.string.i_quiz_type);
        setNoKey = getString(R.string.i_set_no);
        xmlFileKey = getString(R.string.i_xml_file);
        setNameKey = getString(R.string.i_set_name);
        hideAnswersKey = getString(R.string.sp_keypo);

        // shared preferences
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // The stored value is itself the preference key under which this quiz's scores are kept,
        // as finishQuiz reads and writes under it.
        scoreKey = prefs.getString(getString(R.string.key_qs), "0");
        langCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        checkCount = prefs.getInt("CHECK_COUNT3", 0);
        int langGroup = AppUtils.getLangGroup(langCode);
        hideAnswers = prefs.getBoolean(hideAnswersKey, false);
        // "7" or "8" gives listen mode, "9" gives write mode, and any other value, including the
        // default "0", gives multiple choice.
        quizType = prefs.getString(quizTypeKey, "0");
        if (quizType.equals("7") || quizType.equals("8")) {
            listenMode = true;
        } else if (quizType.equals("9")) {
            writeMode = true;
        } else {
            multiChoice = true;
        }

        appLanguage = getString(R.string.app_language);
        usesPhonetics = getString(R.string.uses_phonetics);
        premiumState = getString(R.string.is_premium);
        // The resource value decides unless it is "no", in which case the stored preference
        // decides.
        if (premiumState.equals("no")) {
            premiumState = prefs.getString(getString(R.string.i_premium), "no");
        }
        // The prefix comes from a string resource named after the language code. If no such
        // resource exists, getIdentifier returns 0 and getString throws.
        int scoreId = getResources().getIdentifier("score_" + langCode, "string", getPackageName());
        scorePrefix = getString(scoreId);

        // extras
        Bundle extras = getIntent().getExtras();
        // Without extras a fixed set is loaded and langCode is reset to "en", which happens after
        // scorePrefix was already chosen from the stored code.
        if (extras != null) {
            xmlFile = extras.getString(xmlFileKey);
            setName = extras.getString(setNameKey);
            setNumber = extras.getInt(setNoKey);
        } else {
            xmlFile = "zgre_1";
            setName = "greetings1";
            langCode = "en";
            setNumber = 0;
        }

        int wordListNo;
        if (appLanguage.equals("ja")) {
            wordListNo = AppUtils.getColumnIndex(3, appLanguage, langCode, usesPhonetics, langGroup);
        } else {
            wordListNo = AppUtils.getColumnIndex(2, appLanguage, langCode, usesPhonetics, langGroup);
        }
        if (multiChoice || listenMode) {
            // The word list number is bumped only for chs in the choice modes, and only when the
            // language group is 1.
            if (appLanguage.equals("chs") && langGroup == 1) {
                wordListNo++;
            }
        }

        // Set names are matched with spaces removed and in lower case, so "Greetings 1" becomes
        // "greetings1".
        setName = setName.replace(" ", "");
        setName = setName.toLowerCase();
        quizItems = MenuData.loadQuizSet(this, xmlFile, setName, wordListNo);
        // Both failure cases leave the views unbuilt. onCreate then only computes sizes and raises
        // the go-back dialog.
        if (quizItems != null) {
            if (quizItems.size() == gridSize) {
                if (writeMode) {
                    // Write mode only reorders the raw rows. Question and answer languages are
                    // read per row in showWriteQuestion.
                    Collections.shuffle(quizItems);
                } else {
                    // Both sides default to the learned language, and each type swaps one or both
                    // to the app language or to "ph". For example, type "5" asks in the app
                    // language and expects "ph" answers, and type "2" with phonetics off asks in
                    // langCode and answers in the app language.
                    String questionLang = langCode;
                    String answerLang = langCode;
                    if (quizType.equals("1") || quizType.equals("7")) {
                        if (usesPhonetics.equals("no")) {
                            questionLang = appLanguage;
                        } else {
                            questionLang = "ph";
                        }
                    } else if (quizType.equals("2")) {
                        if (usesPhonetics.equals("no")) {
                            answerLang = appLanguage;
                        } else {
                            answerLang = "ph";
                        }
                    } else if (quizType.equals("3")) {
                        questionLang = appLanguage;
                    } else if (quizType.equals("4")) {
                        answerLang = appLanguage;
                    } else if (quizType.equals("5")) {
                        questionLang = appLanguage;
                        answerLang = "ph";

                    } else if (quizType.equals("6")) {
                        questionLang = "ph";
                        answerLang = appLanguage;
                    } else if (quizType.equals("8")) {
                        answerLang = appLanguage;
                    }
                    quizQuestions = QuizItem.createList(quizItems, questionLang, answerLang);
                    // In the choice modes the question and correct lists are filled for every item
                    // up front, while answerList grows one tap at a time. Write mode builds all
                    // three while answering instead.
                    for (int i = 0; i < quizQuestions.size(); i++) {
                        questionList = questionList + quizQuestions.get(i).getQuestion() + ",,";
                        correctList = correctList + quizQuestions.get(i).getAnswer() + ",,";
                    }
                }
            } else {
                loadFailed = true;
            }
        } else {
            loadFailed = true;
        }
    }

    /**
     * Scores one tap: a match with correctAnswer adds 10 points and colours the tapped button with
     * the correct-answer background. A miss colours the tapped button red and the correct one by
     * correctIndex. It then grows the score bar and goes on through the answer dialog or a delayed
     * nextQuestion.
     */
    private void checkAnswer(String buttonString, Button buttonView) {
        /* multichoice, listen mode only

            get string value from button view
            compare with correct answer
            check answer, send to answerList

        */
        answered = true;

        // The index moves on before the next question is shown, but questionText and correctAnswer
        // still hold the answered item, which is what showAnswerDialog displays.
        questionIndex++;
        if (buttonString.equals(correctAnswer)) {
            score = score + 10;
            bunnyDrawable = R.drawable.i_bunnysml;
            buttonView.setBackgroundResource(R.drawable.xmulti_o2);
        } else {
            bunnyDrawable = R.drawable.i_bunnysad;
            buttonView.setBackgroundResource(R.drawable.xmulti_p1);
            // Any index other than 1 to 3 lights button D, matching the fallback in
            // showMultiQuestion.
            if (correctIndex == 1) {
                buttonA.setBackgroundResource(R.drawable.xmulti_o2);
            } else if (correctIndex == 2) {
                buttonB.setBackgroundResource(R.drawable.xmulti_o2);
            } else if (correctIndex == 3) {
                buttonC.setBackgroundResource(R.drawable.xmulti_o2);
            } else {
                buttonD.setBackgroundResource(R.drawable.xmulti_o2);
            }
        }
        // The raw choice string is recorded, not the button label with its bullet prefix.
        answerList = answerList + buttonString + ",,";

        // After all ten answers scoreProgress reaches answerUnit times gridSize, the whole bar
        // minus its text padding.
        scoreProgress = scoreProgress + answerUnit;
        updateScore();
        if (!hideAnswers) {
            showAnswerDialog();
        } else {
            // With answers hidden the coloured buttons stay on screen for delayMillis, then the
            // next question replaces them.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    nextQuestion();
                }
            };
            handler.postDelayed(r, delayMillis);
        }
    }

    /**
     * Derives all pixel sizes from the screen. For example, a 1080 by 1920 screen gives thirdWidth
     * 360, answerUnit 36, textPadding 80, scoreBarWidth 440, scoreBarHeight 153 and
     * scoreTextHeight 149.
     */
    private void computeLayoutSizes()

    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        quarterWidth = widthPixels / 4;
        fifthWidth = widthPixels / 5;
        heightFifth = heightPixels / 5;
        heightTenth = heightPixels / 10;
        scoreBarHeight = heightPixels * 8 / 100;
        scoreTextHeight = scoreBarHeight - 4;
        thirdWidth = widthPixels / 3;
        answerUnit = thirdWidth / gridSize;
        // Screens narrower than 800 px get 40 px of padding. A 720 px width gives answerUnit 24
        // and scoreBarWidth 280.
        if (widthPixels < 800) {
            textPadding = 40;
        } else {
            textPadding = 80;
        }
        scoreBarWidth = (answerUnit * gridSize) + textPadding;
        // dialogSize sizes the square buttons in every dialog and must be set before onBackPressed
        // can build the go-back dialog.
        if (largeLayout) {
            dialogSize = fifthWidth;
        } else {
            dialogSize = quarterWidth;
        }
    }

    /**
     * Inflates the layout for the current mode and looks up only the views that layout has, so
     * views of other modes stay null. Every later size and text call is guarded by the same mode
     * flags.
     */
    private void setupViews()

    {
        if (multiChoice) {
            setContentView(R.layout.quiz_multi);
        } else if (listenMode) {
            setContentView(R.layout.quiz_listen);
        } else {
            setContentView(R.layout.quiz_write);
        }
        goBackButton = findViewById(R.id.iGoBack);
        popupButton = findViewById(R.id.iPopup);
        // Choice modes share the four answer buttons and bListen. Write mode uses its own hint and
        // listen ids and has no answer buttons.
        if (listenMode || multiChoice) {
            listenButton = findViewById(R.id.bListen);
            buttonA = findViewById(R.id.buttonA);
            buttonB = findViewById(R.id.buttonB);
            buttonC = findViewById(R.id.buttonC);
            buttonD = findViewById(R.id.buttonD);
        }
        if (multiChoice) {
            questionView = findViewById(R.id.tQuestion);
            hintButton = findViewById(R.id.bHint);
        }
        if (writeMode) {
            questionView = findViewById(R.id.tQuestion);
            hintButton = findViewById(R.id.bHintW);
            listenButton = findViewById(R.id.bListenW);
            submitButton = findViewById(R.id.bAnswer);
            answerEdit = findViewById(R.id.eAnswer);
        }
        RelativeLayout scorebarLayout = findViewById(R.id.rScoreBar);
        scoreTextView = scorebarLayout.findViewById(R.id.tScoreText);
        totalView = scorebarLayout.findViewById(R.id.tTotal);
        backgroundView = scorebarLayout.findViewById(R.id.tBkgd);
        // The frame is 4 px wider than the bar drawn inside it.
        scorebarLayout.getLayoutParams().width = scoreBarWidth + 4;
        scorebarLayout.getLayoutParams().height = scoreBarHeight;
        scoreTextView.setHeight(scoreTextHeight);
        totalView.setHeight(scoreTextHeight);
        backgroundView.setHeight(scoreTextHeight);
        // Must come after the score views are looked up, since updateScore writes to all three.
        updateScore();
        // The popup button's colour mirrors hideAnswers in the same way toggleShowAnswers sets it.
        if (!hideAnswers) {
            if (!largeLayout) {

                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
            } else {
                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2);

            }

        } else {
            if (!largeLayout) {

                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
            } else {
                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2);

            }
        }

        // The back and popup buttons are squares as tall as the score bar.
        goBackButton.requestLayout();
        goBackButton.getLayoutParams().height = scoreBarHeight;
        goBackButton.getLayoutParams().width = scoreBarHeight;
        popupButton.requestLayout();
        popupButton.getLayoutParams().height = scoreBarHeight;
        popupButton.getLayoutParams().width = scoreBarHeight;

        if (!largeLayout) {
            if (multiChoice) {
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }
            if (multiChoice || listenMode) {
                buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }
            scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            if (multiChoice) {
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
                hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            }
            if (multiChoice || listenMode) {
                buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }
            scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }
        // Multiple choice sizes hint and listen buttons by screen width, listen mode sizes its
        // single listen button by a fifth of the height, and write mode sizes its three buttons by
        // a tenth of the height.
        if (multiChoice) {
            hintButton.requestLayout();
            hintButton.getLayoutParams().height = fifthWidth;
            hintButton.getLayoutParams().width = fifthWidth;
            listenButton.requestLayout();
            listenButton.getLayoutParams().height = fifthWidth;
            listenButton.getLayoutParams().width = fifthWidth;
        } else if (listenMode) {
            listenButton.requestLayout();
            listenButton.getLayoutParams().height = heightFifth;
            listenButton.getLayoutParams().width = heightFifth;
        } else {
            hintButton.requestLayout();
            hintButton.getLayoutParams().height = heightTenth;
            hintButton.getLayoutParams().width = heightTenth;
            listenButton.requestLayout();
            listenButton.getLayoutParams().height = heightTenth;
            listenButton.getLayoutParams().width = heightTenth;
            submitButton.requestLayout();
            submitButton.getLayoutParams().height = heightTenth;
            submitButton.getLayoutParams().width = heightTenth;
        }
        // Right-aligns the choice text when those choices are shown in Arabic or Persian script.
        // Write-mode type "9" never matches, so the null answer buttons of that mode are not
        // touched.
        if ((quizType.equals("1") || quizType.equals("3") || quizType.equals("7")) &&
                (langCode.equals("ar") || langCode.equals("fa")) ||
                (appLanguage.equals("fa") && (quizType.equals("4") || quizType.equals("6") || quizType.equals("8")))) {
            buttonA.setGravity(Gravity.RIGHT);
            buttonB.setGravity(Gravity.RIGHT);
            buttonC.setGravity(Gravity.RIGHT);
            buttonD.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Redraws the score bar from scoreProgress. The filled part gets textPadding extra width once
     * anything is scored, so the score text fits. Using the 1080 px example, three correct or
     * wrong answers give scoreProgress 108 and a filled width of 188.
     */
    private void updateScore()

    {
        backgroundView.setWidth(scoreBarWidth);
        if (scoreProgress == 0) {
            totalView.setWidth(0);
        } else if (scoreProgress == scoreBarWidth) {
            totalView.setWidth(scoreBarWidth);
        } else {
            totalView.setWidth(scoreProgress + textPadding);
        }
        scoreTextView.setText(scorePrefix + String.valueOf(score));
    }

    /**
     * Constructor-based pool for devices before Lollipop, limited to one stream at a time like the
     * builder version.
     */
    @SuppressWarnings("deprecation")
    private void initSoundPoolLegacy() {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int id, int status) {
                onSoundLoaded();
            }
        });
        loadSounds();
    }

    /**
     * Builder-based pool for Lollipop and later, tagged as speech on the media usage.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPoolModern() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // One stream means a new play call can stop a sound that is still playing.
        int maxPlay = 1;
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(maxPlay)
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int id, int status) {
                onSoundLoaded();
            }
        });
        loadSounds();
    }

    /**
     * Queues one load per question, reading sound names from quizQuestions in the choice modes and
     * from each row's "sf" entry in write mode. Questions whose raw resource is not found keep a
     * zero id.
     */
    private void loadSounds() {
        for (int j = 0; j < soundCount; j++) {
            if (listenMode || multiChoice) {
                if ((quizQuestions.size() > 0) && (getResources().getIdentifier(quizQuestions.get(j).getSoundFile(),
                        "raw", getPackageName())) != 0) {
                    soundIds[j] = soundPool.load(this, getResources().getIdentifier(quizQuestions.get(j).getSoundFile(),
                            "raw", getPackageName()), 1);
                }
            } else {
                if ((quizItems.size() > 0) && (getResources().getIdentifier(quizItems.get(j).get("sf"),
                        "raw", getPackageName())) != 0) {
                    soundIds[j] = soundPool.load(this, getResources().getIdentifier(quizItems.get(j).get("sf"),
                            "raw", getPackageName()), 1);
                }
            }
        }
    }

    /**
     * The listen button is enabled on the second load completion. soundsLoadedCnt is not reset
     * when onResume rebuilds the pool, so this branch runs at most once per activity instance.
     */
    private void onSoundLoaded() {
        soundsLoadedCnt++;
        if (soundsLoadedCnt == 2) {
            soundsReady = true;
            listenButton.setEnabled(true);
        }
    }

    /**
     * Shows the question at questionIndex and fills the four buttons. It resets their backgrounds
     * and clears answered, which reopens choice taps.
     */
    private void showMultiQuestion() {
        /* multichoice / listen mode only

             get quiz questions
             get choices
         */

        QuizItem quizItem = quizQuestions.get(questionIndex);
        choiceA = quizItem.getChoiceA();
        choiceB = quizItem.getChoiceB();
        choiceC = quizItem.getChoiceC();
        choiceD = quizItem.getChoiceD();
        correctAnswer = quizItem.getAnswer();
        // Finds which button holds the answer. If none of A to C equals it, D is taken.
        if (correctAnswer.equals(choiceA)) {
            correctIndex = 1;
        } else if (correctAnswer.equals(choiceB)) {
            correctIndex = 2;
        } else if (correctAnswer.equals(choiceC)) {
            correctIndex = 3;
        } else {
            correctIndex = 4;
        }
        if (multiChoice) {
            // The hint is the answer's first character in upper case, so the answer must not be
            // empty.
            hintLetter = correctAnswer.substring(0, 1).toUpperCase();
        }
        questionText = quizItem.getQuestion();
        if (multiChoice) {
            questionView.setText(questionText);
            hintButton.setText("?");
            hintUsed = false;
        }
        // The bullet is only in the label. Taps pass the stored choice strings to checkAnswer.
        buttonA.setText(" \u2022   " + choiceA);
        buttonB.setText(" \u2022   " + choiceB);
        buttonC.setText(" \u2022   " + choiceC);
        buttonD.setText(" \u2022   " + choiceD);
        buttonA.setBackgroundResource(R.drawable.xmulti_b1);
        buttonB.setBackgroundResource(R.drawable.xmulti_b1);
        buttonC.setBackgroundResource(R.drawable.xmulti_b1);
        buttonD.setBackgroundResource(R.drawable.xmulti_b1);
        answered = false;
    }

    /**
     * Shows the app-language text of the current row and keeps the learned-language text as the
     * expected answer.
     */
    private void showWriteQuestion() {
        /* write mode only

      get question and answer
    */

        questionTranslation = quizItems.get(questionIndex).get(appLanguage);
        correctAnswer = quizItems.get(questionIndex).get(langCode);
        // The answer must not be empty, since substring(0, 1) needs at least one character.
        hintLetter = quizItems.get(questionIndex).get(langCode).substring(0, 1).toUpperCase();
        questionView.setText(questionTranslation);
        hintButton.setText("?");
        hintUsed = false;
        // Re-enables submit, which the previous answer disabled. bListenW also checks this to tell
        // whether a question is open.
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.xroundbutton_o2);
        answerEdit.setText("");
    }

    /**
     * Shows a non-cancelable picture dialog that closes only through its own button. onCreate
     * calls it for the first sets only.
     */
    private void showInstructionDialog()

    {
        View dialogLayout = getLayoutInflater().inflate(R.layout.d_1button, null);
        RelativeLayout d1Layout = dialogLayout.findViewById(R.id.rLayout);
        ImageView imageView = dialogLayout.findViewById(R.id.iPic);
        ImageView buttonView = dialogLayout.findViewById(R.id.iButton);
        if (multiChoice || listenMode) {
            d1Layout.setBackgroundResource(R.drawable.x_dialog_w2);
        }
        if (multiChoice) {
            imageView.setBackgroundResource(R.drawable.a_inst_course_m2);
        } else if (listenMode) {
            imageView.setBackgroundResource(R.drawable.a_inst_course_m2);
        } else {
            imageView.setBackgroundResource(R.drawable.a_inst_wq);
        }
        buttonView.requestLayout();
        buttonView.getLayoutParams().height = dialogSize;
        buttonView.getLayoutParams().width = dialogSize;
        instructionDialog = new AlertDialog.Builder(this).create();
        // With cancel disabled, back and outside taps do not close it.
        instructionDialog.setCancelable(false);
        instructionDialog.setView(dialogLayout);
        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionDialog.show();
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionDialog.dismiss();
            }
        });
    }

    /**
     * Attaches this activity as the listener for the buttons of the current mode only, so null
     * views of other modes are never touched.
     */
    private void setListeners()

    {
        // && binds tighter than ||, so listeners are attached when both AccessChecker calls pass, or
        // whenever checkCount is below 6. Otherwise no button on the screen responds.
        if (!AccessChecker.isFlagged() && AccessChecker.isValid(this)
                || checkCount < 6) {
            goBackButton.setOnClickListener(this);
            popupButton.setOnClickListener(this);

            if (listenMode) {
                listenButton.setOnClickListener(this);
                buttonA.setOnClickListener(this);
                buttonB.setOnClickListener(this);
                buttonC.setOnClickListener(this);
                buttonD.setOnClickListener(this);
            } else if (multiChoice) {
                hintButton.setOnClickListener(this);
                listenButton.setOnClickListener(this);
                buttonA.setOnClickListener(this);
                buttonB.setOnClickListener(this);
                buttonC.setOnClickListener(this);
                buttonD.setOnClickListener(this);
            } else if (writeMode) {
                hintButton.setOnClickListener(this);
                listenButton.setOnClickListener(this);
                submitButton.setOnClickListener(this);
            }
        }
    }


    /**
     * Plays the current question's sound once the pool has loaded. A zero id shows a long toast
     * instead. When the pool has been released, the activity is left without the confirm dialog.
     */
    private void playQuestionSound() {
        if (soundsReady) {
            if (soundPool != null) {
                if (soundIds[questionIndex] != 0) {
                    soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                }
            } else {
                // Calls the Activity version directly, skipping this class's confirm dialog.
                super.onBackPressed();
                overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
        }
    }

    /**
     * Flips whether the answer dialog appears after each answer, saves the choice and shows a
     * message dialog in the chosen language that closes itself after one second.
     */
    private void toggleShowAnswers() {

        String toastMessage = getString(getResources().getIdentifier("show_answers_off_" + langCode, "string", getPackageName()));
        // When hideAnswers is true, the answer dialog is skipped and the next question follows
        // after delayMillis. Turning it off therefore shows the "on" message and the p2 button,
        // and turning it on shows the "off" message and the o2 button.
        if (hideAnswers) {
            hideAnswers = false;
            toastMessage = getString(getResources().getIdentifier("show_answers_on_" + langCode, "string", getPackageName()));
            if (!largeLayout) {

                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2_sml);
            } else {
                popupButton.setBackgroundResource(R.drawable.xroundbutton_p2);

            }
        } else {
            hideAnswers = true;
            if (!largeLayout) {

                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2_sml);
            } else {
                popupButton.setBackgroundResource(R.drawable.xroundbutton_o2);

            }
        }
        // commit writes the preference synchronously, so the choice is stored before the message
        // dialog appears.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putBoolean(hideAnswersKey, hideAnswers);
        prefEdit.commit();
        View dialogLayout = getLayoutInflater().inflate(R.layout.d_toast, null);
        TextView toastText = dialogLayout.findViewById(R.id.toast_text);
        if (!largeLayout) {
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        toastText.setText(toastMessage);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogLayout);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();
        // The null and isShowing check covers the dialog having already been dismissed, for
        // example by onDestroy.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                }
            }
        };
        handler.postDelayed(r, 1000);
    }

    /**
     * Shows the question at questionIndex or, once the index has passed the last item, disables
     * the sound buttons and ends the quiz. Write mode counts rows in quizItems, and the choice
     * modes count quizQuestions.
     */
    private void nextQuestion()

    {
        /* if we have more questions, show them */


        if (!multiChoice && !listenMode) {
            if (questionIndex < quizItems.size()) {
                showWriteQuestion();
            } else {
                listenButton.setEnabled(false);
                hintButton.setEnabled(false);
                finishQuiz();
            }
        } else {
            if (questionIndex < quizQuestions.size()) {
                showMultiQuestion();
            } else {
                listenButton.setEnabled(false);
                finishQuiz();
            }
        }
    }

    /**
     * Builds a dialog with a happy or sad picture from bunnyDrawable and the question with its
     * correct answer. It appears only after delayMillis, and its Next button is the only way on to
     * the next question.
     */
    private void showAnswerDialog()

    {
        View dialogLayout = getLayoutInflater().inflate(R.layout.d_answer2, null);
        ImageView bunnyView = dialogLayout.findViewById(R.id.iBunny);
        TextView answerText = dialogLayout.findViewById(R.id.tAnswer);
        ImageView nextButton = dialogLayout.findViewById(R.id.bNext);
        if (!largeLayout) {
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        bunnyView.setImageResource(bunnyDrawable);
        if (listenMode || multiChoice) {
            answerText.setText(questionText + "\n" + correctAnswer);
        } else {
            answerText.setText(questionTranslation + "\n" + correctAnswer);
        }
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = dialogSize;
        nextButton.getLayoutParams().width = dialogSize;
        answerDialog = new AlertDialog.Builder(this).create();
        answerDialog.setCancelable(false);
        answerDialog.setView(dialogLayout);
        answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // For those 1200 ms the coloured answer buttons stay visible before the dialog covers
        // them.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                answerDialog.show();
            }
        };
        handler.postDelayed(r, delayMillis);
        // Dismissing before nextQuestion matters on the last answer, where nextQuestion leads on
        // to the results screen.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.dismiss();
                nextQuestion();
            }
        });
    }

    /**
     * Merges this run's score into the stored score string through AppUtils.mergeScore, but only
     * when something was scored. It then sets finishing so the back-press path opens the results
     * screen rather than the confirm dialog.
     */
    private void finishQuiz() {
        // update saved score
        if (score > 0) {
            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            String newScore = AppUtils.mergeScore(prefs.getString(scoreKey, "0"), score, setNumber);
            SharedPreferences.Editor prefEdit = prefs.edit();
            prefEdit.putString(scoreKey, newScore);
            prefEdit.commit();
        }
        // Must be set before onBackPressed, which checks it to choose the results path.
        finishing = true;
        onBackPressed();
    }

    /**
     * After delayMillis, opens QuizAnswers with the score, the three ",,"-joined lists and the set
     * identifiers, then finishes this activity so back does not return to the spent quiz.
     */
    private void goToResults() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Intent intent = new Intent(MultiQuiz.this, QuizAnswers.class);
                intent.putExtra(scoreExtraKey, score);
                intent.putExtra(getString(R.string.i_all_questions), questionList);
                intent.putExtra(getString(R.string.i_all_corrects), correctList);
                intent.putExtra(getString(R.string.i_all_answers), answerList);
                // The quiz type extra is always "quiz1" here, whatever the mode was.
                intent.putExtra(quizTypeKey, "quiz1");
                intent.putExtra(setNoKey, setNumber);
                intent.putExtra(xmlFileKey, xmlFile);
                intent.putExtra(setNameKey, setName);
                startActivity(intent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                finish();
            }
        };
        handler.postDelayed(r, delayMillis);
    }

    /**
     * Mid-quiz, back asks for confirmation with yes and no image buttons sized by dialogSize.
     * After finishQuiz it goes to the results instead.
     */
    @Override
    public void onBackPressed() {
        if (!finishing) {
            View dialogLayout = getLayoutInflater().inflate(R.layout.d_goback, null);
            ImageView byes = dialogLayout.findViewById(R.id.byes);
            ImageView bno = dialogLayout.findViewById(R.id.bno);

            byes.requestLayout();
            byes.getLayoutParams().height = dialogSize;
            byes.getLayoutParams().width = dialogSize;
            bno.requestLayout();
            bno.getLayoutParams().height = dialogSize;
            bno.getLayoutParams().width = dialogSize;
            gobackDialog = new AlertDialog.Builder(this).create();
            gobackDialog.setCancelable(true);
            gobackDialog.setView(dialogLayout);
            gobackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            gobackDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            gobackDialog.show();
            byes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gobackDialog.dismiss();
                    // The qualified super call leaves through the default back behaviour rather
                    // than re-entering this override, which would reopen the dialog.
                    MultiQuiz.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            bno.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gobackDialog.dismiss();
                }
            });
        } else {
            goToResults();
        }
    }

    /**
     * Routes every button tap. Choice and listen taps are ignored once the current question is
     * answered, and hint taps only reveal the letter once per question.
     */
    @Override
    public void onClick(View v)

    {
        switch (v.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.bListen:
                // Blocking sound after an answer keeps play from using the already advanced
                // questionIndex.
                if (!answered) {
                    playQuestionSound();
                }
                break;
            case R.id.iPopup:
                toggleShowAnswers();
                break;
            case R.id.buttonA:
                if (!answered) {
                    checkAnswer(choiceA, buttonA);
                }
                break;
            case R.id.buttonB:
                if (!answered) {
                    checkAnswer(choiceB, buttonB);
                }
                break;
            case R.id.buttonC:
                if (!answered) {
                    checkAnswer(choiceC, buttonC);
                }
                break;
            case R.id.buttonD:
                if (!answered) {
                    checkAnswer(choiceD, buttonD);
                }
                break;
            case R.id.bHint:
                // The multiChoice check keeps bHint to its own mode. answered also blocks the hint
                // after a choice is made.
                if (multiChoice) {
                    if (!answered && !hintUsed) {
                        hintUsed = true;
                        hintButton.setText(hintLetter);
                    }
                }
                break;
            case R.id.bListenW:
                // Submit is disabled from an answer until the next question shows. In between,
                // questionIndex has advanced and after the last answer is past the end of soundIds.
                if (writeMode && submitButton.isEnabled()) {
                    playQuestionSound();
                }
                break;
            case R.id.bHintW:
                if (writeMode) {
                    if (!hintUsed) {
                        hintUsed = true;
                        hintButton.setText(hintLetter);
                    }
                }
                break;
            case R.id.bAnswer:
                if (writeMode) {
                    // Disabling submit first prevents a second submission of the same question
                    // during the delay or dialog.
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.xroundbutton_g1);
                    String userAnswer = answerEdit.getText().toString();
                    userAnswer = userAnswer.toLowerCase();
                    userAnswer = userAnswer.trim();
                    String cleanAnswer = "";
                    for (int i = 0; i < userAnswer.length(); i++) {
                        if (!userAnswer.substring(i, i + 1).equals(" ") &&
                                !userAnswer.substring(i, i + 1).equals("'") &&
                                !userAnswer.substring(i, i + 1).equals(".") &&
                                !userAnswer.substring(i, i + 1).equals("_") &&
                                !userAnswer.substring(i, i + 1).equals("?") &&
                                !userAnswer.substring(i, i + 1).equals(",") &&
                                !userAnswer.substring(i, i + 1).equals(")") &&
                                !userAnswer.substring(i, i + 1).equals("(")) {
                            cleanAnswer = cleanAnswer + userAnswer.substring(i, i + 1);
                        }
                    }
                    // The expected answer is stripped before lower-casing, while the typed text
                    // was lower-cased and trimmed first. After the removals neither side has
                    // spaces left to trim.
                    String questionAnswer = "";
                    for (int i = 0; i < correctAnswer.length(); i++) {
                        if (!correctAnswer.substring(i, i + 1).equals(" ") &&
                                !correctAnswer.substring(i, i + 1).equals("'") &&
                                !correctAnswer.substring(i, i + 1).equals(".") &&
                                !correctAnswer.substring(i, i + 1).equals("_") &&
                                !correctAnswer.substring(i, i + 1).equals("?") &&
                                !correctAnswer.substring(i, i + 1).equals(",") &&
                                !correctAnswer.substring(i, i + 1).equals(")") &&
                                !correctAnswer.substring(i, i + 1).equals("(")) {
                            questionAnswer = questionAnswer + correctAnswer.substring(i, i + 1);
                        }
                    }
                    questionAnswer = questionAnswer.toLowerCase();
                    questionAnswer = questionAnswer.trim();
                    // A correct answer records the expected text as the user's answer. A wrong one
                    // records the cleaned typed text followed by " ,,".
                    if (cleanAnswer.equals(questionAnswer)) {
                        score = score + 10;
                        bunnyDrawable = R.drawable.i_bunnysml;
                        correctList = correctList + correctAnswer + ",,";
                        answerList = answerList + correctAnswer + ",,";
                    } else {
                        bunnyDrawable = R.drawable.i_bunnysad;
                        correctList = correctList + correctAnswer + ",,";
                        answerList = answerList + cleanAnswer + " ,,";
                    }
                    questionList = questionList + questionTranslation + ",,";
                    scoreProgress = scoreProgress + answerUnit;
                    updateScore();
                    // Advanced only after the lists are updated, so questionTranslation and
                    // correctAnswer still belong to the answered row when the answer dialog shows
                    // them.
                    questionIndex++;
                    if (!hideAnswers) {
                        showAnswerDialog();
                    } else {
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                nextQuestion();
                            }
                        };
                        handler.postDelayed(r, delayMillis);
                    }
                }
                break;
        }
    }

    /**
     * Drops the title bar and goes full screen before any layout is set, then runs initQuiz. On
     * success it sizes and builds the views, shows the first question and attaches listeners. The
     * sound pool is built later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initQuiz();
        if (!loadFailed) {
            computeLayoutSizes();
            setupViews();
            if (multiChoice || listenMode) {
                showMultiQuestion();
            } else {
                showWriteQuestion();
            }
            setListeners();
            // Only sets 0 to 2 show the instruction picture first.
            if (setNumber < 3) {
                showInstructionDialog();
            }
        } else {
            // Sizes are still needed here, because onBackPressed builds its dialog buttons from
            // dialogSize.
            computeLayoutSizes();
            onBackPressed();
        }
    }


    /**
     * Dismisses any dialog still on screen so none outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (gobackDialog != null && gobackDialog.isShowing()) {
            gobackDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * The pool is released on every pause, so sounds must be loaded again in onResume. Meanwhile a
     * listen tap finds soundPool null and leaves the quiz.
     */
    @Override
    protected void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();

    }

    /**
     * Rebuilds the sound pool each time the activity returns, using the constructor or the builder
     * depending on the SDK level. A failed load skips this entirely, since onCreate is already
     * leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!loadFailed) {
            sdkVersion = Build.VERSION.SDK_INT;
            // Both lists being null means no question data exists, so the activity is left without
            // asking.
            if (quizQuestions == null && quizItems == null) {
                super.onBackPressed();
                overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            } else {
                if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                    initSoundPoolLegacy();
                } else {
                    initSoundPoolModern();
                }
            }
        }
    }
}
