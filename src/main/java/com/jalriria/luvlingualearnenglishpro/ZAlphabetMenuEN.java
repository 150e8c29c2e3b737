/*
 * Lists the 26 letters, each shown in upper and lower case. A tap loads the raw clip for that
 * position into a one-stream SoundPool. The load-complete listener then plays whichever sample
 * finished loading, so playback always waits for its load.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;

/**
 * The English alphabet, one row per letter. A tap plays the letter's clip, raw alpha_a..alpha_z.
 */
public class ZAlphabetMenuEN extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private SoundPool soundPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_words);
		((TextView) findViewById(R.id.tTitle)).setText(R.string.alpha_title);

		ArrayList<String> letters = new ArrayList<String>();
		// Positions 0 to 25 follow a to z, and onItemClick relies on this to rebuild the clip
		// name.
		for (char c = 'a'; c <= 'z'; c++) {
			letters.add(Character.toUpperCase(c) + "  " + c);
		}
		ListView listView = (ListView) findViewById(R.id.lvWords);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_search, letters));
		listView.setOnItemClickListener(this);

		// One stream, so a new letter cuts off the one before. A clip plays once it has loaded.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Plays at full volume on both channels, with priority 0, no loop and normal rate.
				pool.play(sampleId, 1.0F, 1.0F, 0, 0, 1.0F);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 gives alpha_a and position 25 gives alpha_z; a name with no raw resource
		// gives id 0.
		int soundId = getResources().getIdentifier("alpha_" + (char) ('a' + position), "raw",
				getPackageName());
		// Each tap loads the clip again; playback happens in onLoadComplete, not here.
		soundPool.load(this, soundId, 1);
	}

	@Override
	protected void onDestroy() {
		// Released before super so the pool's resources go with the activity.
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
}
