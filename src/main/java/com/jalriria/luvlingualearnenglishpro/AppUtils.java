/*
 * Maps the user language to a menu column, a table group and a word column index, and keeps the
 * per-set score lists that the screens store as comma strings in the preferences; mergeScore
 * builds on getScoreList, and cupDrawable borrows ScoreItem's icon rule.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Language, score and cup helpers shared by the screens.
 */
public class AppUtils {

    // User languages whose words are kept in the "_1" tables and whose titles the menus carry.
    private static final List<String> GROUP1 = Arrays.asList("en", "es");

    /**
     * The menu column for a user language: its own when the menus carry it, else English.
     */
    public static String resolveLanguage(String lang) {
        return GROUP1.contains(lang) ? lang : "en";
    }

    /**
     * 1 selects the "_1" tables, 2 the "_2" tables.
     */
    public static int getLangGroup(String lang) {
        return GROUP1.contains(lang) ? 1 : 2;
    }

    /**
     * Index in MenuData.COLUMNS of the user language's words: first is the first language column,
     * and a language the group lacks falls back to it.
     */
    public static int getColumnIndex(int first, String appLanguage, String keyLang,
            String usesPhonetics, int group) {
        // Only first, keyLang and group affect the result. For example, first 3 with keyLang "es"
        // in group 1 gives 3 + 1 = 4, while a language not in GROUP1 gives indexOf -1, clamped to
        // 0, so 3.
        return first + (group == 1 ? Math.max(0, GROUP1.indexOf(keyLang)) : 0);
    }

    /**
     * The stored comma list with score put at index, padded with "0" up to it.
     */
    public static String mergeScore(String stored, int score, int index) {
        // The size is the larger of index + 1 and the stored count, so no stored score is cut off.
        // For example, stored "50,0" with score 80 at index 3 gives "50,0,0,80".
        ArrayList<String> scores = getScoreList(Math.max(index + 1, stored.split(",").length), stored);
        scores.set(index, String.valueOf(score));
        return TextUtils.join(",", scores);
    }

    /**
     * Exactly n scores from the stored comma list, padded with "0".
     */
    public static ArrayList<String> getScoreList(int n, String stored) {
        // An empty stored string splits into one empty entry, which is kept as it is. Entries past
        // n are dropped first, then missing ones are padded.
        ArrayList<String> scores = new ArrayList<>(Arrays.asList(stored.split(",")));
        while (scores.size() > n) scores.remove(scores.size() - 1);
        while (scores.size() < n) scores.add("0");
        return scores;
    }

    /**
     * Passes the score to ScoreItem as text, so the cups here follow the same score-to-icon rule
     * as the stats screen.
     */
    public static int cupDrawable(int score) {
        ScoreItem item = new ScoreItem();
        item.setIconFromScore(String.valueOf(score));
        return item.getIcon();
    }
}
