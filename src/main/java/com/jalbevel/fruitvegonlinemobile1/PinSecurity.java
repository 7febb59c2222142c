/*
 * Lets the user set up, or change, a four-digit PIN kept in the default SharedPreferences under
 * "apppin", with "saveapppin" set to "yes" once a PIN is stored. onCreate adds the apppinopen
 * layout to the base class's dataContainer and reads both keys once to choose a mode. Setup mode
 * shows one field. Change mode also shows the new-PIN field. The button handler checks the input,
 * writes the PIN, then leaves for SellActivity, which is also where the back key goes.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Depends on the base onCreate having filled dataContainer and layoutInflater before anything is
 * added to the screen.
 */
public class PinSecurity extends PocketClinicalBaseActivity 
{
	private LinearLayout pinLayout;
	private EditText enterpin,enterpinnew;
	private TextView textnote;
	private Button openpin;
	private Context con;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Assigns the protected layoutInflater inherited from the base class.
		layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pinLayout=(LinearLayout)layoutInflater.inflate(R.layout.apppinopen, null);
		LinearLayout.LayoutParams lop=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		pinLayout.setLayoutParams(lop);
		con=PinSecurity.this;
		
		DaoService.getInstance( this );
		// Works only after super.onCreate, because the base class looks dataContainer up in
		// getAllViews.
		dataContainer.addView(pinLayout);
		enterpin = (EditText) pinLayout.findViewById(R.id.enterpin);
		enterpinnew = (EditText) pinLayout.findViewById(R.id.enterpinnew);
		textnote = (TextView) pinLayout.findViewById(R.id.textnote);
	    openpin = (Button) pinLayout.findViewById(R.id.openpin);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PinSecurity.this);
        // savepin is read once here and captured by the click listener, so the mode does not
        // change while the screen stays open.
        final String savepin = sharedPrefs.getString("saveapppin","no");
        final String apppin = sharedPrefs.getString("apppin", "");
        if(savepin.equals("yes"))
        {
        	// A stored flag of "yes" with a PIN that is not exactly four characters long is
        	// treated as setup mode.
        	if(apppin.length()!=4)
        	{
        		enterpinnew.setVisibility(View.GONE);
        		textnote.setText("Please Setup Your 4 Digit PIN.\nEnter Your PIN To Lock Edit Options.");
        		return;
        	}
            else
            {
            	enterpinnew.setVisibility(View.VISIBLE);
            	textnote.setText("If you want to change your PIN. Then please enter your 4 Digit Old and New PIN.");
            }
           
        }
        else
        {
        	enterpinnew.setVisibility(View.GONE);
        	textnote.setText("Please Setup Your 4 Digit PIN.\nEnter Your PIN To Lock Edit Options.");
        }
		openpin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);
		        // The stored PIN is read again at click time, so the old-PIN comparison uses the
		        // current value rather than the one read in onCreate.
		        final String apppin = sharedPrefs.getString("apppin", "");
		        String enter = enterpin.getText().toString().trim();
		        
		        // Counts characters after trimming, so " 123 " becomes "123", has length 3, and
		        // gets the toast.
		        if(enter.length()!=4)
		        {
		        	Toast.makeText(con, "Please Enter 4 Digit PIN.", Toast.LENGTH_LONG).show();  
		        }
		        else
		        {
		        	if(savepin.equals("yes"))
		            {
		        		// Change mode: if the stored PIN is "1234", the old entry "1234" and a new
		        		// entry "5678" store "5678".
		        		if(apppin.equalsIgnoreCase(enter))
		                {
		        			String enternew = enterpinnew.getText().toString().trim();
		        			if(enternew.length()!=4)
		    		        {
		    		        	Toast.makeText(con, "Please Enter 4 Digit New PIN.", Toast.LENGTH_LONG).show();  
		    		        	return;
		    		        }
		        			else
		        			{
		        				SharedPreferences.Editor editor = sharedPrefs.edit();
						        editor.putString("apppin",""+enternew);
						        editor.putString("saveapppin","yes");
						        // commit() writes synchronously, so the new values are saved
						        // before the activity is finished.
						        editor.commit();
		        			}
		                    
		                }
		        		else
		        		{
		        			Toast.makeText(con, "PIN not match. Please enter correct Old PIN.", Toast.LENGTH_LONG).show();
		        			return;
		        		}
		        		
		            }
		            else
		            {
		            	// Setup mode: the entered PIN is stored directly and the flag is set, so
		            	// later visits open in change mode.
		            	SharedPreferences.Editor editor = sharedPrefs.edit();
				        editor.putString("apppin",""+enter);
				        editor.putString("saveapppin","yes");
				        editor.commit();
		            }
		        	finish();
	    	       Intent go=new Intent(PinSecurity.this,SellActivity.class);
	    	       // CLEAR_TOP together with SINGLE_TOP reuses an existing SellActivity in the
	    	       // task, dropping the activities above it and passing it this intent, instead of
	    	       // stacking a new copy.
	    	       go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
	    	       startActivity(go);
		        }
		        
			}
		});
	
	}
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed already finishes this activity. The explicit intent then brings
		// SellActivity forward in the same way a saved PIN does.
		super.onBackPressed();
		finish();
	    Intent go=new Intent(PinSecurity.this,SellActivity.class);
	    go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
	    startActivity(go);
	}
}
