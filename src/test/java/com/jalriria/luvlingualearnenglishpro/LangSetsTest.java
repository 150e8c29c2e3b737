/*
 * Robolectric tests for the language-set and flash-card games, from the main grid through
 * LanguageMenu and QuizIntro to MultiQuiz or MatchQuiz, their result screens and saved scores.
 * openSets writes the prefs and taps a grid item, pick taps a set and a mode and returns the
 * game's intent, and play or matchAll then drive the game using answers from MenuData or from the
 * quiz's own fields read with ReflectionHelpers. Scores, quiz type and play counters are checked
 * in the shared "prefs_string" file the screens write. Feedback dialogs, card turns and result
 * dialogs appear after delays, so idle must advance the main looper before each is used.
 */
package com.jalriria.luvlingualearnenglishpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.juniorenglishpro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LangSetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);
    /**
     * Mode buttons of the intro, indexed by mode 0 to 2.
     */
    private static final int[] MODES = {R.id.bMode1, R.id.bMode2, R.id.bMode3};

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view in the most recently shown dialog and returns that dialog, so its text can
     * still be read.
     */
    private static Dialog clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    /** Grid item 4 (language sets) or 6 (flash cards), as a new user taps it. */
    private ActivityController<LanguageMenu> openSets(String lang, int gridItem) {
        // commit writes synchronously, so the language is stored before MainActivity reads it.
        prefs.edit().putBoolean("SPLASH_LOADED", true).putString("KEY_LANG", lang).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, gridItem, gridItem);
        return Robolectric.buildActivity(LanguageMenu.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps a set, then a mode button of its intro; returns the game's intent. */
    private Intent pick(LanguageMenu menu, int set, int mode) {
        ((ListView) menu.findViewById(R.id.listView1)).performItemClick(null, set, set);
        // The intro is built from the intent the menu started, so the tapped set's SET_NO reaches
        // it.
        QuizIntro intro = Robolectric.buildActivity(QuizIntro.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        intro.findViewById(mode).performClick();
        // The intro finishes itself once a mode is chosen.
        assertTrue(intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity();
    }

    private ArrayList<HashMap<String, String>> words(int set) {
        // The set's name in quiz_x selects its items in the quiz file MenuData.getQuizName gives
        // for that set; set 0 uses quiz_x[0].
        String name = context.getResources().getStringArray(R.array.quiz_x)[set];
        return MenuData.getItems(context, MenuData.getQuizName(set, 1), "item", name);
    }

    /** Plays a MultiQuiz to its end, answering question i rightly when right[i]; answers are in the user language. */
    private Intent play(Intent start, boolean[] right) {
        MultiQuiz quiz = Robolectric.buildActivity(MultiQuiz.class, start).setup().get();
        // The rows of the set named by the game intent's SET_NO.
        ArrayList<HashMap<String, String>> rows = words(start.getIntExtra("SET_NO", -1));
        EditText edit = quiz.findViewById(R.id.eAnswer);
        String lang = prefs.getString("KEY_LANG", null);
        for (int i = 0; i < 10; i++) {
            // Only the write mode has the answer field; the other modes answer with buttons.
            if (edit != null) {
                String answer = null;
                for (HashMap<String, String> row : rows)
                    if (row.get("en").equals(text(quiz, R.id.tQuestion))) answer = row.get(lang);
                // A right answer is sent upper-cased with spaces and a question mark, which the
                // quiz must still accept; a wrong one is empty at question 1 and "xyz" elsewhere.
                edit.setText(right[i] ? " " + answer.toUpperCase() + "? " : i == 1 ? "" : "xyz");
                quiz.findViewById(R.id.bAnswer).performClick();
            } else {
                // Button modes are expected to ask the rows in data order, and each choice reads
                // as a bullet before the word.
                String answer = " \u2022   " + rows.get(i).get(lang);
                for (int id : new int[] {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD}) {
                    Button button = quiz.findViewById(id);
                    // Taps the first button that shows the answer when the answer should be right,
                    // otherwise the first that does not.
                    if (button.getText().toString().equals(answer) == right[i]) {
                        button.performClick();
                        break;
                    }
                }
            }
            // The feedback dialog needs 1300 ms to appear; its Next button moves to the next
            // question.
            idle(1300);
            clickInLatestDialog(R.id.bNext);
        }
        // After the tenth answer the quiz needs another idle to finish and start the answers
        // screen.
        idle(1300);
        assertTrue(quiz.isFinishing());
        return shadowOf(quiz).getNextStartedActivity();
    }

    private static boolean[] rightAnswers(int count) {
        boolean[] right = new boolean[10];
        // Question 0 and the last count-1 questions are right: count 5 gives 0, 6, 7, 8 and 9, and
        // count 9 leaves only question 1 wrong.
        for (int i = 0; i < 10; i++) right[i] = i == 0 || i > 10 - count;
        return right;
    }

    /** Turns up both cards of every pair; returns the shown result dialog. */
    private static Dialog matchAll(MatchQuiz quiz) {
        matchPairs(quiz);
        // The result dialog appears about 600 ms after the last pair.
        idle(600);
        return ShadowDialog.getLatestDialog();
    }

    /** Turns up both cards of every pair and closes each word dialog; the round is then over. */
    private static void matchPairs(MatchQuiz quiz) {
        GridView grid = quiz.findViewById(R.id.gridView);
        // Each board card's "pos" names its pair, 0 to 9.
        ArrayList<HashMap<String, String>> board = ReflectionHelpers.getField(quiz, "boardCards");
        for (int pair = 0; pair < 10; pair++) {
            boolean tapped = false;
            // A card whose adapter item has "bkd" of "0" is already matched and is not tapped
            // again.
            for (int i = 0; i < board.size(); i++)
                if (board.get(i).get("pos").equals(String.valueOf(pair))
                        && !((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("bkd").equals("0")) {
                    grid.performItemClick(null, i, i);
                    tapped = true;
                }
            // A pair matched earlier has no cards left to tap and no word dialog to close.
            if (!tapped) continue;
            // The word dialog of a match appears after a delay; its iButton closes it.
            idle(1000);
            clickInLatestDialog(R.id.iButton);
        }
    }

    @Test
    public void languageSetsPlayEachModeToTheAnswersAndShowTheSavedScores() {
        ActivityController<LanguageMenu> menu = openSets("es", 4);
        assertEquals(prefs.getString("TITLE", null), menu.get().getSupportActionBar().getTitle());
        ListView list = menu.get().findViewById(R.id.listView1);
        // Sixteen sets; in a fresh install each shows 0% next to its title.
        assertEquals(16, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Saludos 0%", text(first, R.id.tTitle) + " " + text(first, R.id.tScore));

        // QUIZ_TYPE value the intro stores for each of the three modes.
        String[] types = {"3", "7", "9"};
        String[] setNames = context.getResources().getStringArray(R.array.quiz_x);
        // Set i is played in mode i with 5, 6 and 7 right answers, giving 50, 60 and 70.
        int[] scores = {50, 60, 70};
        for (int mode = 0; mode < 3; mode++) {
            Intent game = pick(menu.get(), mode, MODES[mode]);
            assertEquals(types[mode], prefs.getString("QUIZ_TYPE", null));
            assertEquals(MultiQuiz.class.getName() + " " + MenuData.getQuizName(mode, 1) + " " + setNames[mode] + " " + mode,
                    game.getComponent().getClassName() + " " + game.getStringExtra("XML_FILE") + " "
                            + game.getStringExtra("SET_NAME") + " " + game.getIntExtra("SET_NO", -1));
            Intent answers = play(game, rightAnswers(scores[mode] / 10));
            assertEquals(QuizAnswers.class.getName(), answers.getComponent().getClassName());
            assertEquals(scores[mode], answers.getIntExtra("SCORE", -1));
            // All ten given answers come joined with ",,"; in the write mode the empty answer at
            // question 1 comes back as a single space.
            String[] given = answers.getStringExtra("ALL_ANSWERS").split(",,");
            assertEquals(10, given.length);
            if (mode == 2) assertEquals(" ", given[1]);
        }
        // One saved score per set index, in set order.
        assertEquals("50,60,70", prefs.getString("SCORES_LANGUAGE_SETS", null));

        menu.pause().resume();
        list = menu.get().findViewById(R.id.listView1);
        // The cup shown for each of the three scores above.
        int[] cups = {R.drawable.a_prize_silvercup, R.drawable.a_prize_goldcup, R.drawable.a_prize_gemred};
        for (int set = 0; set < 3; set++) {
            View row = list.getAdapter().getView(set, null, list);
            assertEquals(scores[set] + "%", text(row, R.id.tScore));
            assertEquals(cups[set], shadowOf(((ImageView) row.findViewById(R.id.iCup)).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void answersListTheRowsReplayTheQuizAndOfferTheNextSet() {
        Intent answers = play(pick(openSets("en", 4).get(), 0, R.id.bMode1), rightAnswers(9));
        QuizAnswers review = Robolectric.buildActivity(QuizAnswers.class, answers).setup().get();
        // The result dialog the answers screen opens.
        assertEquals("90%", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tScore));
        // Five saved values with the new score last.
        assertEquals("0,0,0,0,90", prefs.getString("FIVE_SCORES", null));
        ListView list = review.findViewById(R.id.listView1);
        assertEquals(10, list.getAdapter().getCount());
        ArrayList<HashMap<String, String>> rows = words(0);
        View wrong = list.getAdapter().getView(1, null, list);
        assertEquals(rows.get(1).get("en"), text(wrong, R.id.tQuestion));
        // For an English user the question and its correct answer are both the English word.
        assertEquals(rows.get(1).get("en"), text(wrong, R.id.tCAnswer));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.tCAnswer).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tCAnswer).getVisibility());
        // a quiz file source offers no next set
        assertEquals(View.GONE, review.findViewById(R.id.bNextSet).getVisibility());

        review.findViewById(R.id.bReplay).performClick();
        assertTrue(review.isFinishing());
        Intent replay = shadowOf(review).getNextStartedActivity();
        assertEquals(MultiQuiz.class.getName(), replay.getComponent().getClassName());
        MultiQuiz again = Robolectric.buildActivity(MultiQuiz.class, replay).setup().get();
        // The replayed quiz asks the first data row first.
        assertEquals(rows.get(0).get("en"), text(again, R.id.tQuestion));

        // the menu source passes a set number only and offers the next set from 50%
        answers.putExtra("XML_FILE", "no_file");
        review = Robolectric.buildActivity(QuizAnswers.class, answers).setup().get();
        Button next = review.findViewById(R.id.bNextSet);
        // The next set's button shows set 1's name followed by an arrow.
        assertEquals("People \u2023", next.getText().toString());
        next.performClick();
        assertEquals(1, shadowOf(review).getNextStartedActivity().getIntExtra("SET_NO", -1));
    }

    @Test
    public void flashCardsMatchAPairMissAndShowTheResult() {
        Intent game = pick(openSets("en", 6).get(), 0, R.id.bMode1);
        assertEquals("0", prefs.getString("QUIZ_TYPE", null));
        MatchQuiz quiz = Robolectric.buildActivity(MatchQuiz.class, game).setup().get();
        GridView grid = quiz.findViewById(R.id.gridView);
        // Twenty cards make ten pairs.
        assertEquals(20, grid.getAdapter().getCount());
        ArrayList<HashMap<String, String>> board = ReflectionHelpers.getField(quiz, "boardCards");
        TextView chances = quiz.findViewById(R.id.lChances).findViewById(R.id.tText);

        // a miss: two cards of different pairs, turned back after two seconds
        int other = 1;
        while (board.get(other).get("pos").equals(board.get(0).get("pos"))) other++;
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, other, other);
        // The second card stays turned up until the timer runs.
        assertEquals(board.get(other), grid.getAdapter().getItem(other));
        assertEquals("-1", chances.getText().toString());
        idle(2000);
        // After the two-second turn-back the chances read 11, one below the 12 a new round starts
        // with.
        assertEquals("11", chances.getText().toString());
        // Both missed cards are turned face down again, their background a b_card resource.
        assertTrue(((HashMap<?, ?>) grid.getAdapter().getItem(other)).get("bkd").toString().startsWith("b_card"));

        // a matched pair shows its picture's word and leaves the grid
        int[] cards = new int[2];
        // Collects the two board positions of pair 0.
        for (int i = 0, n = 0; i < 20; i++) if (board.get(i).get("pos").equals("0")) cards[n++] = i;
        grid.performItemClick(null, cards[0], cards[0]);
        grid.performItemClick(null, cards[1], cards[1]);
        idle(1000);
        assertEquals(words(0).get(0).get("en"), text(clickInLatestDialog(R.id.iButton).getWindow().getDecorView(), R.id.tWord));
        // A matched card's "bkd" becomes "0", removing it from the grid.
        assertEquals("0", ((HashMap<?, ?>) grid.getAdapter().getItem(cards[0])).get("bkd"));
        assertEquals(" 1", text(quiz.findViewById(R.id.lScore), R.id.tText));

        quiz.findViewById(R.id.iSoundSwitch).performClick();
        // The sound switch stores its state in prefs.
        assertTrue(prefs.getBoolean("SOUND_OFF", false));

        View result = matchAll(quiz).getWindow().getDecorView();
        // The result dialog shows the percent, a newline and the level line.
        assertEquals("100%\n" + context.getString(R.string.level_en) + " 2", text(result, R.id.tScore));
        assertEquals("100", prefs.getString("SCORES_FLASH_CARDS", null));
        // Replay restarts the round in the same activity, resetting chances to 12 and the score to
        // 0.
        result.findViewById(R.id.bReplay).performClick();
        assertEquals("12", chances.getText().toString());
        assertEquals(" 0", text(quiz.findViewById(R.id.lScore), R.id.tText));

        result = matchAll(quiz).getWindow().getDecorView();
        // The second round's result offers set 1 as the next set.
        assertEquals("People \u2023", text(result, R.id.bNextSet));
        result.findViewById(R.id.bNextSet).performClick();
        assertTrue(quiz.isFinishing());
        assertEquals(1, shadowOf(quiz).getNextStartedActivity().getIntExtra("SET_NO", -1));
    }

    @Test
    public void leavingAtTheEndOfARoundShowsNoResultDialogAfterwards() {
        prefs.edit().putString("KEY_LANG", "en").putString("KEY_QS", "SCORES_FLASH_CARDS").commit();
        // MatchQuiz is built directly, with KEY_QS naming the flash-card scores.
        MatchQuiz quiz = Robolectric.buildActivity(MatchQuiz.class, new Intent().putExtra("SET_NO", 5)).setup().get();
        matchPairs(quiz);
        Dialog lastWord = ShadowDialog.getLatestDialog();
        // Back is pressed before the 600 ms result delay has passed.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        idle(600);
        // No newer dialog appears, so the pending result is dropped once the quiz is finishing.
        assertSame(lastWord, ShadowDialog.getLatestDialog());
    }

    @Test
    public void writeModeListenAfterTheLastAnswerAndAFailedLoadLeaveTheQuizCleanly() {
        Intent game = pick(openSets("en", 4).get(), 0, R.id.bMode3);
        // SHOW_ANSWERS is stored after the pick but before the quiz is created.
        prefs.edit().putBoolean("SHOW_ANSWERS", true).commit();
        MultiQuiz quiz = Robolectric.buildActivity(MultiQuiz.class, game).setup().get();
        SoundPool pool = ReflectionHelpers.getField(quiz, "soundPool");
        for (HashMap<String, String> row : words(0))
            shadowOf(pool).notifyResourceLoaded(context.getResources().getIdentifier(row.get("sf"), "raw", context.getPackageName()), true);
        // quizItems holds the questions in asked order; item 0 is asked first.
        ArrayList<HashMap<String, String>> asked = ReflectionHelpers.getField(quiz, "quizItems");
        quiz.findViewById(R.id.bListenW).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(context.getResources().getIdentifier(asked.get(0).get("sf"), "raw", context.getPackageName())));
        for (int i = 0; i < 10; i++) {
            quiz.findViewById(R.id.bAnswer).performClick();
            // No idle follows the tenth answer, so the next tap happens while it is still shown.
            if (i < 9) idle(1300);
        }
        // a tap on listen while the last answer is shown plays nothing
        quiz.findViewById(R.id.bListenW).performClick();
        idle(2500);
        assertTrue(quiz.isFinishing());

        // a set that does not load asks to leave with buttons that show
        quiz = Robolectric.buildActivity(MultiQuiz.class, new Intent().putExtra("XML_FILE", "zgre_1")
                .putExtra("SET_NAME", "no set").putExtra("SET_NO", 0)).setup().get();
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.byes);
        // The yes button is a quarter of the screen width wide.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels / 4, yes.getLayoutParams().width);
        yes.performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void fromTheSixthPlayThroughTheIntroMultiQuizDoesNotRespond() {
        // A flash-card pick goes through the intro but leaves the counter at zero.
        pick(openSets("en", 6).get(), 0, R.id.bMode1);
        assertEquals(0, prefs.getInt("CHECK_COUNT3", 0));
        for (int play = 1; play <= 6; play++) {
            // each play from a new launch: the count is kept in prefs
            MultiQuiz quiz = Robolectric.buildActivity(MultiQuiz.class, pick(openSets("en", 4).get(), 0, R.id.bMode1)).setup().get();
            // Each MultiQuiz play through the intro adds one to CHECK_COUNT3.
            assertEquals(play, prefs.getInt("CHECK_COUNT3", 0));
            // performClick returns true only while a click listener is set; from the sixth play
            // buttonA has none.
            assertEquals(play < 6, quiz.findViewById(R.id.buttonA).performClick());
        }
    }

    @Test
    public void introOffersEachGamesModesInTheUserLanguageAndStoresThePick() {
        // Prefs are set directly instead of going through the main grid.
        prefs.edit().putString("KEY_LANG", "es").putString("KEY_QC", ".MultiQuiz").commit();
        Intent set2 = new Intent(context, QuizIntro.class).putExtra("SET_NO", 2);
        Activity intro = Robolectric.buildActivity(QuizIntro.class, set2).setup().get();
        assertEquals("Números Elige la respuesta Escucha Escribe", text(intro, R.id.tTitle) + " "
                + text(intro, R.id.bMode1) + " " + text(intro, R.id.bMode2) + " " + text(intro, R.id.bMode3));
        intro.findViewById(R.id.bMode2).performClick();
        assertEquals("7", prefs.getString("QUIZ_TYPE", null));
        MultiQuiz listen = Robolectric.buildActivity(MultiQuiz.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        // The listen mode's layout has a listen button and no question text.
        assertNull(listen.findViewById(R.id.tQuestion));
        assertTrue(listen.findViewById(R.id.bListen) != null);

        prefs.edit().putString("KEY_QC", ".MatchQuiz").commit();
        intro = Robolectric.buildActivity(QuizIntro.class, set2).setup().get();
        assertEquals("Normal Difícil", text(intro, R.id.bMode1) + " " + text(intro, R.id.bMode2));
        // The flash-card intro offers only two modes.
        assertEquals(View.GONE, intro.findViewById(R.id.bMode3).getVisibility());
        intro.findViewById(R.id.bMode2).performClick();
        // The hard mode stores "2" under the key named by key_qt.
        assertEquals("2", prefs.getString(context.getString(R.string.key_qt), null));
        assertTrue(ReflectionHelpers.<Boolean>getField(Robolectric.buildActivity(MatchQuiz.class,
                shadowOf(intro).getNextStartedActivity()).setup().get(), "hardMode"));
    }

    @Test
    public void aZeroScoreKeepsTheSavedListAndTheLastSetOffersItself() {
        // A saved list "0,40" for sets 0 and 1, and mode 0 as the quiz type.
        prefs.edit().putString("KEY_LANG", "en").putString("KEY_QC", ".MultiQuiz").putString("KEY_QS", "SCORES_LANGUAGE_SETS")
                .putString("SCORES_LANGUAGE_SETS", "0,40").putString("QUIZ_TYPE", "0").commit();
        Intent set1 = new Intent(context, QuizIntro.class).putExtra("SET_NO", 1);
        Activity intro = Robolectric.buildActivity(QuizIntro.class, set1).setup().get();
        intro.findViewById(R.id.bMode1).performClick();
        // All answers wrong give a score of 0, which leaves the saved list as it was.
        Intent answers = play(shadowOf(intro).getNextStartedActivity(), new boolean[10]);
        assertEquals(0, answers.getIntExtra("SCORE", -1));
        assertEquals("0,40", prefs.getString("SCORES_LANGUAGE_SETS", null));

        // the last set's next set is itself, in the answers screen and in the flash cards
        answers.putExtra("XML_FILE", "no_file").putExtra("SET_NO", 15).putExtra("SCORE", 80);
        QuizAnswers review = Robolectric.buildActivity(QuizAnswers.class, answers).setup().get();
        Button next = review.findViewById(R.id.bNextSet);
        assertEquals("Nature \u2023", next.getText().toString());
        next.performClick();
        // Set 15, the last, offers itself as the next set.
        assertEquals(15, shadowOf(review).getNextStartedActivity().getIntExtra("SET_NO", -1));

        prefs.edit().putString("KEY_QS", "SCORES_FLASH_CARDS").commit();
        MatchQuiz quiz = Robolectric.buildActivity(MatchQuiz.class, new Intent().putExtra("SET_NO", 15)).setup().get();
        View result = matchAll(quiz).getWindow().getDecorView();
        assertEquals("Nature \u2023", text(result, R.id.bNextSet));
        // Set 15's score is saved at index 15, with zeros filled in for sets 0 to 14.
        assertEquals("0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,100", prefs.getString("SCORES_FLASH_CARDS", null));
    }
}
