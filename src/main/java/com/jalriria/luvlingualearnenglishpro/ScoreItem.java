/*
 * Builds display rows for a score list, each pairing an activity name with its stored percentage
 * and a prize drawable chosen from that percentage. buildList walks the activity names in order
 * and matches scores by index, and setIconFromScore maps a score string onto the tiers.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.util.Log;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;

public class ScoreItem {
    private String name;
    private String percent;
    private int icon;

    /**
     * One item per activity name; extra scores past the name count are ignored.
     */
    public static ArrayList<ScoreItem> buildList(String[] activityNames, ArrayList<String> scores) {
        ArrayList<ScoreItem> newList = new ArrayList<ScoreItem>();
        int scoreSize = scores.size();

        for (int n = 0;n < activityNames.length;n ++) {
            ScoreItem item = new ScoreItem();
            item.setName(activityNames[n]);
            // activities without a stored score count as 0%
            if (scoreSize <= n) {
                item.setPercent("0%");
                item.setIconFromScore("0");
            } else {
                // Stored scores lack the percent sign, so it is appended for display while the raw
                // string goes to the icon mapping.
                item.setPercent(scores.get(n) + "%");
                item.setIconFromScore(scores.get(n));
            }
            newList.add(item);
        }

        return newList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getIcon() {
        return icon;
    }

    public void setIconFromScore(String percentString) {
        int percentInt;
        try {
            // Non-numeric or null input lands in the catch and is treated as 0.
            percentInt = Integer.parseInt(percentString);
        } catch(NumberFormatException nfe) {
            Log.d("exception", "exception was caught");
            percentInt = 0;
        }
        // Tiers are tested from the top down, so 85 fails 100 and >89, then matches >79 for the
        // green gem; values above 100 get the pink gem, and 0 or below get the arrow.
        if (percentInt == 100) {
            icon = R.drawable.a_prize_gemturq;
        } else if (percentInt > 89) {
            icon = R.drawable.a_prize_gempink;
        } else if (percentInt > 79) {
            icon = R.drawable.a_prize_gemgreen;
        } else if (percentInt > 69) {
            icon = R.drawable.a_prize_gemred;
        } else if (percentInt > 59) {
            icon = R.drawable.a_prize_goldcup;
        } else if (percentInt > 49) {
            icon = R.drawable.a_prize_silvercup;
        } else if (percentInt > 0) {
            icon = R.drawable.a_prize_banana;
        } else {
            icon = R.drawable.a_icon_arrow;
        }
    }
}
