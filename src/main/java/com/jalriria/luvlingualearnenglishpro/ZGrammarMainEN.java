/*
 * Shows the top-level grammar menu with localized titles and opens a different screen for each
 * tapped row. onCreate only sets up the full-screen window. Every onResume reloads the language,
 * title and text-size preferences and then rebuilds the layout and adapter, so a text-size change
 * made on another screen appears on return. The title array is looked up by the name "g_menu_"
 * plus the language code. onItemClick saves the list's scroll position under LPOS_GRAM, then maps
 * row indexes 0-8 to a grammar type and target activity, passing the type and the row's title as
 * extras. Row 0 also writes quiz settings into the shared preferences before starting
 * ZPhraseQuizMenu.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

public class ZGrammarMainEN extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Toolbar title; read from preferences only while null, then kept for the life of this
	 * instance.
	 */
	private String title;
	/**
	 * Set only in onItemClick and sent to the next screen as GRAMMAR_TYPE.
	 */
	private String grammarType;
	
	private ListView listView;
	/**
	 * Row texts; their count sets the number of rows, while onItemClick acts only on indexes 0-8.
	 */
	private String[] menuTitles;
	/**
	 * Language code from sp_keylang, used to pick the menu title array.
	 */
	private String language;
	private boolean largeText;
	
	SharedPreferences prefs;

	//======================================================================================
	private void loadPreferences() {
		// load language, title and text size preferences and the menu titles for the language
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE); 
		language = prefs.getString(getString(R.string.sp_keylang), "en"); //english default on first use
		// Later resumes skip this read, so the i_title value written by row 0 does not change this
		// toolbar.
		if (title == null) title = prefs.getString(getString(R.string.i_title),"LuvLingua"); // row 0 rewrites i_title
		
		largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		
        // Example: language "en" resolves the array named "g_menu_en". getIdentifier returns 0
        // when no such array exists, and getStringArray then throws Resources.NotFoundException.
        int langIdentifier = getResources().getIdentifier("g_menu_"+language , "array", getPackageName());
        menuTitles = getResources().getStringArray(langIdentifier);
    }
	
	//======================================================================================
	private void setupList() {
			// Runs on every resume and replaces the whole view tree, so listView and the toolbar
			// are new objects each time.
			setContentView(R.layout.z_gram_menu_en);
		
		setupToolbar();
		
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		
			
		// A new adapter on each resume picks up the current menuTitles and largeText.
		MenuAdapter adapt = new MenuAdapter(this, R.layout.z_gram_row1_en, menuTitles);
		listView.setAdapter(adapt);
		// The activity itself handles taps through onItemClick.
		listView.setOnItemClickListener(this);
		
	}
	
	//======================================================================================
	private void setupToolbar() {
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);		
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	//======================================================================================
		@Override
		public void onBackPressed() {
			
			// The transition is overridden after super so it applies to this activity's exit.
			super.onBackPressed();
			
			//transition left to right
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			
	
		}

	
	//===========================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout is deferred to onResume, which Android always calls after onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	

	}
	
	//===========================================================================================
	@Override
    public boolean onCreateOptionsMenu(Menu menu) { 
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }
	
	//===========================================================================================
	private class RowHolder {
    	TextView textView;
     }
	
	//===========================================================================================
    private class MenuAdapter extends ArrayAdapter<String> {
		/**
		 * Reassigned on every getView call; it only refers to the row being bound.
		 */
		RowHolder holder;

		public MenuAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			 	
		}
		
		/**
		 * Text size is fixed when a row is inflated, and rows are rebuilt on each resume along
		 * with the adapter.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	         if (convertView == null) {
	            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = mInflater.inflate(R.layout.z_gram_row1_en, null);
	            holder = new RowHolder();
	            holder.textView = (TextView)convertView.findViewById(R.id.tTitle);
	            
	            if (largeText == false) {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				} else {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				}
	            convertView.setTag(holder);
	         } else {
	            holder = (RowHolder) convertView.getTag();
	         }
	        //get title from array..
	        holder.textView.setText(menuTitles[position]);
	        return convertView;
	     }
			
		}
	
	//===========================================================================================
	//==========================================================================================
    //==========================================================================================
	// start main activities after item selected on menu
	public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
		
		// store the first visible list position
		int position = listView.getFirstVisiblePosition();
	       
		SharedPreferences.Editor editor = prefs.edit();
	 	editor.putInt("LPOS_GRAM", position);
	 	// commit writes synchronously, so the position is stored before the next screen starts.
	 	editor.commit();
				
	 	
		if (pos == 0) {
			grammarType = "grammar_phrases";
			// ZPhraseQuizMenu reads its scores key, replay class and title from the preferences
			editor.putString(getString(R.string.key_qs), getString(R.string.sp_keyphq));
			editor.putString(getString(R.string.key_qc), ".ZPhraseQuiz");
			// The tapped row's title becomes the i_title preference, which other screens read as
			// their default title.
			editor.putString(getString(R.string.i_title), menuTitles[pos]);
			editor.commit();
			
			Intent intent = new Intent(ZGrammarMainEN.this, ZPhraseQuizMenu.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
			
			// Slides the new screen in from the right, the reverse of the back transition.
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		
		} else if (pos == 1) {
			// Rows 1-3 all open ZGrammarVerbEN and differ only in the type extra.
			grammarType = "simp_pres";
			
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarVerbEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
			
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		
		} else if (pos == 2) {
			grammarType = "simp_past";
		
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarVerbEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
			
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		} else if (pos == 3) {
			grammarType = "pres_cont";
			
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarVerbEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
			
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			
		} else if (pos == 4) {
			// Phrasal verbs open ZGrammarPVerbEN, not ZGrammarAdjEN, even though ZGrammarAdjEN
			// also accepts "phrasalverbs".
			grammarType = "phrasalverbs";
			
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarPVerbEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
			
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); 
			
		} else if (pos == 5) {
			// Rows 5 and 6 share ZGrammarAdjEN, which loads the comparatives or superlatives array
			// from this type.
			grammarType = "comparatives";
			
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarAdjEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
			
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); 
			
		} else if (pos == 6) {
			grammarType = "superlatives";
			
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarAdjEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
			
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			
		} else if (pos == 7) {
			// Rows 7 and 8 share ZGrammarNounEN, which picks the verbs or nouns arrays from this
			// type.
			grammarType = "verbs";
			
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarNounEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
		
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		} else if (pos == 8) {
			grammarType = "nouns";
		
			Intent intent = new Intent(ZGrammarMainEN.this, ZGrammarNounEN.class);
			intent.putExtra("GRAMMAR_TYPE", grammarType);
			intent.putExtra("GRAMMAR_TITLE", menuTitles[pos]);
			startActivity(intent);
		
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		
		}
		
	}
	
	//=================================================================================
			@Override
		  	public boolean onOptionsItemSelected(MenuItem item) {
		      // Handle item selection
		      switch (item.getItemId()) {

		    case android.R.id.home:
			onBackPressed();
				return true;
					
		       default:
		           return super.onOptionsItemSelected(item);
		      }
		    }

  //===========================================================================================
  		@Override
  		protected void onResume() {
  			// loadPreferences must run before setupList, because the toolbar and adapter read
  			// title, menuTitles and largeText.
  			super.onResume();
  			loadPreferences();
  			setupList();
  			
  		}

}
