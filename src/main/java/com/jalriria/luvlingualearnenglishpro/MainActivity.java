/*
 * Shows the app's main menu as a grid of localized titles and sends each tap to another screen
 * based on the build's interface language. On every resume, loadPrefsAndStart opens the shared
 * preferences. If the loading flag is set, loadSettings reads the chosen language, builds the
 * title list, stores several titles for other screens and inflates the grid; otherwise QuizLoad is
 * started. The language-family flags set in loadSettings pick both the menuVariant given to
 * MenuAdapter and the action each grid position triggers in onItemClick. Every tap raises a
 * persisted counter, and after 20 taps a check may set a stopped flag that makes later grid taps
 * do nothing.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * One map per grid row, keyed by language code (including "en"); list index equals grid
     * position, which onItemClick relies on.
     */
    private ArrayList<HashMap<String, String>> menuItems;
    /**
     * Assigned in loadPrefsAndStart on each resume; every other method that reads or writes
     * settings depends on that having run first.
     */
    SharedPreferences prefs;

    private String languageCode;
    private String appLanguage;
    /**
     * Language-family flags set by loadSettings from the build's app_language resource, at most
     * one per call; they choose menuVariant and the per-position dispatch in onItemClick.
     */
    private boolean isJapanese, isKoThVi, isLatinLang1, isLatinLang2, isRuSv;
    private boolean isLargeLayout;
    /**
     * Thirty percent of the screen width in pixels, e.g. 1080 px wide gives 1080 * 3 / 10 = 324.
     */
    private int columnWidth;
    /**
     * Passed to MenuAdapter: 13 for ja, 11 for ko/th/vi, 10 for the first Latin group, 9 for the
     * second, and 8 for ru/sv or any unmatched code.
     */
    private int menuVariant;
    /**
     * Count of grid taps, persisted as CHECK_COUNT1 and reloaded in loadSettings, so it keeps
     * growing across launches.
     */
    private int checkCount;
    /**
     * Loaded from preferences on each resume and set by updateStoppedFlag; while true, onItemClick
     * still stores the title and count but runs no action.
     */
    private boolean appStopped;
    private String keyAppStopped;

    /**
     * Stores two strings under key_qc and key_qs; each caller starts LanguageMenu right after, and
     * commit writes synchronously so the values are saved before that start.
     */
    private void saveKeyPair(String ckey, String skey) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(getString(R.string.key_qc), ckey);
        ed.putString(getString(R.string.key_qs), skey);
        ed.commit();
    }

    private void loadSettings() {
        // Falls back to "en" when no language has been chosen yet; this code selects which text
        // column of each row is shown.
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        checkCount = prefs.getInt("CHECK_COUNT1", 0);

        // Unlike languageCode, this comes from the build's resources and decides the language
        // family, and so the grid layout and tap routing.
        appLanguage = getString(R.string.app_language);
        // A code matching none of these leaves every flag false; then, in onItemClick, position 4
        // opens the MultiQuiz LanguageMenu, positions 11 to 13 open the developer page, and
        // positions 3 and 5 to 10 do nothing.
        if (appLanguage.equals("ja")) isJapanese = true;
        else if (appLanguage.equals("ko") ||
                appLanguage.equals("th") ||
                appLanguage.equals("vi")) isKoThVi = true;
        else if (appLanguage.equals("chs") ||
                appLanguage.equals("en") ||
                appLanguage.equals("es") ||
                appLanguage.equals("de") ||
                appLanguage.equals("fr") ||
                appLanguage.equals("it")) isLatinLang1 = true;
        else if (appLanguage.equals("fa") ||
                appLanguage.equals("cs") ||
                appLanguage.equals("pt")) isLatinLang2 = true;
        else if (appLanguage.equals("ru") ||
                appLanguage.equals("sv")) isRuSv = true;

        // Integer arithmetic multiplies before dividing, so the fraction is not lost to
        // truncation.
        columnWidth = getResources().getDisplayMetrics().widthPixels * 3 / 10;
        // Titles and menuVariant must exist before setupGrid, because the adapter is built from
        // both.
        buildMenuTitles();
        setupGrid();
    }

    private void buildMenuTitles() {
        // Loads the "menu_sets" list for the language that AppUtils resolves from the stored code.
        menuItems = MenuData.loadList(
                this, "menu_sets", AppUtils.resolveLanguage(languageCode));

        // Kept as "LuvLingua" if the matching English title is not found in the scanned rows.
        String settingsTitle = "LuvLingua";
        String statsTitle = "LuvLingua";
        String searchTitle = "LuvLingua";

        // Scans only the first 13 rows by their English title and stops at "Game\nStats", so
        // Search and Settings are found only if they come before it; the list needs at least 13
        // rows unless that title appears earlier.
        for (int i = 0; i < 13; i++) {
            if (menuItems.get(i).get("en").equals("Search"))
                searchTitle = menuItems.get(i).get(languageCode);
            else if (menuItems.get(i).get("en").equals("Settings"))
                settingsTitle = menuItems.get(i).get(languageCode);
            else if (menuItems.get(i).get("en").equals("Game\nStats")) {
                statsTitle = menuItems.get(i).get(languageCode);
                break;
            }
        }

        // Saves the games title (row 1) and the three found titles so other screens can read them.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(getString(R.string.i_title_g), menuItems.get(1).get(languageCode));
        ed.putString(getString(R.string.i_title_settings), settingsTitle);
        ed.putString(getString(R.string.i_title_search), searchTitle);
        ed.putString(getString(R.string.i_title_stats), statsTitle);
        ed.commit();

        // 8 is the default for ru/sv and unmatched codes, since none of the branches below sets it
        // for them.
        menuVariant = 8;
        if (isJapanese) menuVariant = 13;
        else if (isKoThVi) menuVariant = 11;
        else if (isLatinLang1) menuVariant = 10;
        else if (isLatinLang2) menuVariant = 9;
    }

    private void setupGrid() {
        // Runs on every resume, so the layout and adapter are rebuilt with the language preference
        // as it stands at that moment.
        setContentView(R.layout.grid_main);

//        find out if we are on a large screen.
        String largeLayout = (String) ((RelativeLayout) findViewById(R.id.rLayout)).getTag();
        // Large-screen layout variants tag rLayout with "largeLayout"; every variant needs a tag,
        // since equals is called on it.
        if (largeLayout.equals("largeLayout"))
            isLargeLayout = true;

        // Persists the screen-size result under sp_lgelayout.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(getString(R.string.sp_lgelayout), isLargeLayout);
        ed.commit();

        setupToolbar();

        GridView gridView = (GridView) findViewById(R.id.gridView);
        // The adapter gets the same row list whose indices onItemClick uses, along with the column
        // width, language, variant and size flag.
        MenuAdapter adapter = new MenuAdapter(
                this, menuItems, columnWidth, languageCode, menuVariant, isLargeLayout);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main3, menu);
        return true;
    }

    /**
     * Each handled item returns true; unknown ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_stats:
                startActivity(new Intent(MainActivity.this, GameStats.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(MainActivity.this, Settings.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return true;
            case R.id.action_email:
                String email = getString(R.string.app_email);
                String subject = getString(R.string.email_subject);

                // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the address
                // is also put in EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", email, null));

                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(emailIntent, "EMAIL"));
                return true;
            case R.id.action_share:
                String share = getString(R.string.share_app_text);

                // Plain-text share offered through a chooser, so the user picks the target app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(shareIntent, "SHARE"));
                return true;
            case R.id.action_favorites:
                startActivity(new Intent(MainActivity.this, FavsView.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return true;
            case R.id.action_privacy:
                startActivity(new Intent(MainActivity.this, PrivacyAct.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return true;
            case R.id.action_facebook:
                String facebook = getString(R.string.facebook_url);

                // Opens the configured page in any app that can view the URL.
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(facebook));
                startActivity(facebookIntent);
                return true;
            case R.id.action_twitter:
                String twitter = getString(R.string.twitter_url);

                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse(twitter));
                startActivity(twitterIntent);
                return true;
            case R.id.action_luvlingua:
                openDeveloperPage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the layout's toolbar as the action bar with the app name and no up arrow.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Only "en" starts an activity here; the transition call runs whatever the code is.
     */
    private void openAlphabetMenu() {
        if (appLanguage.equals("ja")) {

        } else if (appLanguage.equals("ko")) {

        } else if (appLanguage.equals("th")) {

        } else if (appLanguage.equals("vi")) {

        } else if (appLanguage.equals("chs")) {

        } else if (appLanguage.equals("en"))
            startActivity(new Intent(this, ZAlphabetMenuEN.class));

        else if (appLanguage.equals("fa")) {

        } else if (appLanguage.equals("cs")) {

        } else if (appLanguage.equals("pt")) {

        }
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * "en" opens ZGrammarMainEN; any code other than ja, th, vi or en opens ZPhraseQuizMenu, e.g.
     * "ko".
     */
    private void openGrammarMenu() {
        if (appLanguage.equals("ja")) {

        } else if (appLanguage.equals("th")) {

        } else if (appLanguage.equals("vi")) {

        } else if (appLanguage.equals("en"))
            startActivity(new Intent(this, ZGrammarMainEN.class));
        else startActivity(new Intent(this, ZPhraseQuizMenu.class));

        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * Writes the expression-screen class name for ja, ko, th or vi, and always writes the
     * culture_titles key; for other codes CULTURE_CLASS keeps its earlier value.
     */
    private void saveCultureClass() {
        SharedPreferences.Editor ed = prefs.edit();

        if (appLanguage.equals("ja")) {
            ed.putString("CULTURE_CLASS", ".ZExpressionsJA");

        } else if (appLanguage.equals("ko")) {
            ed.putString("CULTURE_CLASS", ".ZExpressionsKO");

        } else if (appLanguage.equals("th")) {
            ed.putString("CULTURE_CLASS", ".ZExpressionsTH");

        } else if (appLanguage.equals("vi")) {
            ed.putString("CULTURE_CLASS", ".ZExpressionsVI");
        }

        ed.putString("CULTURE_STRINGS", "culture_titles");

        ed.commit();

        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * Same key-pair pattern as the ".MultiQuiz" callers, but with ".MatchQuiz" and sp_keyfc,
     * before opening LanguageMenu.
     */
    private void openFlashCards() {
        saveKeyPair(".MatchQuiz", getString(R.string.sp_keyfc));
        startActivity(new Intent(MainActivity.this, LanguageMenu.class));
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void openFavorites() {
        startActivity(new Intent(MainActivity.this, FavsView.class));
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void openSearch() {
        startActivity(new Intent(MainActivity.this, SearchWord.class));
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void openGameStats() {
        startActivity(new Intent(MainActivity.this, GameStats.class));
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    private void openSettings() {
        startActivity(new Intent(MainActivity.this, Settings.class));
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * The market: scheme resolves only when a store app handles it; ActivityNotFoundException
     * switches to a web store URL built from the package name.
     */
    private void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://cafebazaar.ir/" + getPackageName())));
        }
    }

    /**
     * Same store-then-web fallback as rateApp, for the publisher page.
     */
    private void openDeveloperPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:Example Publisher")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://cafebazaar.ir/developer/DEVELOPER_ID")));
        }
    }

    /**
     * The check runs only once checkCount exceeds 20, e.g. the 21st tap makes it 21. If
     * AccessChecker.isFlagged() is true or isValid is false, true is saved under keyAppStopped;
     * nothing here resets it.
     */
    private void updateStoppedFlag() {
        if (checkCount > 20)
            if (AccessChecker.isFlagged() || !AccessChecker.isValid(MainActivity.this)) {
                appStopped = true;
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean(keyAppStopped, appStopped);
                ed.commit();
            }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The counter is raised and saved before the stopped check, so taps are counted even when
        // no action follows.
        checkCount++;
        SharedPreferences.Editor ed = prefs.edit();
        // Stores the tapped row's title as i_title; cases 0 and 2 write the same value again.
        ed.putString(getString(R.string.i_title), menuItems.get(position).get(languageCode));
        ed.putInt("CHECK_COUNT1", checkCount);
        ed.commit();

        updateStoppedFlag();

        // The meaning of a position depends on the family, e.g. position 8 opens flash cards for
        // ja, the culture data for ko/th/vi, favourites for the first Latin group, stats for ru/sv
        // and settings for the second Latin group.
        if (!appStopped)
            switch (position) {
                case 0:
                    SharedPreferences.Editor ed2 = prefs.edit();
                    ed2.putString(getString(R.string.i_title), menuItems.get(0).get(languageCode));
                    ed2.commit();

                    startActivity(new Intent(MainActivity.this, CourseMenu.class));
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
                case 1:
                    startActivity(new Intent(MainActivity.this, GamesMenu.class));
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
                case 2:
                    SharedPreferences.Editor ed3 = prefs.edit();
                    ed3.putString(getString(R.string.i_title), menuItems.get(2).get(languageCode));
                    ed3.commit();

                    startActivity(new Intent(MainActivity.this, KidsMenu.class));
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
                // ja goes to grammar; ko/th/vi and both Latin groups go to the alphabet menu;
                // ru/sv go to LanguageMenu in MultiQuiz mode.
                case 3:
                    if (isJapanese) openGrammarMenu();
                    else if (isKoThVi || isLatinLang1 || isLatinLang2) openAlphabetMenu();
                    else if (isRuSv) {
                        saveKeyPair(".MultiQuiz", getString(R.string.sp_keyls));
                        startActivity(new Intent(MainActivity.this, LanguageMenu.class));
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    }
                    break;
                // ru/sv get flash cards here; every other family, including unmatched codes, gets
                // the MultiQuiz LanguageMenu.
                case 4:
                    if (isRuSv) openFlashCards();
                    else {
                        saveKeyPair(".MultiQuiz", getString(R.string.sp_keyls));
                        startActivity(new Intent(MainActivity.this, LanguageMenu.class));
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    }
                    break;
                case 5:
                    if (isJapanese) {
                    } else if (isKoThVi || isLatinLang1) openGrammarMenu();
                    else if (isLatinLang2) openFlashCards();
                    else if (isRuSv) openSearch();
                    break;
                case 6:
                    if (isJapanese) {
                    } else if (isKoThVi || isLatinLang1) openFlashCards();
                    else if (isRuSv) openFavorites();
                    else if (isLatinLang2) openSearch();
                    break;
                case 7:
                    if (isJapanese) {
                    } else if (isKoThVi || isLatinLang1) openSearch();
                    else if (isRuSv) openSettings();
                    else if (isLatinLang2) openFavorites();
                    break;
                case 8:
                    if (isJapanese) openFlashCards();
                    else if (isKoThVi) saveCultureClass();
                    else if (isLatinLang1) openFavorites();
                    else if (isRuSv) openGameStats();
                    else if (isLatinLang2) openSettings();
                    break;
                case 9:
                    if (isJapanese) openSearch();
                    else if (isKoThVi) openFavorites();
                    else if (isLatinLang1) openSettings();
                    else if (isRuSv) rateApp();
                    else if (isLatinLang2) openGameStats();
                    break;
                case 10:
                    if (isJapanese) saveCultureClass();
                    else if (isKoThVi) openSettings();
                    else if (isLatinLang1) openGameStats();
                    else if (isRuSv) openDeveloperPage();
                    else if (isLatinLang2) rateApp();
                    break;
                case 11:
                    if (isJapanese) openFavorites();
                    else if (isKoThVi) openGameStats();
                    else if (isLatinLang1) rateApp();
                    else openDeveloperPage();
                    break;
                case 12:
                    if (isJapanese) openSettings();
                    else if (isKoThVi) rateApp();
                    else openDeveloperPage();
                    break;
                case 13:
                    if (isJapanese) openGameStats();
                    else openDeveloperPage();
                    break;
                // Positions 14 and 15 act only for ja, the family with the largest menuVariant.
                case 14:
                    if (isJapanese) rateApp();
                    break;
                case 15:
                    if (isJapanese) openDeveloperPage();
                    break;
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadPrefsAndStart() {
        // Read before appStopped below, which is looked up with this key.
        keyAppStopped = getString(R.string.key_app_stopped);

        // Reopened on every resume; all settings for this activity live in this one private file.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        boolean splashLoaded = prefs.getBoolean(getString(
                R.string.key_splash_loaded), false);
        appStopped = prefs.getBoolean(keyAppStopped, false);

        // When the flag is false, QuizLoad starts and no grid is built this time; the flag is
        // checked again on the next resume.
        if (splashLoaded)
            // data already loaded: build the menu grid
            loadSettings();
        else // data not loaded yet: run the loading screen first
            startActivity(new Intent(MainActivity.this, QuizLoad.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPrefsAndStart();
    }
}
