/*
 * Shows one row per scored activity. For each preference key in SCORE_KEYS it reads the stored
 * comma list and averages the sets played, then pairs the averages with the names in the stats_
 * array for the user's language through ScoreItem.buildList. An anonymous ArrayAdapter fills each
 * row's name, percent and icon from its ScoreItem. SCORE_KEYS must stay in the order of the name
 * array, since the two are paired by position.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;

/**
 * One row per scored activity: its name, the average of the sets played and that score's icon.
 */
public class GameStats extends AppCompatActivity {
    // The score lists the games store, in the order of the stats_ name arrays.
    private static final int[] SCORE_KEYS = {R.string.sp_key_course, R.string.sp_keyls,
            R.string.sp_keyfc, R.string.sp_keyphq, R.string.sp_keypvq, R.string.sp_keyvq1,
            R.string.sp_keyvq2, R.string.sp_keyvq3};

    // Sets never played are stored as 0 and left out of the average.
    private static String averageScore(String storedCommaList) {
        // For example, "80,0,abc,60" counts 80 and 60 and skips 0 and "abc", giving 140 / 2 = 70;
        // integer division rounds down.
        int sum = 0, played = 0;
        for (String s : storedCommaList.split(",")) {
            int n = 0;
            // Text that does not parse stays 0, so it is skipped like an unplayed set.
            try { n = Integer.parseInt(s.trim()); } catch (NumberFormatException e) {}
            if (n > 0) { sum += n; played++; }
        }
        // With no set played the result is 0, which avoids dividing by zero.
        return String.valueOf(played == 0 ? 0 : sum / played);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game_stats);
        SharedPreferences prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // Unlike the menus, this defaults to "en", which resolveLanguage maps the same way.
        String language = AppUtils.resolveLanguage(prefs.getString(getString(R.string.sp_keylang), "en"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(prefs.getString(getString(R.string.i_title_stats), "LuvLingua"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The array is looked up by name; resolveLanguage limits this to stats_en or stats_es.
        String[] names = getResources().getStringArray(getResources().getIdentifier(
                "stats_" + language, "array", getPackageName()));
        ArrayList<String> scores = new ArrayList<String>();
        for (int key : SCORE_KEYS)
            scores.add(averageScore(prefs.getString(getString(key), "0")));
        final ArrayList<ScoreItem> items = ScoreItem.buildList(names, scores);

        ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(new ArrayAdapter<ScoreItem>(this, R.layout.row_stats, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when there is none to reuse, and a reused row has all
                // three views set again.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.row_stats, parent, false);
                ScoreItem item = items.get(position);
                ((TextView) convertView.findViewById(R.id.tName)).setText(item.getName());
                ((TextView) convertView.findViewById(R.id.tPercent)).setText(item.getPercent());
                ((ImageView) convertView.findViewById(R.id.iIcon)).setImageResource(item.getIcon());
                return convertView;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
