/*
 * Shows the privacy layout under a toolbar with an up arrow. The arrow and the back key both leave
 * through onBackPressed, so every exit runs the slide-out animation.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.juniorenglishpro.app.R;

/**
 * Shows the app's privacy text.
 */
public class PrivacyAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.privacy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.privacy_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so the up arrow and the back key share one exit path.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so it sets the transition of the finishing activity.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
