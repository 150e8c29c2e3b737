/*
 * Shows a full-screen list of phrasal verbs, comparatives or superlatives, chosen by the
 * GRAMMAR_TYPE extra, with an example text above the list. onCreate first reads the text-size
 * preference and works out the premium flag from a string resource, falling back to a stored
 * preference. It then picks the string array and example text, wraps each entry in a one-key map
 * and hands the list to LockedAdjAdapter. The adapter shows "?????" for every row from index 40 on
 * unless the premium flag is "yes". The toolbar up arrow and the back key both leave with a
 * left-to-right slide.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.juniorenglishpro.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ZGrammarAdjEN extends AppCompatActivity {

	/**
	 * Decides which string array and example text onCreate loads: "phrasalverbs", "comparatives"
	 * or "superlatives".
	 */
	private String grammarType; 
	/**
	 * From the sp_lgelayout preference; when true, new rows get 30dip text instead of 22dip.
	 */
	private boolean largeText;
	/**
	 * Compared literally with "yes"; any other value, "no" included, keeps rows from index 40 on
	 * hidden.
	 */
	private String isPremium;
	/**
	 * One map per entry with its text under the key "grammar", in the same order as entries, so
	 * position i shows entries[i].
	 */
	private ArrayList<HashMap<String,String>> items;
	private String title;
	SharedPreferences prefs;
	private String exampleText;
	private String[] entries;
	
	//===========================================================================================
	private class RowHolder {
    	TextView textView;
     }
	
	//===========================================================================================
	private class LockedAdjAdapter extends ArrayAdapter<HashMap<String,String>> {
		/**
		 * Reassigned on every getView call, so it only refers to the row being bound at that
		 * moment.
		 */
		RowHolder holder;
		public LockedAdjAdapter(Context context,
				int textViewResourceId, ArrayList<HashMap<String,String>> entries) {
			super(context, textViewResourceId, entries);
			
		}
		
		
		/**
		 * Text size is fixed when a row is first inflated and a recycled row keeps it, which is
		 * consistent only because largeText is set in onCreate before the adapter exists.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	         if (convertView == null) {
	            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Inflated with a null parent, so the root layout params in the row XML are not
	            // applied against the ListView.
	            convertView = mInflater.inflate(R.layout.z_gram_row3_en, null);
	            holder = new RowHolder();
	            holder.textView = (TextView)convertView.findViewById(R.id.text);
	            	
	            if (largeText == false) {
	            	holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				} else {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				}
	            
	            // Storing the holder in the tag lets recycled rows skip findViewById.
	            convertView.setTag(holder);
	         } else {
	            holder = (RowHolder) convertView.getTag();	   
	         }
	         
	         // entries from position 40 on are locked unless premium
	         if (position >=40 && !isPremium.equals("yes")) {
	        	 holder.textView.setText("?????");	 
	         } else {
	        	 holder.textView.setText(items.get(position).get("grammar"));
	         }
	        
	         return convertView;
	     }
			
		}
	
	//===========================================================================================
	private void setupToolbar() {
	
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);		
		// title here is always the extra or the default from onCreate, because both branches of
		// the extras check overwrite the preference value read earlier.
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
	
	//======================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // Must run before setContentView, which Android requires for window features.
		  requestWindowFeature(Window.FEATURE_NO_TITLE); 
		   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		   
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE); 
		title = prefs.getString(getString(R.string.i_title),"LuvLingua");
		
		largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Build-time resource; only the exact value "no" leads to the stored IS_PREMIUM preference
		// being read.
		isPremium = getString(R.string.is_premium);
   	
		//fall back to the stored premium flag
    	if (isPremium.equals("no")) {
    		isPremium = prefs.getString("IS_PREMIUM", "no");
    	}
		//get values passed over
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		// ZGrammarMainEN sends "comparatives" or "superlatives" here, together with the tapped
    		// menu title.
    		grammarType = extras.getString("GRAMMAR_TYPE");
    		
    		title = extras.getString("GRAMMAR_TITLE");
    	
    	} else {	
    		// Used when the activity starts with no extras at all.
    		grammarType = "phrasalverbs";
    		title = "Phrasal Verbs";
    	}
    	
    	//get main list
//-------------------------------------------------------------------------------------
    	if (grammarType.equals("phrasalverbs")) {
    		entries =  getResources().getStringArray(R.array.p_verbs);
    		exampleText = getString(R.string.phrasalverb_ex);
    	} else if (grammarType.equals("comparatives")) {
    		entries =  getResources().getStringArray(R.array.comparatives);
    		exampleText = getString(R.string.comparatives_ex);
         } else if (grammarType.equals("superlatives")) {
        	 entries =  getResources().getStringArray(R.array.superlatives);
        	 exampleText = getString(R.string.superlatives_ex);
         	}
      
//-------------------------------------------------------------------------------------
         setContentView(R.layout.z_gram1_en);
         
         setupToolbar();
    
         TextView tExample = (TextView) findViewById(R.id.tExample);
         ListView lvList = (ListView) findViewById(R.id.lvList);
         lvList.setDividerHeight(0);
         
         //set example sample text 
         tExample.setText(exampleText);
        //hide for phrasal verbs only, show for comparative / superlative
         if (grammarType.equals("phrasalverbs")) {
         // The example text is still assigned but stays hidden for this type.
         tExample.setVisibility(View.GONE);
         }
         //now assign values for active list
         items = new ArrayList<HashMap<String,String>>(); 
    	
    	// Builds one map per string in array order, keeping adapter positions aligned with
    	// entries.
    	for (int i = 0; i < entries.length; i++) {
    		HashMap<String, String> item = new HashMap<String, String>();
    		item.put("grammar", entries[i]);
    		items.add(item);
    		
    	}
    	
    	//now use adapter to display list items and locks for others
    	lvList.setAdapter(new LockedAdjAdapter(
    			this, R.layout.z_gram_row3_en, items));

    	
	}

	//===========================================================================================
	@Override
    public boolean onCreateOptionsMenu(Menu menu) { 
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
	
  //=================================================================================
  			@Override
  		  	public boolean onOptionsItemSelected(MenuItem item) {
  		      // Handle item selection
  		      switch (item.getItemId()) {

  		    // Reached from the up arrow enabled in setupToolbar, so it uses the same slide as the
  		    // back key.
  		    case android.R.id.home:
  			onBackPressed();
  				return true;
  					
  		       default:
  		           return super.onOptionsItemSelected(item);
  		      }
  		    } 
    
}
