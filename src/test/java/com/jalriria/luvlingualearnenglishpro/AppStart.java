/*
 * Robolectric test that launches MainActivity through the launcher intent and completes the
 * first-run step if MainActivity started one. It then prints the action bar title and the text of
 * every grid cell, and checks that there are 13 cells.
 */
package com.jalriria.luvlingualearnenglishpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.juniorenglishpro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start: launches the app as a phone's launcher would and prints the main grid.
 * Run alone: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts MainActivity from the launcher intent, passing the first-run loading screen. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // On first run MainActivity starts another activity; that intent is run here as QuizLoad,
        // which writes the prefs the grid needs.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (next != null) {
            Robolectric.buildActivity(QuizLoad.class, next).setup();
            // Runs the pending main-looper tasks before MainActivity is resumed again.
            shadowOf(Looper.getMainLooper()).idle();
            // Pausing and resuming sends MainActivity through resume once more, now with
            // key_splash_loaded set.
            main.pause().resume();
        }
        return main.get();
    }

    static String texts(View view) {
        // Works depth-first: a TextView returns its own text, a ViewGroup joins its children's
        // texts in child order, and any other view adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void start() {
        MainActivity main = launch();
        GridView grid = main.findViewById(R.id.gridView);
        System.out.println("Screen: " + main.getSupportActionBar().getTitle());
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            System.out.println((i + 1) + ". " + texts(grid.getAdapter().getView(i, null, grid)).replace("\n", " "));
        assertEquals(13, grid.getAdapter().getCount());
    }
}
