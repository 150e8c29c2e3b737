/*
 * First-run step: writes the defaults other screens expect into prefs_string and closes at once.
 * MainActivity then sees key_splash_loaded and builds its grid.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.juniorenglishpro.app.R;

/**
 * First-run loading screen: stores what the other screens read, then returns to MainActivity,
 * which builds the grid once key_splash_loaded is true.
 */
public class QuizLoad extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.quiz_load);

        SharedPreferences prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        String langKey = getString(R.string.sp_keylang);
        SharedPreferences.Editor ed = prefs.edit();
        // The user language: English unless one was already chosen.
        ed.putString(langKey, prefs.getString(langKey, "en"));
        // commit finishes writing before finish, so MainActivity finds the flag set when it
        // resumes.
        ed.putBoolean(getString(R.string.key_splash_loaded), true);
        ed.commit();
        finish();
    }
}
