/*
 * Exercises word search, the alphabet list and the favourites store under Robolectric. Search
 * screens are opened through a helper that first writes KEY_LANG and IS_PREMIUM to the preferences
 * the screen reads. Expected row counts come from MenuData.getWordRows over the same table names,
 * so totals follow the bundled data. Filtering runs off the main thread, so a polling helper waits
 * for the adapter count to change. Sounds are checked through the activity's own SoundPool field
 * and its shadow, and favourites are read back through a second FavoritesDatabase instance.
 */
package com.jalriria.luvlingualearnenglishpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The five tables searched whenever the full set isn't unlocked.
     */
    private static final String[] FIVE = {"zgre_1", "zint_1", "znum_1", "ztra_1", "zsho_1"};

    private SearchWord openSearch(String keyLang, String premium) {
        context.getSharedPreferences("prefs_string", 0).edit().putString("KEY_LANG", keyLang)
                .putString("IS_PREMIUM", premium).commit();
        return Robolectric.buildActivity(SearchWord.class).setup().get();
    }

    /** Rows shown once the list filter (run on its own thread) has posted its result. */
    private static int shown(ListView list, int before) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, draining the main looper each round
        // so the posted filter result reaches the adapter; it returns the unchanged count if time
        // runs out.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter().getCount();
    }

    private static void tapRow(ListView list, int position) {
        // A real row view is built so the click listener receives the view the list would show.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    private static int rows(Context context, String[] tables) {
        // Counts the rows MenuData returns for these tables with the same fixed arguments on every
        // call, giving the total the search list should show.
        return MenuData.getWordRows(context, 2, tables, true).size();
    }

    @Test
    public void searchListsFiltersAndShowsAllAgain() throws InterruptedException {
        SearchWord search = openSearch("en", "no");
        ListView list = search.findViewById(R.id.listView1);
        int all = list.getAdapter().getCount();
        assertEquals(rows(context, FIVE), all);
        // Rows are numbered, e.g. the first reads "1)  hello".
        assertEquals("1)  hello", list.getAdapter().getItem(0));

        ((EditText) search.findViewById(R.id.eSearch)).setText("hello");
        int found = shown(list, all);
        // The filter must narrow the list without emptying it, and every remaining row must
        // contain the typed text.
        assertTrue(found >= 1 && found < all);
        for (int i = 0; i < found; i++)
            assertTrue(((String) list.getAdapter().getItem(i)).contains("hello"));

        // The delete icon clears the field and restores the full list.
        search.findViewById(R.id.iDelete).performClick();
        assertEquals(all, shown(list, found));
        assertEquals("", ((EditText) search.findViewById(R.id.eSearch)).getText().toString());
    }

    @Test
    public void tapShowsTheWordListenPlaysAndFavouriteSavesOnce() {
        SearchWord search = openSearch("es", "no");
        ListView list = search.findViewById(R.id.listView1);
        View listen = search.findViewById(R.id.iListen);
        View favourite = search.findViewById(R.id.iFavorite);
        // Listen and favourite stay disabled until a row is chosen.
        assertFalse(listen.isEnabled() || favourite.isEnabled());

        tapRow(list, 0);
        TextView word = search.findViewById(R.id.tWord);
        assertEquals(View.VISIBLE, word.getVisibility());
        // With KEY_LANG "es", the word box shows the translation above the English word.
        assertEquals("hola\nhello", word.getText().toString());

        SoundPool pool = ReflectionHelpers.getField(search, "soundPool");
        // Marks the word's sample as loaded through the shadow before Listen is pressed, so the
        // played check can see it.
        shadowOf(pool).notifyResourceLoaded(R.raw.s_hello, true);
        assertTrue(shadowOf(listen).checkedPerformClick());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s_hello));

        assertTrue(shadowOf(favourite).checkedPerformClick());
        // Saving disables the button, so a second press can't store the word again, and the
        // database then holds exactly one entry.
        assertFalse(favourite.isEnabled());
        FavoritesDatabase favdb = new FavoritesDatabase(context);
        favdb.openDatabase();
        ArrayList<HashMap<String, String>> saved = favdb.getEntries("favorites");
        favdb.closeDatabase();
        assertEquals(1, saved.size());
        assertEquals("hello", saved.get(0).get("en"));
        assertEquals("hola", saved.get(0).get("translation"));
        assertEquals("s_hello", saved.get(0).get("sound"));

        // A new Favourites screen reads the saved word back.
        FavsView favs = Robolectric.buildActivity(FavsView.class).setup().get();
        ListView favList = favs.findViewById(R.id.lvWords);
        assertEquals(1, favList.getAdapter().getCount());
        assertEquals("hola\nhello", favList.getAdapter().getItem(0));
    }

    @Test
    public void alphabetListsTwentySixLettersAndATapPlaysOne() {
        ZAlphabetMenuEN alphabet = Robolectric.buildActivity(ZAlphabetMenuEN.class).setup().get();
        ListView list = alphabet.findViewById(R.id.lvWords);
        // One row per letter, each shown in upper and lower case.
        assertEquals(26, list.getAdapter().getCount());
        assertEquals("A  a", list.getAdapter().getItem(0));
        assertEquals("Z  z", list.getAdapter().getItem(25));

        // Tapping the third row plays C's sample and not A's, so each position maps to its own
        // letter.
        tapRow(list, 2);
        SoundPool pool = ReflectionHelpers.getField(alphabet, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.alpha_c, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alpha_c));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.alpha_a));
    }

    @Test
    public void onlyAPaidAllowedInstallSearchesEveryTable() {
        String[] every = {"zgre_1", "zint_1", "znum_1", "ztra_1", "zsho_1", "zadj_1", "zani_1",
                "zcou_1", "zfoo_1", "zsch_1", "zeme_1", "zdir_1", "ztim_1", "zver_1", "zwor_1", "zz_mor1"};
        int five = rows(context, FIVE);
        int id = R.id.listView1;
        // Refused by the access check (as on this machine): five tables, paid or not.
        assertEquals(five, ((ListView) openSearch("en", "no").findViewById(id)).getAdapter().getCount());
        assertEquals(five, ((ListView) openSearch("en", "yes").findViewById(id)).getAdapter().getCount());

        // Allowed: an unpaid install still gets five tables, a paid one all of them.
        ShadowBuild.setTags("release-keys");
        // The release-keys build tag together with this installer name makes the access check
        // allow the install.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        assertEquals(five, ((ListView) openSearch("en", "no").findViewById(id)).getAdapter().getCount());
        ListView paid = openSearch("en", "yes").findViewById(id);
        // A paid, allowed install searches all sixteen tables, so its count must exceed the
        // five-table total.
        assertEquals(rows(context, every), paid.getAdapter().getCount());
        assertTrue(paid.getAdapter().getCount() > five);
    }

    @Test
    public void favouritesKeepEveryFieldInOrderAcrossOpenings() {
        FavoritesDatabase favdb = new FavoritesDatabase(context);
        favdb.openDatabase();
        // insertEntry takes its values in COLUMNS order; the first entry contains an apostrophe to
        // show that quoted text is stored unchanged.
        favdb.insertEntry("favorites", "no_id", "no", "no_extra", "don't", "don't", "no_appLang2",
                "no_applang3", "no_romlang", "no", "no_image", "s_dont");
        favdb.insertEntry("favorites", "no_id", "no", "no_extra", "cat", "cat", "no_appLang2",
                "no_applang3", "no_romlang", "gato", "no_image", "s_cat");
        favdb.closeDatabase();

        // A fresh instance reads what the first one wrote, and entries come back in insertion
        // order.
        FavoritesDatabase again = new FavoritesDatabase(context);
        again.openDatabase();
        ArrayList<HashMap<String, String>> saved = again.getEntries("favorites");
        again.closeDatabase();
        assertEquals(2, saved.size());
        String[] first = {"no_id", "no", "no_extra", "don't", "don't", "no_appLang2", "no_applang3",
                "no_romlang", "no", "no_image", "s_dont"};
        // Every field of the first entry is matched against its column name.
        for (int i = 0; i < first.length; i++)
            assertEquals(first[i], saved.get(0).get(FavoritesDatabase.COLUMNS[i]));
        assertEquals("gato", saved.get(1).get("translation"));
    }
}
