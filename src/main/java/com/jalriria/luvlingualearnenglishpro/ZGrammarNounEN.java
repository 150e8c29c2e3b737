/*
 * Shows two stacked lists for nouns or verbs. Explanation lines sit on top in a list sized to 40%
 * of the screen height, and the word list is below it. In the word list, rows from index 50 on
 * show "?????" unless the premium flag is "yes". onCreate runs loadData, which reads the extras,
 * the text-size and premium settings and the matching arrays, and then setupViews, which inflates
 * the layout, sets the toolbar and attaches one adapter to each list. Both adapters share
 * RowHolder and the same row layout and read the activity's fields directly, so loadData must
 * finish before setupViews.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ZGrammarNounEN extends AppCompatActivity {

	/**
	 * "nouns" or "verbs"; decides which pair of word and explanation arrays loadData reads.
	 */
	private String grammarType;
	private String title; 
	private String isPremium;
	/**
	 * One map per word with its text under the key "grammar", indexed like words.
	 */
	private ArrayList<HashMap<String,String>> items;
	private String[] words;
	/**
	 * Raw resource array; only its copy in explanationList is handed to the adapter.
	 */
	private String[] explanationArray;
	/**
	 * Resizable copy backing ExplanationAdapter; getView reads it directly by position.
	 */
	private ArrayList<String> explanationList;
	
	/**
	 * When true, new rows in both lists get 30dip text instead of 22dip.
	 */
	private boolean largeText;
	SharedPreferences prefs;
	String appLanguage;

	
	
	//===========================================================================================
	private class RowHolder {
    	TextView textView;
     }
	
	//===========================================================================================
	private class LockedNounAdapter extends ArrayAdapter<HashMap<String,String>> {
		/**
		 * Reassigned on every getView call; it only refers to the row being bound.
		 */
		RowHolder holder;
		public LockedNounAdapter(Context context,
				int textViewResourceId, ArrayList<HashMap<String,String>> entries) {
			super(context, textViewResourceId, entries);	
		}
		
		
		/**
		 * Text size is fixed at inflation, and recycled rows keep the size they were created with.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	         if (convertView == null) {
	            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = mInflater.inflate(R.layout.z_gram_row3_en, null);
	            holder = new RowHolder();
	            holder.textView = (TextView)convertView.findViewById(R.id.text);
	            
	            if (largeText == false) {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				} else {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				}
	            
	            convertView.setTag(holder);
	         } else {
	            holder = (RowHolder) convertView.getTag();
	         }
	         
	         
	         // entries from position 50 on are locked unless premium
	         if (position >=50 && !isPremium.equals("yes")) {
	        	 holder.textView.setText("?????");	 
	         } else {
	        	 holder.textView.setText(items.get(position).get("grammar"));
	         }
	        
	         return convertView;
	     }
			
		}
	
	//===========================================================================================
	// second adapter - for the explanation list
	private class ExplanationAdapter extends ArrayAdapter<String> {
		RowHolder holder;
		public ExplanationAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);	
		}
		
		/**
		 * Same recycling scheme as the word list, but every row shows its text with no lock.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	         if (convertView == null) {
	            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = mInflater.inflate(R.layout.z_gram_row3_en, null); //share with phrasal verbs
	            holder = new RowHolder();
	            
	            holder.textView = (TextView)convertView.findViewById(R.id.text);
	            
	            if (largeText == false) {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				} else {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				}
	            
	            convertView.setTag(holder);
	         } else {
	            holder = (RowHolder) convertView.getTag();
	         }
	         
	    	 holder.textView.setText(explanationList.get(position));
	         
	    	 return convertView;
	     }
	}
	
	
	//===========================================================================================
	private void loadData() {
		
		Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		// ZGrammarMainEN sends "verbs" or "nouns" with the tapped menu title.
    		grammarType = extras.getString("GRAMMAR_TYPE");
    		title = extras.getString("GRAMMAR_TITLE");
    	} else {	
    		// Used when the activity starts with no extras at all.
    		grammarType = "nouns";
    		title = "Nouns";
    	}
    	
    	
    	appLanguage = getString(R.string.app_language);
    	  
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE); 
        
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		   
    	// Build-time resource; only the exact value "no" leads to the stored IS_PREMIUM preference
    	// being read.
    	isPremium = getString(R.string.is_premium);
    	
    	//fall back to the stored premium flag
    	if (isPremium.equals("no")) {
    		isPremium = prefs.getString("IS_PREMIUM", "no");
    	}
    	
    	if (grammarType.equals("nouns")) {
    		explanationArray = getResources().getStringArray(R.array.nouns_exp);
    	    words = getResources().getStringArray(R.array.nouns);
    		
    	} else if (grammarType.equals("verbs")) {
    		explanationArray = getResources().getStringArray(R.array.verbs_exp);
    		words = getResources().getStringArray(R.array.verbs);
    	}
    	
    	// Arrays.asList gives a fixed-size view; copying it into an ArrayList gives the adapter an
    	// ordinary resizable list.
    	explanationList = new ArrayList<String>(Arrays.asList(explanationArray));
        
    	//now assign values for active list
    	items = new ArrayList<HashMap<String,String>>(); 
    	
    	// Builds one map per word in array order, so adapter position i shows words[i].
    	for (int i = 0; i < words.length; i++) {
    		HashMap<String, String> item = new HashMap<String, String>();
    		
    		item.put("grammar", words[i]);
    		items.add(item);
    		
    	}
    	
    }
	
	//===========================================================================================
	private void setupViews() {
		
		Resources resources = this.getResources();
    	DisplayMetrics dm = resources.getDisplayMetrics();
    	
        // Multiplying before dividing keeps integer precision. For example, 1920 pixels gives
        // 1920*4 = 7680, then 7680/10 = 768, whereas 4/10 alone would be 0.
        int explanationHeight = dm.heightPixels * 4/10; //leave space for second list explanation
              
        // Must come before setupToolbar and findViewById, which both need the inflated views.
        setContentView(R.layout.z_gram2_en);
        
        
        setupToolbar();
      		
        // lvList holds the explanations and lvList2 holds the words.
        ListView explanationListView = (ListView) findViewById(R.id.lvList);	
	    ListView wordListView = (ListView) findViewById(R.id.lvList2);
	    
	    ////////////////////////////////
		explanationListView.requestLayout();
		// Changes the inflated layout params in place; the first layout pass, which has not
		// happened yet during onCreate, uses this height.
		explanationListView.getLayoutParams().height = explanationHeight;
		explanationListView.setDividerHeight(0);
		explanationListView.setDivider(null);
   
		
		
		//////////////////////////////////////////
	    wordListView.setDividerHeight(0);
		// Clearing both the height and the drawable removes the row separators.
		wordListView.setDivider(null);
		
				
		//explanation list on top
				   ExplanationAdapter explanAdap = new ExplanationAdapter(
		    			this, R.layout.z_gram_row3_en, explanationList);
		    	// Explanations go into lvList, the list with the fixed height.
		    	explanationListView.setAdapter(explanAdap);
		    	
		  //then list below with list items and locks for others
		  LockedNounAdapter lockedAdap = new LockedNounAdapter(
		    			this, R.layout.z_gram_row3_en, items);
		    	// Words go into lvList2, below the explanations.
		    	wordListView.setAdapter(lockedAdap);
		
	}

	
	//===========================================================================================
	private void setupToolbar() {
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);		
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	//======================================================================================
		@Override
		public void onBackPressed() {
			
			super.onBackPressed();
			
			//transition left to right
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			
	
		}
	
	//===========================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE); 
		   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		   
		// Order matters: setupViews reads title, largeText, explanationList and items, all set by
		// loadData.
		loadData();
    	setupViews(); 
	}

	//===========================================================================================
	@Override
    public boolean onCreateOptionsMenu(Menu menu) { 
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
	
	//===========================================================================================
  			@Override
  		  	public boolean onOptionsItemSelected(MenuItem item) {
  		      // Handle item selection
  		      switch (item.getItemId()) {

  		    case android.R.id.home:
  			// Reached from the up arrow enabled in setupToolbar, so it uses the same slide as the
  			// back key.
  			onBackPressed();
  				return true;
  					
  		       default:
  		           return super.onOptionsItemSelected(item);
  		      }
  		    }
}
