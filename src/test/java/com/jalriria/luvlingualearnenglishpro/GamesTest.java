/*
 * Robolectric tests for the games reached from the main grid: the games and kids menus, the
 * WordGuess letter game, and the phrase quiz with its menu and answers screen. Most state passes
 * through the "prefs_string" preferences. "QUIZ_TYPE" picks the WordGuess set, and "KEY_QS",
 * "KEY_QC" and "TITLE" configure the phrase menu, while scores and hints are saved under per-game
 * keys. Delayed results are reached by advancing the main looper with idle. Views repeated by
 * name, such as bletter1 to bletter18, are looked up by building the id from its name.
 */
package com.jalriria.luvlingualearnenglishpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fetched on each call. Activities write to this same file, so every read sees their latest
     * saved values.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("prefs_string", 0);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task posted within
        // that time, such as the result dialogs shown after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(AdapterView<?> list, int position) {
        // Clicks with no view, passing the position as the row id as well.
        list.performItemClick(null, position, position);
    }

    private static Intent next(Activity a) {
        // Returns and removes the next intent the activity started, or null if none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String title(AppCompatActivity a) {
        return a.getSupportActionBar().getTitle().toString();
    }

    // ---------- GamesMenu / KidsMenu ----------

    @Test
    public void gridOpensGamesAndKidsMenusWhichStoreWhatEachGameReads() {
        prefs().edit().putBoolean("SPLASH_LOADED", true).putString("KEY_LANG", "en").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // Grid titles come from "menu_sets". Item 1 opens the games menu and item 2 the kids menu.
        ArrayList<HashMap<String, String>> gridTitles = MenuData.loadList(context, "menu_sets", "en");
        click(grid, 1);
        Intent toGames = next(main);
        assertEquals(GamesMenu.class.getName(), toGames.getComponent().getClassName());

        GamesMenu games = Robolectric.buildActivity(GamesMenu.class, toGames).setup().get();
        assertEquals(gridTitles.get(1).get("en"), title(games));
        ListView list = (ListView) games.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());
        // Rows 0 and 1 both start WordGuess and store "QUIZ_TYPE" "1" and "2". Row 2 instead
        // stores the keys the phrase menu reads.
        for (int set = 1; set <= 2; set++) {
            click(list, set - 1);
            assertEquals(WordGuess.class.getName(), next(games).getComponent().getClassName());
            assertEquals(String.valueOf(set), prefs().getString("QUIZ_TYPE", null));
        }
        click(list, 2);
        assertEquals(ZPhraseQuizMenu.class.getName(), next(games).getComponent().getClassName());
        assertEquals("SCORES_PHRASE_QUIZ", prefs().getString("KEY_QS", null));
        assertEquals(".ZPhraseQuiz", prefs().getString("KEY_QC", null));
        assertEquals("Phrases", prefs().getString("TITLE", null));

        // Kids: the grid item's own title, the two picture games only
        click(grid, 2);
        Intent toKids = next(main);
        assertEquals(KidsMenu.class.getName(), toKids.getComponent().getClassName());
        KidsMenu kids = Robolectric.buildActivity(KidsMenu.class, toKids).setup().get();
        assertEquals(gridTitles.get(2).get("en"), title(kids));
        ListView kidsList = (ListView) kids.findViewById(R.id.listView1);
        assertEquals(2, kidsList.getAdapter().getCount());
        // The kids list's second row starts the same WordGuess set 2 as the games list's second
        // row.
        click(kidsList, 1);
        assertEquals(WordGuess.class.getName(), next(kids).getComponent().getClassName());
        assertEquals("2", prefs().getString("QUIZ_TYPE", null));
    }

    // ---------- WordGuess ----------

    private WordGuess wordGuess(String set) {
        // WordGuess is built without an intent, so its set and language come only from these
        // preferences.
        prefs().edit().putString("QUIZ_TYPE", set).putString("KEY_LANG", "en").commit();
        return Robolectric.buildActivity(WordGuess.class).setup().get();
    }

    private static Button letter(WordGuess g, String text) {
        // Scans the 18 letter buttons for the one showing text, and returns null if none does.
        for (int i = 1; i <= 18; i++) {
            Button b = (Button) g.findViewById(g.getResources().getIdentifier("bletter" + i, "id", g.getPackageName()));
            if (b.getText().toString().equals(text)) return b;
        }
        return null;
    }

    private static Button wrongLetter(WordGuess g, String answer) {
        for (int i = 1; i <= 18; i++) {
            Button b = (Button) g.findViewById(g.getResources().getIdentifier("bletter" + i, "id", g.getPackageName()));
            // A letter is wrong when it is still enabled and does not occur in the answer. A used
            // letter is skipped because its button is disabled.
            if (b.isEnabled() && !answer.contains(b.getText())) return b;
        }
        return null;
    }

    private static String counter(WordGuess g, int layoutId) {
        // Each counter is a layout holding a tText view. Its text is trimmed before comparing.
        return ((TextView) g.findViewById(layoutId).findViewById(R.id.tText)).getText().toString().trim();
    }

    private static String answerShown(WordGuess g) {
        String s = "";
        // Joins the 11 answer slots after trimming each one, so blank slots drop out. With APPLE
        // and only P tapped, the result is "PP".
        for (int i = 1; i <= 11; i++) {
            s += ((Button) g.findViewById(g.getResources().getIdentifier("b" + i, "id", g.getPackageName()))).getText().toString().trim();
        }
        return s;
    }

    private static void solve(WordGuess g, String answer) {
        for (char c : answer.toCharArray()) {
            Button b = letter(g, String.valueOf(c));
            // Skips disabled buttons because one tap fills every slot of a repeated letter. The
            // second P in APPLE is already disabled.
            if (b.isEnabled()) b.performClick();
        }
    }

    private static int coverRes(WordGuess g, int id) {
        // Resolves the resource id a view's background was created from.
        return shadowOf(g.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void wordGuessLettersHintsCoversAndASolvedWord() {
        // The first word of set 1 is APPLE. It starts at level 1 with 3 chances, and later
        // assertions show 3 hints.
        WordGuess g = wordGuess("1");
        assertNotNull(ShadowDialog.getLatestDialog());// instructions at the first word
        assertEquals("1", counter(g, R.id.lLevel));
        assertEquals("3", counter(g, R.id.lChances));

        // a right letter: shown in every slot it fills, no chance lost
        Button p = letter(g, "P");
        p.performClick();
        assertFalse(p.isEnabled());
        assertEquals("PP", answerShown(g));
        assertEquals("3", counter(g, R.id.lChances));
        // a wrong letter costs a chance
        wrongLetter(g, "APPLE").performClick();
        assertEquals("2", counter(g, R.id.lChances));

        // the hint shows the first letter once per word
        Button hint = (Button) g.findViewById(R.id.bHint);
        // Two presses cost one hint, so the hints counter goes from 3 to 2.
        hint.performClick();
        hint.performClick();
        assertEquals("A", hint.getText().toString());
        assertEquals("2", counter(g, R.id.lHints));
        // uncovering: each press shows one more quarter, until the hints run out
        Button show = (Button) g.findViewById(R.id.bShow);
        // Covers are removed in a fixed order, iCover4 first and then iCover2. The two presses use
        // the last two hints, after which the button is disabled.
        assertEquals(R.drawable.a_question, coverRes(g, R.id.iCover4));
        show.performClick();
        assertEquals(R.drawable.a_temp, coverRes(g, R.id.iCover4));
        assertEquals(R.drawable.a_question, coverRes(g, R.id.iCover2));
        show.performClick();
        assertEquals(R.drawable.a_temp, coverRes(g, R.id.iCover2));
        assertEquals("0", counter(g, R.id.lHints));
        assertFalse(show.isEnabled());

        // solving: level up with two more hints, saved, then the next word
        solve(g, "APPLE");
        assertEquals(1, prefs().getInt("SCORES_WORD_GUESS", -1));
        assertEquals(2, prefs().getInt("HINTS_WORD_GUESS", -1));
        // The result dialog appears only after the delay, so the looper is advanced 1500 ms.
        idle(1500);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("LEVEL 1\nCOMPLETE!", ((TextView) result.findViewById(R.id.tScore)).getText().toString());
        // The dialog's bAnswers button goes on to the next word: level 2, blank slots, and the
        // pg_banana picture.
        result.findViewById(R.id.bAnswers).performClick();
        assertEquals("2", counter(g, R.id.lLevel));
        assertEquals("", answerShown(g));
        assertEquals(context.getResources().getIdentifier("pg_banana", "drawable", context.getPackageName()),
                shadowOf(g.findViewById(R.id.rPic).getBackground()).getCreatedFromResId());
    }

    @Test
    public void wordGuessThreeWrongLettersEndTheGameAndReplayStartsOver() {
        // Set 2 uses keys ending in "2". A saved level of 5 starts at the sixth word, index 5 of
        // pguess_f2.
        prefs().edit().putInt("SCORES_WORD_GUESS2", 5).putInt("HINTS_WORD_GUESS2", 9).commit();
        WordGuess g = wordGuess("2");// set 2, sixth word
        String answer = context.getResources().getStringArray(R.array.pguess_f2)[5];
        // Three wrong letters use up the chances. The score resets to 0 and the hints to 3 at
        // once, before the delayed dialog, and set 1's keys stay untouched.
        for (int i = 0; i < 3; i++) wrongLetter(g, answer).performClick();
        // reset and stored before the dialog
        assertEquals(0, prefs().getInt("SCORES_WORD_GUESS2", -1));
        assertEquals(3, prefs().getInt("HINTS_WORD_GUESS2", -1));
        assertEquals(-1, prefs().getInt("SCORES_WORD_GUESS", -1));// set 1 untouched
        Button anyLetter = wrongLetter(g, answer);
        // While the game is over, a tap on a letter does nothing, so the button stays enabled.
        anyLetter.performClick();// locked while the game is over
        assertTrue(anyLetter.isEnabled());
        // The game-over dialog comes after a shorter delay than the level dialog.
        idle(700);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(answer + "\nGAME OVER!!!", ((TextView) result.findViewById(R.id.tScore)).getText().toString());
        // Continuing restarts set 2 from level 1 with full chances and hints. The first word is
        // DOCTOR, so a letter outside it must cost a chance.
        result.findViewById(R.id.bAnswers).performClick();
        assertEquals("1", counter(g, R.id.lLevel));
        assertEquals("3", counter(g, R.id.lChances));
        assertEquals("3", counter(g, R.id.lHints));
        anyLetter = wrongLetter(g, "DOCTOR");
        anyLetter.performClick();
        assertEquals("2", counter(g, R.id.lChances));
    }

    @Test
    public void wordGuessLastWordShowsItsOwnLevelWhenPremiumAndTheBuyDialogOtherwise() {
        String[] answers = context.getResources().getStringArray(R.array.pguess_f);
        // A saved level of 100 opens the word at index 100, the 101st and last one checked here.
        // "IS_PREMIUM" is "yes".
        prefs().edit().putInt("SCORES_WORD_GUESS", 100).putString("IS_PREMIUM", "yes").commit();
        WordGuess g = wordGuess("1");
        solve(g, answers[100]);
        idle(1500);
        assertEquals("LEVEL 101\nCOMPLETE!\nGAME COMPLETE!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tScore)).getText().toString());
        // The dialog reports level 101, but the saved level stays at 100.
        assertEquals(100, prefs().getInt("SCORES_WORD_GUESS", -1));// not saved past the limit

        // Without premium, the same last word ends with a dialog holding tDialog2 instead, and the
        // letters are disabled.
        prefs().edit().remove("IS_PREMIUM").commit();
        g = wordGuess("1");
        solve(g, answers[100]);
        idle(1500);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertNotNull(buy.findViewById(R.id.tDialog2));
        assertFalse(g.findViewById(R.id.bletter1).isEnabled());
    }

    @Test
    public void wordGuessSolvesAnAnswerWithASpaceAndLeavingDuringTheDelayShowsNoDialog() {
        WordGuess g = wordGuess("1");
        String[] pool = context.getResources().getStringArray(R.array.pguess_a);
        String[] withSpace = Arrays.copyOf(pool, pool.length + 1);
        withSpace[pool.length] = " ";
        // Replaces the private letter pool and answer list by reflection, so the only word
        // contains a space and a space is in the pool. startNewWord is called again to deal with
        // them.
        ReflectionHelpers.setField(g, "letterPool", withSpace);
        ReflectionHelpers.setField(g, "answers", new String[] {"HOT DOG"});
        ReflectionHelpers.callInstanceMethod(g, "startNewWord");
        // Only the six letters are tapped. The space needs no tap, and the trimmed slots read back
        // as "HOTDOG".
        solve(g, "HOTDOG");
        assertEquals("HOTDOG", answerShown(g));
        assertEquals(1, prefs().getInt("SCORES_WORD_GUESS", -1));

        // leaving before the result dialog: it never shows on the closed screen
        g.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.byes).performClick();
        assertTrue(g.isFinishing());
        idle(1500);
        // After the delay, the exit dialog is still the latest, so the result dialog was never
        // shown on the finishing screen.
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void wordGuessSetsAreLongEnoughAndEveryAnswerFitsItsButtons() {
        Resources res = context.getResources();
        // word_limit is stored as a string resource and parsed here.
        int limit = Integer.parseInt(res.getString(R.string.word_limit));
        // Each row names three arrays: pictures, letter pool, and answers.
        String[][] sets = {{"pguess", "pguess_a", "pguess_f"}, {"pguess2", "pguess_a2", "pguess_f2"}};
        HashSet<String> allPictures = new HashSet<String>();
        for (String[] set : sets) {
            String[] pictures = res.getStringArray(res.getIdentifier(set[0], "array", context.getPackageName()));
            List<String> pool = Arrays.asList(res.getStringArray(res.getIdentifier(set[1], "array", context.getPackageName())));
            String[] answers = res.getStringArray(res.getIdentifier(set[2], "array", context.getPackageName()));
            // At least 101 entries guarantee that index 100, used by the last-word test, exists.
            assertTrue(pictures.length >= 101 && pictures.length > limit);// the refused check allows 100
            assertEquals(pictures.length, answers.length);
            // The letter pool must hold no letter twice.
            assertEquals(pool.size(), new HashSet<String>(pool).size());
            for (int i = 0; i < answers.length; i++) {
                // Each answer must fit the 11 slots.
                assertTrue(answers[i], answers[i].length() <= 11);
                HashSet<String> letters = new HashSet<String>();
                for (char c : answers[i].toCharArray()) letters.add(String.valueOf(c));
                // Every letter must be in the pool. The second condition reduces to letters.size()
                // <= 18, so an answer's distinct letters fit the 18 letter buttons.
                assertTrue(answers[i], pool.containsAll(letters) && pool.size() - letters.size() >= pool.size() - 18);
                // Each picture name must resolve to a drawable and appear only once across both
                // sets.
                assertNotEquals(pictures[i], 0, res.getIdentifier(pictures[i], "drawable", context.getPackageName()));
                assertTrue(pictures[i], allPictures.add(pictures[i]));
            }
        }
    }

    // ---------- the phrase quiz ----------

    private ZPhraseQuizMenu phraseMenu() {
        // Writes the same keys the games menu stores for its third row, so this menu opens as it
        // would from there.
        prefs().edit().putString("KEY_LANG", "en").putString("KEY_QS", "SCORES_PHRASE_QUIZ")
                .putString("KEY_QC", ".ZPhraseQuiz").putString("TITLE", "Phrases").commit();
        return Robolectric.buildActivity(ZPhraseQuizMenu.class).setup().get();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void phraseMenuOpensFreeSetsAndAsksToBuyLockedOnes() {
        ZPhraseQuizMenu menu = phraseMenu();
        assertEquals("Phrases", title(menu));
        ListView list = (ListView) menu.findViewById(R.id.listView1);
        // The list has 22 sets. Without premium, rows 20 and 21 show a lock, while row 19 shows
        // the arrow of an open set.
        assertEquals(22, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Greetings", ((TextView) first.findViewById(R.id.tTitle)).getText().toString());
        assertEquals("0%", ((TextView) first.findViewById(R.id.tScore)).getText().toString());
        assertEquals(R.drawable.a_prize_lock, shadowOf(row(list, 20).findViewById(R.id.iCup).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.a_icon_arrow, shadowOf(row(list, 19).findViewById(R.id.iCup).getBackground()).getCreatedFromResId());

        click(list, 0);
        Intent quiz = next(menu);
        assertEquals(ZPhraseQuiz.class.getName(), quiz.getComponent().getClassName());
        assertEquals(0, quiz.getIntExtra("SET_NO", -1));
        // A locked row starts nothing and shows the dialog holding tDialog2.
        click(list, 20);
        assertNull(next(menu));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tDialog2));

        // premium lifts the lock
        prefs().edit().putString("IS_PREMIUM", "yes").commit();
        menu = phraseMenu();
        list = (ListView) menu.findViewById(R.id.listView1);
        // With premium, row 21 loses its lock and opens its own set number.
        assertNotEquals(R.drawable.a_prize_lock, shadowOf(row(list, 21).findViewById(R.id.iCup).getBackground()).getCreatedFromResId());
        click(list, 21);
        assertEquals(21, next(menu).getIntExtra("SET_NO", -1));
    }

    private static List<Button> wordButtons(ZPhraseQuiz q) {
        List<Button> buttons = new ArrayList<Button>();
        // Up to 10 word buttons exist. Only the visible ones count as the current phrase's words.
        for (int i = 1; i <= 10; i++) {
            Button b = (Button) q.findViewById(q.getResources().getIdentifier("button" + i, "id", q.getPackageName()));
            if (b.getVisibility() == View.VISIBLE) buttons.add(b);
        }
        return buttons;
    }

    // the set's phrase whose words the visible buttons hold
    private String currentPhrase(ZPhraseQuiz q, String setName) {
        // Compares sorted word lists, so the buttons' order does not matter. Returns null if no
        // phrase of the set uses the shown words.
        List<String> shown = new ArrayList<String>();
        for (Button b : wordButtons(q)) shown.add(b.getText().toString());
        Collections.sort(shown);
        for (HashMap<String, String> item : MenuData.getItems(context, "game_phrasequiz", "item", setName)) {
            List<String> words = new ArrayList<String>(Arrays.asList(item.get("ph").split(" ")));
            Collections.sort(words);
            if (words.equals(shown)) return item.get("ph");
        }
        return null;
    }

    private static void tap(ZPhraseQuiz q, List<String> words) {
        for (String w : words) {
            for (Button b : wordButtons(q)) {
                // Taps the first enabled button showing the word. Skipping disabled ones lets a
                // repeated word use its second button.
                if (b.isEnabled() && b.getText().toString().equals(w)) {
                    b.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void phraseQuizRightWrongAndClearedPhrasesEndInAnswersAndTheMenuScore() {
        ZPhraseQuizMenu menu = phraseMenu();
        click((ListView) menu.findViewById(R.id.listView1), 0);
        ZPhraseQuiz q = Robolectric.buildActivity(ZPhraseQuiz.class, next(menu)).setup().get();
        TextView score = (TextView) q.findViewById(R.id.tScoreText);
        TextView sentence = (TextView) q.findViewById(R.id.tSentence);

        // cancel clears the built sentence and frees the words
        List<String> words = Arrays.asList(currentPhrase(q, "greetings").split(" "));
        // Each tapped word is appended to the sentence with a trailing space.
        tap(q, words.subList(0, 1));
        assertEquals(words.get(0) + " ", sentence.getText().toString());
        q.findViewById(R.id.bCancel).performClick();
        assertEquals("", sentence.getText().toString());
        for (Button b : wordButtons(q)) assertTrue(b.isEnabled());

        // a wrong order sent with OK scores nothing and moves on
        List<String> wrong = new ArrayList<String>(words);
        Collections.reverse(wrong);
        tap(q, wrong);
        q.findViewById(R.id.bOk).performClick();
        assertEquals("Score: 0", score.getText().toString());
        // Waits for the delay before the next phrase appears.
        idle(2000);

        // right phrases score on their last word
        for (int i = 1; i < 10; i++) {
            String phrase = currentPhrase(q, "greetings");
            // None of the later phrases repeats the first one.
            assertNotEquals(String.join(" ", words), phrase);
            tap(q, Arrays.asList(phrase.split(" ")));
            assertEquals("Score: " + (i * 10), score.getText().toString());
            idle(2000);
        }
        // Set 0's 90 is saved first in the comma list.
        assertTrue(prefs().getString("SCORES_PHRASE_QUIZ", null).startsWith("90,0,"));
        Intent answers = next(q);
        assertEquals(QuizAnswers.class.getName(), answers.getComponent().getClassName());
        assertEquals(90, answers.getIntExtra("SCORE", -1));
        assertEquals("quiz1", answers.getStringExtra("QUIZ_TYPE"));
        // The answers start with the wrongly ordered sentence, as the user built it.
        assertTrue(answers.getStringExtra("ALL_ANSWERS").startsWith(String.join(" ", wrong)));
        assertTrue(q.isFinishing());

        // QuizAnswers replays the same set of the phrase quiz
        QuizAnswers qa = Robolectric.buildActivity(QuizAnswers.class, answers).setup().get();
        qa.findViewById(R.id.bReplay).performClick();
        Intent replay = next(qa);
        assertEquals(ZPhraseQuiz.class.getName(), replay.getComponent().getClassName());
        assertEquals(0, replay.getIntExtra("SET_NO", -1));

        // back in the menu the set shows its score and cup
        menu = phraseMenu();
        View first = row((ListView) menu.findViewById(R.id.listView1), 0);
        assertEquals("90%", ((TextView) first.findViewById(R.id.tScore)).getText().toString());
        assertEquals(R.drawable.a_prize_gempink, shadowOf(first.findViewById(R.id.iCup).getBackground()).getCreatedFromResId());
    }

    @Test
    public void phraseQuizWordsTappedAfterOkDoNotScoreThePhraseAgain() {
        // "SHOW_ANSWERS" is stored before the quiz starts.
        prefs().edit().putBoolean("SHOW_ANSWERS", true).commit();
        ZPhraseQuizMenu menu = phraseMenu();
        click((ListView) menu.findViewById(R.id.listView1), 0);
        ZPhraseQuiz q = Robolectric.buildActivity(ZPhraseQuiz.class, next(menu)).setup().get();
        List<String> words = Arrays.asList(currentPhrase(q, "greetings").split(" "));
        tap(q, words.subList(0, 1));
        q.findViewById(R.id.bOk).performClick();
        // After OK has sent the partial phrase, the remaining words complete it, but the score
        // must stay 0.
        tap(q, words.subList(1, words.size()));
        assertEquals("Score: 0", ((TextView) q.findViewById(R.id.tScoreText)).getText().toString());
    }

    @Test
    public void phraseSetsCoverTheMenuInBothLanguagesAndFitTheButtons() {
        // squiz_en lists the set names. Each language's menu must have one row per name.
        String[] setNames = context.getResources().getStringArray(R.array.squiz_en);
        ArrayList<HashMap<String, String>> en = MenuData.loadList(context, "menu_phrase_sets", "en");
        assertEquals(setNames.length, en.size());
        assertEquals(setNames.length, MenuData.loadList(context, "menu_phrase_sets", "es").size());
        for (String name : setNames) {
            ArrayList<HashMap<String, String>> phrases = MenuData.getItems(context, "game_phrasequiz", "item", name);
            // Each set needs at least 10 phrases, the number one round uses, and at most 10 words
            // per phrase to fit the 10 buttons.
            assertTrue(name, phrases.size() >= 10);
            for (HashMap<String, String> p : phrases) assertTrue(p.get("ph"), p.get("ph").split(" ").length <= 10);
        }
        // rows carry the user's language, English when none is stored yet
        ArrayList<String> scores = AppUtils.getScoreList(en.size(), "100");
        assertEquals("Saludos", MenuItemFactory.createMenuItems(context, en, scores, "es").get(0).getTitle());
        MenuItemFactory first = MenuItemFactory.createMenuItems(context, en, scores, "0").get(0);
        assertEquals("Greetings", first.getTitle());
        assertEquals(R.drawable.a_prize_gemturq, first.getIcon());
    }
}
