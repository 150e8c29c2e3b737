/*
 * Language picker that shows the stored language as a checked radio button and writes the new code
 * to sp_keylang as soon as the selection changes. Only "es" and "en" are ever written; any other
 * stored code is shown as English. The toolbar title comes from prefs, and back or up leave with
 * the slide animation.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.juniorenglishpro.app.R;

/**
 * Chooses the user language (sp_keylang). MainActivity rebuilds its grid in it on return.
 */
public class Settings extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is read from prefs_string under i_title_settings, with a literal fallback when
        // nothing is stored.
        getSupportActionBar().setTitle(prefs.getString(getString(R.string.i_title_settings), "LuvLingua"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RadioGroup group = (RadioGroup) findViewById(R.id.rgLang);
        // The check is set before the listener is attached, so the initial selection does not
        // trigger a write.
        group.check(prefs.getString(getString(R.string.sp_keylang), "en").equals("es") ? R.id.rbEs : R.id.rbEn);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences.Editor ed = prefs.edit();
        // Any button other than rbEs stores "en".
        ed.putString(getString(R.string.sp_keylang), checkedId == R.id.rbEs ? "es" : "en");
        // commit writes synchronously, so MainActivity reads the new language when it resumes.
        ed.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so it gets the same exit animation as the back key.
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
