package com.jalriria.luvlingualearnenglishpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.juniorenglishpro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Robolectric checks of the AppUtils score strings and cup bands, the vocabulary sets and the quiz
 * items built from them, and the access check.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scoreMergePutsTheScoreAtItsIndexAndPads() {
        // mergeScore pads missing positions with 0 before placing the score, so "0" with 70 at
        // index 2 gives "0,0,70"; an existing entry is overwritten in place.
        assertEquals("0,0,70", AppUtils.mergeScore("0", 70, 2));
        assertEquals("10,90,30", AppUtils.mergeScore("10,20,30", 90, 1));
        assertEquals(Arrays.asList("10", "20", "0"), AppUtils.getScoreList(3, "10,20"));
        // getScoreList cuts extra entries as well as padding missing ones.
        assertEquals(Arrays.asList("10"), AppUtils.getScoreList(1, "10,20"));
    }

    @Test
    public void cupBandsAtTheirEdges() {
        // The asserts sit on the band edges: 0, then 1 and 49, then 50, then 99 and 100.
        assertEquals(R.drawable.a_icon_arrow, AppUtils.cupDrawable(0));
        assertEquals(R.drawable.a_prize_banana, AppUtils.cupDrawable(1));
        assertEquals(R.drawable.a_prize_banana, AppUtils.cupDrawable(49));
        assertEquals(R.drawable.a_prize_silvercup, AppUtils.cupDrawable(50));
        assertEquals(R.drawable.a_prize_gempink, AppUtils.cupDrawable(99));
        assertEquals(R.drawable.a_prize_gemturq, AppUtils.cupDrawable(100));
    }

    @Test
    public void everyVocabularySetLoadsItsTenWordsInTheUserLanguage() {
        String[] names = context.getResources().getStringArray(R.array.quiz_x);
        int group = AppUtils.getLangGroup("es");
        int column = AppUtils.getColumnIndex(2, "en", "es", "no", group);
        // The Spanish menu titles and quiz_x must have equal length, since QuizIntro indexes both
        // by set number.
        assertEquals(MenuData.loadList(context, "menu_quiz_sets", "es").size(), names.length);
        for (int set = 0; set < names.length; set++) {
            ArrayList<HashMap<String, String>> rows =
                    MenuData.loadQuizSet(context, MenuData.getQuizName(set, group), names[set], column);
            // loadQuizSet returns null when any row lacks the column, so reaching size() also
            // shows that no set was rejected.
            assertEquals(10, rows.size());
            assertEquals(10, QuizItem.createList(rows, "en", "es").size());
        }
        assertEquals("hola", MenuData.loadQuizSet(context, "zgre_1", "greetings", column).get(0).get("es"));
    }

    @Test
    public void choicesHoldTheAnswerAndThreeOthers() {
        ArrayList<HashMap<String, String>> rows = MenuData.getItems(context, "znum_1", "item", "numbers");
        for (QuizItem item : QuizItem.createList(rows, "en", "es")) {
            ArrayList<String> choices = new ArrayList<>(Arrays.asList(item.getChoiceA(),
                    item.getChoiceB(), item.getChoiceC(), item.getChoiceD()));
            // Four distinct strings mean three distinct distractors plus the answer.
            assertEquals(4, new java.util.HashSet<>(choices).size());
            assertEquals(true, choices.contains(item.getAnswer()));
        }
    }

    @Test
    public void accessCheckRefusesHere() {
        // Under Robolectric the check is expected to return false.
        assertFalse(AccessChecker.isValid(context));
    }
}
