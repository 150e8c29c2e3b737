/*
 * Robolectric tests that walk the course as a user would: the main grid opens CourseMenu, a list
 * row starts CourseQuiz, and the finished quiz starts CourseAnswers. Each step is checked through
 * the intent it hands on and the views it shows. The helpers share state with the app through the
 * "prefs_string" preferences, where "SCORES_COURSE" holds one comma-separated percentage per set.
 * play needs a start intent carrying "SET_NO". It reads the same question data the quiz uses, so
 * it can choose a right or a wrong button for each of the 21 questions.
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
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * The test reads the same preference file as the activities, so values written here are what
     * the app sees, and values the app saves can be asserted here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);
    /**
     * The answer buttons in screen order. play scans them for the first one that is right or wrong
     * as needed.
     */
    private static final int[] ANSWERS = {R.id.bAnswer1, R.id.bAnswer2, R.id.bAnswer3, R.id.bAnswer4};

    /** Opens Course from the main grid as a user would. */
    private ActivityController<CourseMenu> openCourse(String lang) {
        // commit writes the values at once, so they are in place before MainActivity is created on
        // the next line.
        prefs.edit().putBoolean("SPLASH_LOADED", true).putString("KEY_LANG", lang).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        // Grid position 0 is the course entry. Robolectric records the started intent instead of
        // launching it, so the next lines read it back and build CourseMenu from it.
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseMenu.class.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity so a test can drive the menu's lifecycle
        // later, as theScoreShowsInTheCourseListOnReturn does with pause and resume.
        return Robolectric.buildActivity(CourseMenu.class, intent).setup();
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView1);
        // Asks the adapter for a fresh view with no view to recycle, so the row reflects the
        // adapter's current data even if the ListView has not laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ArrayList<HashMap<String, String>> questions(int setNo) {
        // A set number indexes the English set list. That row's "sn" value names the set whose
        // items are read from "course_questions".
        String sn = MenuData.loadList(context, "menu_course_sets", "en").get(setNo).get("sn");
        return MenuData.getItems(context, "course_questions", "item", sn);
    }

    /**
     * Plays a set, answering question i wrong where wrong[i % wrong.length] is true, and returns
     * the intent it hands CourseAnswers.
     */
    private Intent play(Intent start, boolean... wrong) {
        // Falls back to set 0 when the intent carries no "SET_NO".
        int setNo = start.getIntExtra("SET_NO", 0);
        ArrayList<HashMap<String, String>> data = questions(setNo);
        CourseQuiz quiz = Robolectric.buildActivity(CourseQuiz.class, start).setup().get();
        // Each set has three kinds of question. Indexes 0 to 7 have picture answers: the buttons
        // are blank and their tags start with "p_". Indexes 8 to 11 have a picture question and no
        // question text. Indexes 12 to 20 are text only, and each button's label equals its tag.
        for (int i = 0; i < 21; i++) {
            String question = text(quiz.getWindow().getDecorView(), R.id.tQuestion);
            View image = quiz.findViewById(R.id.iQuestion);
            Button first = quiz.findViewById(R.id.bAnswer1);
            if (i < 8) {
                assertEquals(data.get(i).get("q"), question);
                assertEquals("", first.getText().toString());
                assertTrue(((String) first.getTag()).startsWith("p_"));
            } else if (i < 12) {
                assertEquals("", question);
                assertEquals(View.VISIBLE, image.getVisibility());
                assertFalse(first.getText().toString().isEmpty());
            } else {
                assertEquals(data.get(i).get("q"), question);
                assertEquals(View.INVISIBLE, image.getVisibility());
                assertEquals(first.getTag(), first.getText().toString());
            }
            // The pattern repeats over the questions. For example (true, false, false) answers i =
            // 0, 3, 6, … 18 wrong, which is 7 of the 21.
            boolean right = !wrong[i % wrong.length];
            for (int id : ANSWERS) {
                Button b = quiz.findViewById(id);
                // The tag is compared with the item's "a" value. For a right answer the matching
                // button is clicked, for a wrong one the first button that does not match. break
                // keeps it to exactly one click per question.
                if (b.getTag().equals(data.get(i).get("a")) == right) { b.performClick(); break; }
            }
        }
        // The 21st click must both finish the quiz and start CourseAnswers.
        assertTrue(quiz.isFinishing());
        Intent answers = shadowOf(quiz).getNextStartedActivity();
        assertEquals(CourseAnswers.class.getName(), answers.getComponent().getClassName());
        return answers;
    }

    private static Intent setIntent(int setNo) {
        // Starts a set directly, without the menu, so "SCORES_COURSE" is not padded to the full
        // set count first.
        return new Intent(RuntimeEnvironment.getApplication(), CourseQuiz.class).putExtra("SET_NO", setNo);
    }

    @Test
    public void courseListsTheSetsInTheUserLanguageWithScoresAndCups() {
        // Two stored scores for three sets. Opening the menu pads the list with a trailing 0,
        // which the test checks below.
        prefs.edit().putString("SCORES_COURSE", "0,80").commit();
        CourseMenu menu = openCourse("es").get();
        // The action bar title is whatever the grid click stored under "TITLE".
        assertEquals(prefs.getString("TITLE", null), menu.getSupportActionBar().getTitle());
        ListView list = menu.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Animales y comida", text(row(menu, 0), R.id.tTitle));
        assertEquals("0%", text(row(menu, 0), R.id.tScore));
        assertEquals("80%", text(row(menu, 1), R.id.tScore));
        ImageView cup = row(menu, 1).findViewById(R.id.iCup);
        // An 80% score maps to the green gem. Other tests show 90% gives pink and 100% gives
        // turquoise.
        assertEquals(R.drawable.a_prize_gemgreen, shadowOf(cup.getBackground()).getCreatedFromResId());
        assertEquals("0,80,0", prefs.getString("SCORES_COURSE", null));

        // Row 1 must start CourseQuiz carrying that row's position as "SET_NO".
        list.performItemClick(null, 1, 1);
        Intent quiz = shadowOf(menu).getNextStartedActivity();
        assertEquals(CourseQuiz.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("SET_NO", -1));
    }

    @Test
    public void aSetPlaysItsQuestionsAndHandsOnWhatCourseAnswersReads() {
        // The pattern answers every third question wrong, starting with the first.
        Intent answers = play(setIntent(1), true, false, false);
        // 7 of 21 wrong: 14 * 100 / 21
        assertEquals(66, answers.getIntExtra("SCORE", -1));
        // Only set 1 was played and the menu never padded the list, so set 0 gets a 0 placeholder
        // and set 2 has no entry at all.
        assertEquals("0,66", prefs.getString("SCORES_COURSE", null));
        assertEquals(1, answers.getIntExtra("SET_NO", -1));
        // The three lists are joined with ",,". That is why
        // everySetHoldsTwentyOneQuestionsOfTheThreeKinds forbids commas in the question data.
        String[] questions = answers.getStringExtra("ALL_QUESTIONS").split(",,");
        String[] corrects = answers.getStringExtra("ALL_CORRECTS").split(",,");
        String[] given = answers.getStringExtra("ALL_ANSWERS").split(",,");
        assertEquals(21, questions.length);
        assertEquals(21, given.length);
        ArrayList<HashMap<String, String>> data = questions(1);
        for (int i = 0; i < 21; i++) {
            assertEquals(data.get(i).get("q"), questions[i]);
            assertEquals(data.get(i).get("a"), corrects[i]);
            // Only indexes with i % 3 == 0 were answered wrong, so only those answers differ from
            // the correct ones.
            assertEquals(i % 3 != 0, given[i].equals(corrects[i]));
        }
        // Picture answers and picture questions travel as drawable names with the "p_" prefix, not
        // as display text.
        assertTrue(given[0].startsWith("p_"));
        assertTrue(questions[9].startsWith("p_"));
    }

    @Test
    public void answersShowTheScoreRowsOfAllThreeKindsReplayAndNextSet() {
        Intent intent = play(setIntent(0), true, false, false);
        CourseAnswers answers = Robolectric.buildActivity(CourseAnswers.class, intent).setup().get();
        // CourseAnswers opens its score dialog on start, so it is the latest dialog.
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        assertEquals("66%", text(score.getWindow().getDecorView(), R.id.tScore));

        ListView list = answers.findViewById(R.id.listView1);
        assertEquals(21, list.getAdapter().getCount());
        // picture answers: a wrong one shows the right picture beside it, a right one alone
        assertEquals(View.VISIBLE, row(answers, 0).findViewById(R.id.iAnswer2).getVisibility());
        assertEquals(View.GONE, row(answers, 1).findViewById(R.id.iAnswer2).getVisibility());
        assertEquals(questions(0).get(1).get("q"), text(row(answers, 1), R.id.tQuestion));
        // picture question answered wrong: the user's word, then the right one
        View pictureRow = row(answers, 9);
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.iQuestion).getVisibility());
        assertEquals(questions(0).get(9).get("a"), text(pictureRow, R.id.tAnswer2));
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.tAnswer2).getVisibility());
        // text rows
        assertEquals(questions(0).get(13).get("a"), text(row(answers, 13), R.id.tAnswer3));
        assertEquals(View.GONE, row(answers, 13).findViewById(R.id.tAnswer4).getVisibility());
        assertEquals(View.VISIBLE, row(answers, 12).findViewById(R.id.tAnswer4).getVisibility());

        Button next = answers.findViewById(R.id.bNextSet);
        // The next-set button names set 1, followed by a triangular bullet.
        assertEquals("People and places \u2023", next.getText().toString());
        // Replay restarts set 0 and finishes this screen. A fresh CourseAnswers is therefore built
        // from the same intent to test the next-set button.
        answers.findViewById(R.id.bReplay).performClick();
        assertEquals(0, shadowOf(answers).getNextStartedActivity().getIntExtra("SET_NO", -1));
        assertTrue(answers.isFinishing());

        answers = Robolectric.buildActivity(CourseAnswers.class, intent).setup().get();
        answers.findViewById(R.id.bNextSet).performClick();
        Intent nextSet = shadowOf(answers).getNextStartedActivity();
        assertEquals(CourseQuiz.class.getName(), nextSet.getComponent().getClassName());
        assertEquals(1, nextSet.getIntExtra("SET_NO", -1));
    }

    @Test
    public void afterSetTwoTheRatePromptShowsOnceAndTheLastSetOffersItself() {
        // A single false answers all 21 questions right.
        Intent intent = play(setIntent(2), false);
        CourseAnswers answers = Robolectric.buildActivity(CourseAnswers.class, intent).setup().get();
        // set 2 is the last: next set names set 2 itself instead of running past the list
        assertEquals("Time and travel \u2023", ((Button) answers.findViewById(R.id.bNextSet)).getText().toString());
        Dialog score = ShadowDialog.getLatestDialog();

        // After set 2, the menu button shows a rating dialog instead of leaving. "APP_RATED" is
        // already true while that dialog is showing.
        answers.findViewById(R.id.bMenu).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotEquals(score, rate);
        assertEquals(context.getString(R.string.d_rateapp_en), text(rate.getWindow().getDecorView(), R.id.tScore));
        assertTrue(prefs.getBoolean("APP_RATED", false));
        // The dialog's bAnswers button closes it and starts an ACTION_VIEW intent.
        rate.findViewById(R.id.bAnswers).performClick();
        assertFalse(rate.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(answers).getNextStartedActivity().getAction());

        // back on the answers, the menu now leaves without asking again
        answers.findViewById(R.id.bMenu).performClick();
        // The latest dialog is still the rating dialog, so the second press opened none and only
        // finished the screen.
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertTrue(answers.isFinishing());

        // a later round of set 2 does not ask either
        answers = Robolectric.buildActivity(CourseAnswers.class, play(setIntent(2), false)).setup().get();
        Dialog latest = ShadowDialog.getLatestDialog();
        answers.findViewById(R.id.bReplay).performClick();
        assertEquals(latest, ShadowDialog.getLatestDialog());
        assertEquals(2, shadowOf(answers).getNextStartedActivity().getIntExtra("SET_NO", -1));
    }

    @Test
    public void theScoreShowsInTheCourseListOnReturn() {
        ActivityController<CourseMenu> menu = openCourse("en");
        ((ListView) menu.get().findViewById(R.id.listView1)).performItemClick(null, 2, 2);
        // The quiz is started from the intent the menu recorded for row 2. It is answered all
        // right, so the set scores 100.
        play(shadowOf(menu.get()).getNextStartedActivity(), false);
        // Cycles the menu through pause and resume, as returning to it would, before the rows are
        // read again.
        menu.pause().resume();
        assertEquals("100%", text(row(menu.get(), 2), R.id.tScore));
        assertEquals("0%", text(row(menu.get(), 0), R.id.tScore));
        ImageView cup = row(menu.get(), 2).findViewById(R.id.iCup);
        assertEquals(R.drawable.a_prize_gemturq, shadowOf(cup.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aDoubleTapOnTheLastAnswerOpensTheAnswersOnce() {
        ActivityController<CourseMenu> menu = openCourse("en");
        ((ListView) menu.get().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        CourseQuiz quiz = Robolectric.buildActivity(CourseQuiz.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
        Button first = quiz.findViewById(R.id.bAnswer1);
        // Clicks the first button 21 times, right or wrong. The extra click afterwards must not
        // start a second activity or add a 22nd answer.
        for (int i = 0; i < 21; i++) first.performClick();
        first.performClick();
        Intent answers = shadowOf(quiz).getNextStartedActivity();
        assertEquals(CourseAnswers.class.getName(), answers.getComponent().getClassName());
        assertEquals(21, answers.getStringExtra("ALL_ANSWERS").split(",,").length);
        // getNextStartedActivity removes the intent it returns, so null here means CourseAnswers
        // was started only once.
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void aFailedFirstSetStillShowsItsAnswersButNoNextSet() {
        // the list stored by the menu keeps a 0% first set from reading as "no scores"
        ActivityController<CourseMenu> menu = openCourse("en");
        ((ListView) menu.get().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        // A single true answers every question wrong, so the score is 0.
        Intent intent = play(shadowOf(menu.get()).getNextStartedActivity(), true);
        assertEquals(0, intent.getIntExtra("SCORE", -1));
        // The menu padded the list to three entries before the quiz saved set 0's 0 into it.
        assertEquals("0,0,0", prefs.getString("SCORES_COURSE", null));
        CourseAnswers answers = Robolectric.buildActivity(CourseAnswers.class, intent).setup().get();
        assertFalse(answers.isFinishing());
        // The answers screen still opens for a 0% set, but it hides the next-set button.
        assertEquals(View.GONE, answers.findViewById(R.id.bNextSet).getVisibility());
    }

    @Test
    public void everySetHoldsTwentyOneQuestionsOfTheThreeKinds() {
        // Both languages must list the same number of sets, and at least the three the other tests
        // use.
        ArrayList<HashMap<String, String>> sets = MenuData.loadList(context, "menu_course_sets", "en");
        assertEquals(sets.size(), MenuData.loadList(context, "menu_course_sets", "es").size());
        assertTrue(sets.size() >= 3);
        for (int s = 0; s < sets.size(); s++) {
            ArrayList<HashMap<String, String>> data = questions(s);
            assertEquals(21, data.size());
            for (int i = 0; i < 21; i++) {
                HashMap<String, String> q = data.get(i);
                Set<String> choices = new HashSet<>();
                for (String key : new String[] {"a", "b", "c", "d"}) {
                    choices.add(q.get(key));
                    // Answers are drawables only for indexes 0 to 7. The question is a drawable
                    // only for indexes 8 to 11.
                    assertEquals(i < 8, isPicture(q.get(key)));
                    assertFalse(q.get(key).contains(","));
                }
                // The four choices must differ, or play could click a "wrong" button that equals
                // the answer.
                assertEquals(4, choices.size());
                assertEquals(i >= 8 && i < 12, isPicture(q.get("q")));
                assertFalse(q.get("q").contains(","));
            }
        }
    }

    private boolean isPicture(String name) {
        // getIdentifier returns 0 when no drawable has that name, so any non-zero id marks a
        // picture.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0;
    }
}
