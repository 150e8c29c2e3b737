/*
 * Lets the user search a word list, show a chosen word with its translation and phonetic text,
 * play its recorded sound and save it to favorites. onCreate loads the rows for the current
 * language settings into wordRows and matching numbered display strings, then builds a screen
 * whose list filters as the search box changes. Picking a row fills the shared word fields, shows
 * them and starts loading the sound, and onClick then plays it, saves it or clears the screen. The
 * SoundPool exists only between onResume, which builds it for the running SDK level, and onPause,
 * which releases it.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchWord extends android.support.v7.app.AppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Fields of the word last picked in onItemClick. onClick reads them when saving a favorite, so
	 * they keep the previous pick until another row is tapped.
	 */
	private String wordEn;
	private String wordApp;
	private String altWord;
	private String wordTranslation;
	private String phonetic;
	private String keyLang;
	private String appLanguage;
	private String soundFile;
	private String soundName;
	private String usesPhonetics;
	private String premiumStatus;
	/**
	 * Read from preferences. When true, the word text is shown at 36 dp instead of 28 dp.
	 */
	private boolean lgeLayout;

	/**
	 * Id returned by the last SoundPool.load. While it is 0, a loaded-state tap on listen shows
	 * the contact_dev message instead of playing.
	 */
	private int soundId;
	private TextView wordView;
	private int sdkVersion;
	/**
	 * Set by the load-complete listener and cleared before each new load, so a tap on listen
	 * during loading plays nothing.
	 */
	private boolean soundLoaded;
	private SoundPool soundPool;
	private AudioManager audioManager = null;
	private SeekBar volumeBar = null;
	private EditText searchBox;
	private ImageView goBackButton;
	private ImageView deleteButton;
	private ImageView listenButton;
	private ImageView favoriteButton;

	private int buttonSize;
	SharedPreferences prefs;

	/**
	 * wordRows holds one map per word, keyed by language codes and by "en", "sf", "ph", "ja2" and
	 * "cht". displayItems holds the matching "n)  word" strings, where n is the row index plus
	 * one; that number is how a tapped row is found again after filtering.
	 */
	private ArrayAdapter<String> adapter;
	private ArrayList<String> displayItems;
	private ArrayList<HashMap<String, String>> wordRows;

	private void loadWords() {

		// prefs
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// Both settings come from the private "prefs_string" store, and keyLang defaults to "en".
		keyLang = prefs.getString(getString(R.string.sp_keylang), "en");
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		int langGroup = AppUtils.getLangGroup(keyLang);
		// The build resource decides first. Only when it says "no" is the stored purchase value
		// read instead.
		premiumStatus = getString(R.string.is_premium);

		if (premiumStatus.equals("no")) {
			premiumStatus = prefs.getString(getString(R.string.i_premium), "no");
		}

		appLanguage = getString(R.string.app_language);
		usesPhonetics = getString(R.string.uses_phonetics);

		int wordListNo;
		// The column passed to MenuData comes from AppUtils with a first argument of 3 for
		// Japanese builds and 2 for all others.
		if (appLanguage.equals("ja")) {
			wordListNo = AppUtils.getColumnIndex(3,appLanguage, keyLang, usesPhonetics, langGroup);
		} else {
			wordListNo = AppUtils.getColumnIndex(2,appLanguage, keyLang, usesPhonetics, langGroup);
		}

		// Chinese builds move one column further for language group 1.
		if (appLanguage.equals("chs")) {
			if (langGroup == 1) {
				wordListNo++;
			}
		}
		boolean limitWords = false;

		// An unpaid, restricted or disallowed install sees only the first five tables.
		if (AccessChecker.isFlagged() || !AccessChecker.isValid(this) || !premiumStatus.equals("yes")) {
			limitWords = true;
		}

			// Language group 1 reads tables with the _1 suffix, and any other group reads the _2
			// suffix. The limited case asks for five tables and the full case for the longer list;
			// the flag is also passed on.
			if (limitWords) {

				if (langGroup == 1) {
					this.wordRows = MenuData.getWordRows(this, wordListNo,
							new String[] { "zgre_1", "zint_1", "znum_1",
									"ztra_1", "zsho_1" },
							limitWords);
				} else {
					this.wordRows = MenuData.getWordRows(this, wordListNo,
							new String[] { "zgre_2", "zint_2", "znum_2",
									"ztra_2", "zsho_2" },
							limitWords);
				}

			} else {

				if (langGroup == 1) {
					this.wordRows = MenuData.getWordRows(
							this,
							wordListNo,
							new String[] { "zgre_1", "zint_1", "znum_1",
									"ztra_1", "zsho_1", "zadj_1", "zani_1",
									"zani_1", "zcou_1", "zfoo_1", "znum_1",
									"zsch_1", "zeme_1", "zdir_1", "zeme_1",
									"zsch_1", "ztim_1", "zver_1", "zwor_1",
									"zwor_1", "zz_mor1" },
							limitWords);
				} else {
					this.wordRows = MenuData.getWordRows(
							this,
							wordListNo,
							new String[] { "zgre_2", "zint_2", "znum_2",
									"ztra_2", "zsho_2", "zadj_2", "zani_2",
									"zani_2", "zcou_2", "zfoo_2", "znum_2",
									"zsch_2", "zeme_2", "zdir_2", "zeme_2",
									"zsch_2", "ztim_2", "zver_2", "zwor_2",
									"zwor_2", "zz_mor2" },
							limitWords);
				}

			}

		// display items
		this.displayItems = new ArrayList<String>();

		// For example, a third row whose keyLang entry is "cat" becomes "3)  cat".
		for (int i = 0; i < this.wordRows.size(); i++) {
			final String displayItem = String.valueOf(i + 1) + ")  "
					+ this.wordRows.get(i).get(this.keyLang);

			this.displayItems.add(displayItem);
		}
	}

	private void setupLayout() {

		// Screen
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		// For example, on a 1080 px wide screen each button is 216 px square, and the search box
		// is 540 px wide and 216 px tall.
		int wordWidth = screenWidth / 2;
		buttonSize = screenWidth / 5;

		// Layout
		setContentView(R.layout.list_search);

		// Elements
		goBackButton = (ImageView) findViewById(R.id.iGoBack);
		deleteButton = (ImageView) findViewById(R.id.iDelete);
		listenButton = (ImageView) findViewById(R.id.iListen);
		favoriteButton = (ImageView) findViewById(R.id.iFavorite);
		searchBox = (EditText) findViewById(R.id.eSearch);
		ListView listView = (ListView) findViewById(R.id.listView1);
		wordView = (TextView) findViewById(R.id.tWord);

		// Size
		if (!lgeLayout) {
			wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		} else {
			wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}

		wordView.setVisibility(View.INVISIBLE);

		goBackButton.requestLayout();
		goBackButton.getLayoutParams().height = buttonSize;
		goBackButton.getLayoutParams().width = buttonSize;

		deleteButton.requestLayout();
		deleteButton.getLayoutParams().height = buttonSize;
		deleteButton.getLayoutParams().width = buttonSize;

		favoriteButton.requestLayout();
		favoriteButton.getLayoutParams().height = buttonSize;
		favoriteButton.getLayoutParams().width = buttonSize;

		listenButton.requestLayout();
		listenButton.getLayoutParams().height = buttonSize;
		listenButton.getLayoutParams().width = buttonSize;

		searchBox.requestLayout();
		searchBox.getLayoutParams().height = buttonSize;
		searchBox.getLayoutParams().width = wordWidth;

		// The word area takes no space, and the listen and favorite buttons stay off until a row
		// is picked.
		wordView.setVisibility(View.GONE);
		listenButton.setEnabled(false);
		favoriteButton.setEnabled(false);

		// Listeners
		goBackButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);

		this.adapter = new ArrayAdapter<String>(this, R.layout.row_search,
				this.displayItems);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(this);

		this.searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// ArrayAdapter's filter matches the typed text at the start of an item or of any
				// space-separated word in it. Typing the word therefore finds "12)  word" despite
				// its number prefix, and empty text brings back every row.
				adapter.getFilter().filter(s);
			}
		});

	}

	/**
	 * Path for SDK levels below Lollipop, using the older constructor. It plays one stream at a
	 * time on the music stream and handles load completion the same way as setupSound.
	 */
	private void setupLegacySound() {

		this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		this.soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						// Runs once per completed load: it marks the sound ready, then lights and
						// enables the listen button.
						SearchWord.this.soundLoaded = true;
						SearchWord.this.listenButton
								.setBackgroundResource(R.drawable.xroundbutton_o_sel);
						SearchWord.this.listenButton.setEnabled(true);
					}
				});
	}

	/**
	 * Path for Lollipop and later: media usage with speech content, one stream at a time.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setupSound() {

		AudioAttributes audioAttrib = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

		this.soundPool = new SoundPool.Builder().setAudioAttributes(audioAttrib)
				.setMaxStreams(1).build();

		this.soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {

						SearchWord.this.soundLoaded = true;
						SearchWord.this.listenButton
								.setBackgroundResource(R.drawable.xroundbutton_o_sel);
						SearchWord.this.listenButton.setEnabled(true);
					}
				});
	}

	private void setupVolume() {

		try {

			// The seek bar spans 0 to the music stream's maximum and starts at its current level.
			// Each move sets that level directly with no flags, so no system volume panel appears.
			volumeBar = (SeekBar) findViewById(R.id.seekBar);
			audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);

			volumeBar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});

		} catch (Exception ex) {

		}

	}

	@Override
	public void onBackPressed() {
		// Adds a slide-right exit transition, used by both the system back key and the go-back
		// button.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slidein_left,
				R.anim.slideout_right);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iGoBack: {
			this.onBackPressed();
			break;
		}
		case R.id.iDelete: {
			// Clearing the search box also fires the text watcher with empty text, which restores
			// the full list.
			this.wordView.setText("");
			this.searchBox.setText("");
			this.wordView.setVisibility(View.GONE);
			this.listenButton.setEnabled(false);
			this.favoriteButton.setEnabled(false);
			this.listenButton.setBackgroundResource(R.drawable.xroundbutton_g1);
			this.favoriteButton.setBackgroundResource(R.drawable.xroundbutton_g1);
			break;
		}
		case R.id.iListen: {
			// Nothing happens while a sound is still loading. Once loaded, a soundId of 0 means no
			// load has set it, so the user gets the contact_dev message instead.
			if (this.soundLoaded) {
				if (this.soundId != 0) {
					this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
					break;
				}
				Toast.makeText(getApplicationContext(),
						getString(R.string.contact_dev), Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
		case R.id.iFavorite: {

			try {
				FavoritesDatabase favdb = new FavoritesDatabase(this);
				favdb.openDatabase();

				// The columns filled depend on the app language. Japanese and Chinese builds store
				// the alternate form and phonetic text. Other builds store phonetic text only when
				// usesPhonetics is "yes" and use fixed placeholder strings elsewhere. A
				// usesPhonetics value other than "yes" or "no" inserts nothing.
				if (this.appLanguage.equals("ja")) {
					favdb.insertEntry("favorites", "no_id", "no",
							"no_extra", this.wordEn, this.wordApp, this.altWord, "applang3",
							this.phonetic, this.wordTranslation, "no_image", this.soundFile);
				} else if (this.appLanguage.equals("chs")) {
					favdb.insertEntry("favorites", "no_id", "no",
							"no_extra", this.wordEn, this.wordApp, this.altWord, "no_applang3",
							this.phonetic, this.wordTranslation, "no_image", this.soundFile);
				} else {
					if (this.usesPhonetics.equals("no")) {
						favdb.insertEntry("favorites", "no_id", "no",
								"no_extra", this.wordEn, this.wordApp, "no_appLang2", "no_applang3",
								"no_romlang", this.wordTranslation, "no_image", this.soundFile);
					} else if (this.usesPhonetics.equals("yes")) {
						favdb.insertEntry("favorites", "no_id", "no",
								"no_extra", this.wordEn, this.wordApp, "no_appLang2", "no_applang3",
								this.phonetic, this.wordTranslation, "no_image", this.soundFile);
					}
				}

				favdb.closeDatabase();

			} catch (SQLiteException ex) {
				ex.printStackTrace();
			}

			// The button turns off after any save attempt, whatever the outcome. The same pick
			// can't be saved again until another row is tapped.
			this.favoriteButton.setBackgroundResource(R.drawable.xroundbutton_g1);
			this.favoriteButton.setEnabled(false);
			break;
		}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before setContentView in setupLayout. loadWords must also run before
		// setupLayout, because the adapter wraps its displayItems.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadWords();
		setupLayout();
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {

		// The listen button stays off until the new sound finishes loading, except for German,
		// French and Italian builds below.
		this.listenButton.setBackgroundResource(R.drawable.xroundbutton_g1);
		this.listenButton.setEnabled(false);
		this.wordView.setVisibility(View.VISIBLE);

		// List positions shift once a filter is applied, so the row is found from the digits
		// before ")" in the shown text. For example, "12)  cat" gives "12" and index 11.
		String str = ((TextView) v.findViewById(R.id.text1)).getText()
				.toString();

		String numItem = "";

		for (int i = 0; i < str.length(); i++) {
			String s = str.substring(i, i + 1);

			if (s.equals(")")) {
				break;
			}
			numItem = numItem + s;

		}

		int numVal = Integer.parseInt(numItem);

		int wordPos = numVal - 1;

		this.wordEn = this.wordRows.get(wordPos).get("en");

		this.wordApp = this.wordRows.get(wordPos).get(this.appLanguage);

		this.wordTranslation = this.wordRows.get(wordPos).get(this.keyLang);

		this.soundFile = this.wordRows.get(wordPos).get("sf");


		// The text shows the translation, then the app-language word, then the alternate form only
		// when it differs from the word, then the phonetic text.
		if (this.appLanguage.equals("ja")) {

			this.phonetic = this.wordRows.get(wordPos).get("ph");
			this.altWord = this.wordRows.get(wordPos).get("ja2");

			if (this.wordApp.equals(this.altWord)){
				this.wordView.setText(this.wordTranslation + "\n" + this.wordApp
						+ "\n" + this.phonetic);
			}
			else {
				this.wordView.setText(this.wordTranslation + "\n" + this.wordApp
						+ "\n" + this.altWord + "\n" + this.phonetic);
			}

		} else if (this.appLanguage.equals("chs")) {

			this.phonetic = this.wordRows.get(wordPos).get("ph");
			this.altWord = this.wordRows.get(wordPos).get("cht");

			if (this.wordApp.equals(this.altWord)){
				this.wordView.setText(this.wordTranslation + "\n" + this.wordApp
						+ "\n" + this.phonetic);
			}
			else {
				this.wordView.setText(this.wordTranslation + "\n" + this.wordApp
						+ "\n" + this.altWord + "\n" + this.phonetic);
			}


		} else {

			if (this.usesPhonetics.equals("no")) {
				this.wordView.setText(this.wordTranslation + "\n" + this.wordApp);
			} else {

				this.phonetic = this.wordRows.get(wordPos).get("ph");
				this.wordView.setText(this.wordTranslation + "\n" + this.wordApp
						+ "\n" + this.phonetic);
			}

		}

		// German, French and Italian builds check the sound name's prefix before loading. Other
		// languages load any raw resource named by "sf".
		if ((this.appLanguage.equals("de")) || (this.appLanguage.equals("fr")) || (this.appLanguage.equals("it"))) {

			this.soundName = this.wordRows.get(wordPos).get("sf");

			// For these languages, only sound names starting with "g_", "i_" or "fr_" are loaded.
			// Any other name leaves nothing to play, not the previous word's sound.
			this.soundLoaded = false;
			// For example, "g_cat" and "fr_cat" pass, while "x_cat" does not. The resource is
			// looked up by name in raw; an id of 0 means none exists and nothing is loaded.
			if ((this.soundName.substring(0, 2).equals("g_")
					|| this.soundName.substring(0, 2).equals("i_")
					|| this.soundName.substring(0, 3).equals("fr_"))) {
				int resId = getResources().getIdentifier(this.soundFile,
						"raw", getPackageName());

				if (resId != 0) {
					this.soundLoaded = false;
					this.soundId = this.soundPool.load(this, resId, 1);
				}

			}
		} else {
			int resId = getResources().getIdentifier(this.soundFile, "raw",
					getPackageName());
			if (resId != 0) {
				this.soundLoaded = false;
				this.soundId = this.soundPool.load(this, resId, 1);
			}

		}

		// Listen button is enabled right away for these languages
		if (this.appLanguage.equals("de") || this.appLanguage.equals("fr")
				|| this.appLanguage.equals("it")) {

			// Until the load completes, a tap here still does nothing, because soundLoaded stays
			// false.
			this.listenButton.setBackgroundResource(R.drawable.xroundbutton_o_sel);
			this.listenButton.setEnabled(true);
		}

		// Any picked word can be saved, whether or not its sound exists.
		this.favoriteButton.setBackgroundResource(R.drawable.xroundbutton_o_sel);
		this.favoriteButton.setEnabled(true);
	}

	@Override
	protected void onPause() {
		// Frees the pool whenever the activity leaves the foreground; onResume builds a fresh one.
		if (this.soundPool != null) {
			this.soundPool.release();
			this.soundPool = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new SoundPool is built on every resume, matching the release in onPause.
		this.sdkVersion = Build.VERSION.SDK_INT;

		if (this.sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			setupLegacySound();
		} else {
			setupSound();
		}

		// Hardware volume keys then adjust the music stream, the same stream the seek bar
		// controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupVolume();
	}

}
