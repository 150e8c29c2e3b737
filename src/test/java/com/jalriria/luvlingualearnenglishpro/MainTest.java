/*
 * Drives the main grid screen under Robolectric and checks the screens and intents it starts,
 * along with the values it leaves in shared preferences. The checks cover that first launch
 * detours through the loading screen, that every tile and menu item opens the expected target, and
 * that the language setting relabels the grid. They also cover that the stats list averages stored
 * scores and that the grid goes inert after a counted number of taps. The helpers build a ready
 * grid, read tile labels from the adapter, click a tile and return the started intent, and reduce
 * an intent to a comparable string.
 */
package com.jalriria.luvlingualearnenglishpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The same preferences file the app reads is opened here, so tests can seed values before a
     * screen starts and inspect what it wrote afterwards.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

    /**
     * Marks the splash as shown and the language as English before building, so setup() goes
     * straight to the grid instead of starting the loading screen; commit() makes the values
     * visible synchronously to the activity created next.
     */
    private ActivityController<MainActivity> startGrid() {
        prefs.edit().putBoolean("SPLASH_LOADED", true).putString("KEY_LANG", "en").commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Builds the tile view from the adapter without a recycled view, which is enough to read its
     * label although the grid isn't laid out; the cast assumes each tile is a bare TextView.
     */
    private static String title(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gridView);
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    /**
     * Returns what the activity started in response to the click, or null when it started nothing;
     * each call consumes that intent from the shadow's queue.
     */
    private static Intent tap(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gridView);
        grid.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Explicit intents reduce to their short class name, e.g. ".Settings"; implicit ones to the
     * action plus scheme:specific-part of the data, or "null" when there is no data, as with the
     * share intent.
     */
    private static String target(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getShortClassName();
        return intent.getAction() + " " + (intent.getData() == null ? null
                : intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart());
    }

    @Test
    public void firstStartPassesTheLoadingScreenAndShowsThirteenTitles() {
        // With no splash flag stored, launching through the real launcher intent makes the
        // activity start QuizLoad first and show no grid.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(QuizLoad.class.getName(), next.getComponent().getClassName());
        assertNull(main.get().findViewById(R.id.gridView));

        // Running the loading screen through setup finishes it and stores the default language,
        // after which a pause and resume builds the grid.
        assertTrue(Robolectric.buildActivity(QuizLoad.class, next).setup().get().isFinishing());
        assertEquals("en", prefs.getString("KEY_LANG", null));
        main.pause().resume();

        GridView grid = main.get().findViewById(R.id.gridView);
        // Thirteen tiles; two-line labels carry a newline, and TITLE_SETTINGS shows that resume
        // also writes localized titles to preferences.
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals("Course", title(main.get(), 0));
        assertEquals("Search", title(main.get(), 7));
        assertEquals("Game\nStats", title(main.get(), 10));
        assertEquals("More\nApps", title(main.get(), 12));
        assertEquals("Settings", prefs.getString("TITLE_SETTINGS", null));
        assertFalse(prefs.getBoolean("LARGE_LAYOUT", true));
        // Resuming after the loading screen must not start it again.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void eachGridItemOpensItsScreen() {
        MainActivity main = startGrid().get();
        String market = "android.intent.action.VIEW market://";
        // Tiles 4 and 6 both open LanguageMenu and differ only by the quiz class and score key
        // they leave in preferences, checked below; the last two tiles open store links built from
        // this package name.
        String[] expected = {".CourseMenu", ".GamesMenu", ".KidsMenu", ".ZAlphabetMenuEN", ".LanguageMenu",
                ".ZGrammarMainEN", ".LanguageMenu", ".SearchWord", ".FavsView", ".Settings", ".GameStats",
                market + "details?id=" + context.getPackageName(), market + "search?q=pub:Example Publisher"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], target(tap(main, i)));
            // Every tap also stores the tapped tile's label under TITLE.
            assertEquals(title(main, i), prefs.getString("TITLE", null));
            if (i == 4) assertEquals(".MultiQuiz SCORES_LANGUAGE_SETS", prefs.getString("KEY_QC", "") + " " + prefs.getString("KEY_QS", ""));
            if (i == 6) assertEquals(".MatchQuiz SCORES_FLASH_CARDS", prefs.getString("KEY_QC", "") + " " + prefs.getString("KEY_QS", ""));
        }
    }

    @Test
    public void optionsMenuItemsOpenTheirScreensAndIntents() {
        MainActivity main = startGrid().get();
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, so items can be
        // found by id and selected directly.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.gridView)).getMenu();
        main.onCreateOptionsMenu(menu);
        int[] ids = {R.id.action_stats, R.id.action_settings, R.id.action_favorites, R.id.action_privacy,
                R.id.action_facebook, R.id.action_twitter, R.id.action_luvlingua, R.id.action_email, R.id.action_share};
        String[] expected = {".GameStats", ".Settings", ".FavsView", ".PrivacyAct",
                "android.intent.action.VIEW https://example.com/facebook",
                "android.intent.action.VIEW https://example.com/twitter",
                "android.intent.action.VIEW market://search?q=pub:Example Publisher",
                "android.intent.action.SENDTO mailto:support@example.com", "android.intent.action.SEND null"};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(main.onOptionsItemSelected(menu.findItem(ids[i])));
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The email and share items start a chooser, so the intent to compare is the one
            // wrapped in its EXTRA_INTENT.
            if (i >= 7) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(expected[i], target(intent));
            if (i == 3) {
                // The started intent is replayed into PrivacyAct to confirm it shows the privacy
                // text resource.
                TextView text = Robolectric.buildActivity(PrivacyAct.class, intent).setup().get().findViewById(R.id.tPrivacy);
                assertEquals(context.getString(R.string.privacy_text), text.getText().toString());
            }
        }
    }

    @Test
    public void settingsSwitchesTheGridToSpanishAndBack() {
        ActivityController<MainActivity> main = startGrid();
        // Settings writes the same preferences, but the running grid only picks up the change on
        // its next resume.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("Settings", settings.getSupportActionBar().getTitle());

        settings.findViewById(R.id.rbEs).performClick();
        main.pause().resume();
        assertEquals("Buscar", title(main.get(), 7));
        assertEquals("Estadísticas", prefs.getString("TITLE_STATS", null));

        settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Reopened after the switch, Settings titles itself in Spanish, so the choice was
        // persisted.
        assertEquals("Ajustes", settings.getSupportActionBar().getTitle());
        settings.findViewById(R.id.rbEn).performClick();
        main.pause().resume();
        assertEquals("Search", title(main.get(), 7));
    }

    @Test
    public void statsListEveryScoredActivityWithTheAverageOfItsPlayedSets() {
        startGrid();
        // Scores are comma-separated per played set: "0,80,60" averages to (0+80+60)/3 = 70%, a
        // single "100" gives 100%, and activities with no stored score still get a row at 0%.
        prefs.edit().putString("SCORES_LANGUAGE_SETS", "0,80,60").putString("SCORES_VERBS3", "100").commit();
        Activity stats = Robolectric.buildActivity(GameStats.class).setup().get();
        ListView list = stats.findViewById(R.id.listView1);
        assertEquals(8, list.getAdapter().getCount());
        String[] rows = new String[8];
        for (int i = 0; i < 8; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(R.id.tName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tPercent)).getText();
            int icon = shadowOf(((ImageView) row.findViewById(R.id.iIcon)).getDrawable()).getCreatedFromResId();
            // Scored rows show a prize icon, one for 70% and another for 100%; the rest show a
            // plain arrow.
            assertEquals(i == 1 ? R.drawable.a_prize_gemred : i == 7 ? R.drawable.a_prize_gemturq
                    : R.drawable.a_icon_arrow, icon);
        }
        assertEquals("Course 0%", rows[0]);
        assertEquals("Language Sets 70%", rows[1]);
        assertEquals("Present Continuous 100%", rows[7]);
    }

    @Test
    public void fromTheTwentyFirstTapTheRefusingCheckLeavesTheGridInert() {
        MainActivity main = startGrid().get();
        // Twenty taps spread over two launches still open Settings; the twenty-first opens nothing
        // and sets APP_STOPPED, and after that a fresh launch ignores taps as well.
        for (int i = 0; i < 15; i++) assertEquals(".Settings", target(tap(main, 9)));
        // the count persists across launches
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 5; i++) assertEquals(".Settings", target(tap(main, 9)));
        assertNull(tap(main, 9));
        assertTrue(prefs.getBoolean("APP_STOPPED", false));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(tap(main, 0));
        // CHECK_COUNT1 has counted all 22 taps, the two refused ones included.
        assertEquals(22, prefs.getInt("CHECK_COUNT1", 0));
    }
}
