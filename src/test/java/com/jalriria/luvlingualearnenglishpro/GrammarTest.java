/*
 * Robolectric tests that drive the Grammar section from the main grid down to its quizzes and
 * answer screens, checking list contents, masked rows, scoring and saved scores. Each test reaches
 * its screen through openGrammar, which writes the shared prefs, taps grid item 5 and builds the
 * started ZGrammarMainEN; topic then taps one of its nine rows and returns the intent for that
 * topic screen. The expected quiz answers are looked up in MenuData, not written into the tests,
 * so the tests follow the data. Delayed steps posted to the main looper only run when wait
 * advances its clock, so each answer is followed by a wait.
 */
package com.jalriria.luvlingualearnenglishpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GrammarTest {
    /**
     * The Robolectric application; the "prefs_string" file below is the one the app's screens
     * write, as the KEY_QS and score assertions show.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);
    /**
     * Grammar menu titles, indexed like the rows of the grammar list; the first test compares row
     * i and the opened screen's title with topics[i].
     */
    private final String[] topics = context.getResources().getStringArray(R.array.g_menu_en);

    /** Opens Grammar from the main grid (item 5) as a new English user would. */
    private ActivityController<ZGrammarMainEN> openGrammar() {
        // commit writes synchronously, so both values are stored before MainActivity is created on
        // the next line.
        prefs.edit().putBoolean("SPLASH_LOADED", true).putString("KEY_LANG", "en").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 5, 5);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZGrammarMainEN.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps any extras the main screen put on it.
        return Robolectric.buildActivity(ZGrammarMainEN.class, intent).setup();
    }

    /** The intent that a tap on a list row starts. */
    private static Intent tap(Activity activity, int listId, int position) {
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, position);
        // Null when the tap started nothing; the locked-set test relies on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent topic(int position) {
        // Every call builds a fresh main screen and grammar menu, rewriting the prefs first.
        return tap(openGrammar().get(), R.id.listView1, position);
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // A null convertView makes the adapter inflate a new row, so the row's text can be read
        // without laying out the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void wait(int millis) {
        // Advances the paused main looper's clock and runs every task due within millis, such as
        // the quiz's move to the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the visible, enabled button among ids whose text is word. */
    private static void press(Activity activity, int[] ids, String word) {
        // Takes the first match in ids order; hidden or disabled buttons are skipped even if their
        // text matches.
        for (int id : ids) {
            Button b = activity.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && b.isEnabled() && b.getText().toString().equals(word)) {
                b.performClick();
                return;
            }
        }
        // Fails the test, naming the word, when no button fits.
        throw new AssertionError("no button " + word);
    }

    /**
     * The four answer buttons of a choice question.
     */
    private static final int[] CHOICES = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};
    /**
     * The ten word buttons of the sentence builder; the data test below requires at most ten words
     * per sentence to match.
     */
    private static final int[] WORDS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};

    @Test
    public void grammarListsNineTopicsEachOpensAndRowZeroReachesThePhraseSets() {
        ActivityController<ZGrammarMainEN> grammar = openGrammar();
        String grammarTitle = grammar.get().getSupportActionBar().getTitle().toString();
        ListView list = grammar.get().findViewById(R.id.listView1);
        assertEquals(9, list.getAdapter().getCount());
        // Expected screen per row: row 0 opens the phrase quiz menu, rows 1 to 3 share the tense
        // screen, and so on.
        Class<?>[] screens = {ZPhraseQuizMenu.class, ZGrammarVerbEN.class, ZGrammarVerbEN.class, ZGrammarVerbEN.class,
                ZGrammarPVerbEN.class, ZGrammarAdjEN.class, ZGrammarAdjEN.class, ZGrammarNounEN.class, ZGrammarNounEN.class};
        for (int i = 0; i < 9; i++) {
            assertEquals(topics[i], text(row(grammar.get(), R.id.listView1, i), R.id.tTitle));
            Intent intent = tap(grammar.get(), R.id.listView1, i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // asSubclass gives the Class<? extends Activity> that buildActivity needs; the cast
            // gives access to the support action bar.
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(topics[i], screen.getSupportActionBar().getTitle().toString());
            if (i == 0) {
                // the phrase menu found what it reads, and lists the phrase sets
                assertEquals(context.getString(R.string.sp_keyphq), prefs.getString("KEY_QS", null));
                assertEquals(".ZPhraseQuiz", prefs.getString("KEY_QC", null));
                assertEquals(MenuData.loadList(context, "menu_phrase_sets", "en").size(),
                        ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
                // Rules out both counts above being zero.
                assertTrue(((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount() > 0);
            }
        }
        // back from the phrase menu, Grammar keeps its own title
        grammar.pause().resume();
        assertEquals(grammarTitle, grammar.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void listsShowTheirEntriesAndMaskLockedOnes() {
        String[] comparatives = context.getResources().getStringArray(R.array.comparatives);
        Activity adj = Robolectric.buildActivity(ZGrammarAdjEN.class, topic(5)).setup().get();
        assertEquals(comparatives.length, ((ListView) adj.findViewById(R.id.lvList)).getAdapter().getCount());
        // Row 39 shows its entry and row 40 is masked, so exactly the first forty comparatives are
        // open.
        assertEquals(comparatives[39], text(row(adj, R.id.lvList, 39), R.id.text));
        assertEquals("?????", text(row(adj, R.id.lvList, 40), R.id.text));
        assertEquals(context.getString(R.string.comparatives_ex), text(adj.getWindow().getDecorView(), R.id.tExample));

        String[] verbs = context.getResources().getStringArray(R.array.verbs);
        Activity noun = Robolectric.buildActivity(ZGrammarNounEN.class, topic(7)).setup().get();
        assertEquals(context.getResources().getStringArray(R.array.verbs_exp)[0], text(row(noun, R.id.lvList, 0), R.id.text));
        // In the second list rows 0 to 49 show and row 50 onwards is masked.
        assertEquals(verbs[49], text(row(noun, R.id.lvList2, 49), R.id.text));
        assertEquals("?????", text(row(noun, R.id.lvList2, 50), R.id.text));

        String[] phrasal = context.getResources().getStringArray(R.array.p_verbs);
        Activity pverb = Robolectric.buildActivity(ZGrammarPVerbEN.class, topic(4)).setup().get();
        // Phrasal verbs: rows 0 to 79 open, 80 onwards masked.
        assertEquals(phrasal[79], text(row(pverb, R.id.lvList, 79), R.id.text));
        assertEquals("?????", text(row(pverb, R.id.lvList, 80), R.id.text));
        assertEquals(25, ((ListView) pverb.findViewById(R.id.lvList2)).getAdapter().getCount());
        // Set names are 1-based, so the last of 25 rows, index 24, reads "Set 25".
        assertEquals("Set 25", text(row(pverb, R.id.lvList2, 24), R.id.tSetName));

        Activity tense = Robolectric.buildActivity(ZGrammarVerbEN.class, topic(2)).setup().get();
        assertEquals(context.getString(R.string.verbsg2_en), text(tense.getWindow().getDecorView(), R.id.tExample));
        assertEquals(context.getResources().getStringArray(R.array.verbs2_en)[0], text(row(tense, R.id.lvList, 0), R.id.text));
        ListView sets = tense.findViewById(R.id.lvList2);
        // One level row per four entries of the "sn" list: twelve entries would give three levels.
        assertEquals(MenuData.loadList(context, "verbs_2", "sn").size() / 4, sets.getAdapter().getCount());
        assertEquals("Level 1", text(row(tense, R.id.lvList2, 0), R.id.tSetName));
        // Fresh prefs hold no score, so the first level shows 0%.
        assertEquals("0%", text(row(tense, R.id.lvList2, 0), R.id.tScore));
    }

    @Test
    public void freePhrasalSetPlaysToItsAnswersAndItsScoreShowsOnReturn() {
        ActivityController<ZGrammarPVerbEN> menu = Robolectric.buildActivity(ZGrammarPVerbEN.class, topic(4)).setup();
        Intent start = tap(menu.get(), R.id.lvList2, 0);
        assertEquals(ZGrammarPVerbQEN.class.getName(), start.getComponent().getClassName());
        // This quiz receives a 0-based set number, unlike the tense quiz below, which receives 1.
        assertEquals(0, start.getIntExtra("SET_NO", -1));
        HashMap<String, String> answers = new HashMap<>();
        // Maps each question text of level LVL1 to its answer, so the right button can be found
        // whatever order the quiz asks in.
        for (HashMap<String, String> item : MenuData.getItems(context, "verbs_phrasal", "item", "LVL1"))
            answers.put(item.get("q"), item.get("a"));

        Activity quiz = Robolectric.buildActivity(ZGrammarPVerbQEN.class, start).setup().get();
        for (int i = 0; i < 10; i++) {
            String answer = answers.get(text(quiz.getWindow().getDecorView(), R.id.tQuestion));
            // Question 0 is answered with the first button whose text is not the answer; the other
            // nine are answered rightly.
            if (i == 0) {
                // one wrong answer costs its ten points
                for (int id : CHOICES)
                    if (!((Button) quiz.findViewById(id)).getText().toString().equals(answer)) {
                        quiz.findViewById(id).performClick();
                        break;
                    }
            } else press(quiz, CHOICES, answer);
            // Two seconds lets the quiz show its feedback and post the next question.
            wait(2000);
        }
        // After the tenth answer one more wait is needed before the answer screen is started.
        wait(2000);
        Intent done = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ZGrammarVerbAnsEN.class.getName(), done.getComponent().getClassName());
        assertEquals(90, done.getIntExtra("SCORE", 0));
        // The saved phrasal scores string is read as a list for 25 sets; set 0 now holds "90".
        assertEquals("90", AppUtils.getScoreList(25, prefs.getString("SCORES_PHRASAL_VERBS", "0")).get(0));

        Activity ans = Robolectric.buildActivity(ZGrammarVerbAnsEN.class, done).setup().get();
        assertEquals("Score: 90", text(ans.getWindow().getDecorView(), R.id.tScore));
        assertEquals(10, ((ListView) ans.findViewById(R.id.listView1)).getAdapter().getCount());
        // Replay starts the same set again, with the same SET_NO.
        ans.findViewById(R.id.bReplay).performClick();
        Intent replay = shadowOf(ans).getNextStartedActivity();
        assertEquals(ZGrammarPVerbQEN.class.getName(), replay.getComponent().getClassName());
        assertEquals(0, replay.getIntExtra("SET_NO", -1));

        // Pausing and resuming makes the menu reread the saved scores, so set 0 shows 90% while
        // set 1 is unchanged.
        menu.pause().resume();
        assertEquals("90%", text(row(menu.get(), R.id.lvList2, 0), R.id.tScore));
        assertEquals("0%", text(row(menu.get(), R.id.lvList2, 1), R.id.tScore));
    }

    @Test
    public void lockedPhrasalSetShowsTheBuyDialog() {
        Activity menu = Robolectric.buildActivity(ZGrammarPVerbEN.class, topic(4)).setup().get();
        // Row 9 still starts a quiz and row 10 starts nothing, so sets 0 to 9 are free.
        assertNotEquals(null, tap(menu, R.id.lvList2, 9));
        assertNull(tap(menu, R.id.lvList2, 10));
        // The dialog the locked tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.d_pro2_en), ((TextView) dialog.findViewById(R.id.tDialog2)).getText().toString());
    }

    @Test
    public void tenseSetPlaysChoicesAndSentencesToItsAnswersAndReplays() {
        ActivityController<ZGrammarVerbEN> menu = Robolectric.buildActivity(ZGrammarVerbEN.class, topic(1)).setup();
        Intent start = tap(menu.get(), R.id.lvList2, 0);
        assertEquals(ZGrammarVerbQEN.class.getName(), start.getComponent().getClassName());
        // The first tense row passes SET_NO 1 and the grammar type of topic 1.
        assertEquals(1, start.getIntExtra("SET_NO", 0));
        assertEquals("simp_pres", start.getStringExtra("GRAMMAR_TYPE"));
        // Rows of level v1 in data order; the sentence questions below are asked in this order.
        ArrayList<HashMap<String, String>> rows = MenuData.getItems(context, "verbs_1", "item", "v1");
        HashMap<String, String> answers = new HashMap<>();
        for (HashMap<String, String> item : rows) answers.put(item.get("q"), item.get("a"));

        Activity quiz = Robolectric.buildActivity(ZGrammarVerbQEN.class, start).setup().get();
        for (int i = 0; i < 4; i++) {
            // The first four questions are choice questions; only buttons A to C are searched.
            press(quiz, new int[]{R.id.buttonA, R.id.buttonB, R.id.buttonC},
                    answers.get(text(quiz.getWindow().getDecorView(), R.id.tWords)));
            wait(2000);
        }
        // the sentence builder, in data order
        TextView sentence = quiz.findViewById(R.id.tSentence);
        assertEquals(View.VISIBLE, sentence.getVisibility());
        for (int s = 0; s < 4; s++) {
            String[] words = rows.get(s).get("q2").split(",");
            // Sentence 1: one word is pressed and cancelled, which must clear the sentence, then
            // all words are pressed in reverse so that answer is counted wrong.
            if (s == 1) {
                press(quiz, WORDS, words[0]);
                quiz.findViewById(R.id.bCancel).performClick();
                assertEquals("", sentence.getText().toString());
                for (int w = words.length - 1; w >= 0; w--) press(quiz, WORDS, words[w]);
            } else {
                for (String w : words) press(quiz, WORDS, w);
                assertEquals(rows.get(s).get("a2"), sentence.getText().toString());
            }
            // OK submits the built sentence; the wait lets the quiz move on.
            quiz.findViewById(R.id.bOk).performClick();
            wait(2000);
        }
        wait(2000);
        Intent done = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ZGrammarVerbAnsEN.class.getName(), done.getComponent().getClassName());
        // seven of eight right: 70 * 100 / 80
        assertEquals(87, done.getIntExtra("SCORE", 0));
        // The truncated 87 is also saved as a plain string under the first tense key.
        assertEquals("87", prefs.getString("SCORES_VERBS1", null));

        Activity ans = Robolectric.buildActivity(ZGrammarVerbAnsEN.class, done).setup().get();
        assertEquals("Score: 87", text(ans.getWindow().getDecorView(), R.id.tScore));
        // Eight rows: four choice questions then four sentences, so row 5 is sentence 1, the wrong
        // one, and row 4 is sentence 0, a right one.
        assertEquals(8, ((ListView) ans.findViewById(R.id.listView1)).getAdapter().getCount());
        View wrong = row(ans, R.id.listView1, 5);
        assertEquals(rows.get(1).get("a2"), text(wrong, R.id.tCAnswer));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.tCAnswer).getVisibility());
        assertEquals(View.GONE, row(ans, R.id.listView1, 4).findViewById(R.id.tCAnswer).getVisibility());
        ans.findViewById(R.id.bReplay).performClick();
        Intent replay = shadowOf(ans).getNextStartedActivity();
        assertEquals(ZGrammarVerbQEN.class.getName(), replay.getComponent().getClassName());
        assertEquals(1, replay.getIntExtra("SET_NO", 0));
        assertEquals("simp_pres", replay.getStringExtra("GRAMMAR_TYPE"));
        // Replay finishes the answer screen as well as starting the quiz.
        assertTrue(ans.isFinishing());
        // The replay intent must be enough to build the quiz without failing.
        Robolectric.buildActivity(ZGrammarVerbQEN.class, replay).setup();

        menu.pause().resume();
        // The tense menu reads the saved score on resume and shows it as a percent.
        assertEquals("87%", text(row(menu.get(), R.id.lvList2, 0), R.id.tScore));
    }

    /** The quizzes index their data so: each rule below is one they would break on. */
    @Test
    public void grammarDataHoldsWhatTheQuizzesIndex() {
        // The 25 phrasal levels LVL1 to LVL25 shown by the phrasal menu.
        for (int k = 1; k <= 25; k++) {
            HashSet<String> answers = new HashSet<>();
            ArrayList<HashMap<String, String>> set = MenuData.getItems(context, "verbs_phrasal", "item", "LVL" + k);
            for (HashMap<String, String> item : set) {
                // No question may contain ",," and no item may have an empty "s".
                assertFalse(item.get("q").contains(",,"));
                assertNotEquals("", item.get("s"));
                answers.add(item.get("a"));
            }
            // ten distinct answers: the score is a percent and three wrong choices exist
            assertEquals("LVL" + k, 10, answers.size());
        }
        for (int n = 1; n <= 3; n++) {
            // Number of levels in each verbs_n file, by the same four-per-level rule the menu
            // uses.
            int sets = MenuData.loadList(context, "verbs_" + n, "sn").size() / 4;
            assertTrue(sets > 0);
            for (int k = 1; k <= sets; k++) {
                ArrayList<HashMap<String, String>> set = MenuData.getItems(context, "verbs_" + n, "item", "v" + k);
                // Four items per level, one per choice round and one per sentence round.
                assertEquals(4, set.size());
                for (HashMap<String, String> item : set) {
                    String[] words = item.get("q2").split(",");
                    // At most ten words, one per button in WORDS.
                    assertTrue(words.length <= 10);
                    // a2 must be the words joined by single spaces, which is what pressing them in
                    // order builds.
                    assertEquals(item.get("a2"), String.join(" ", words));
                    HashSet<String> choices = new HashSet<>();
                    for (String key : new String[]{"a", "d1", "d2", "d3"}) choices.add(item.get(key));
                    // The answer and three distractors must differ, so exactly one button carries
                    // the answer.
                    assertEquals(4, choices.size());
                }
            }
        }
    }
}
