/*
 * Checks age before opening Main. onCreate makes sure the local database exists, restores a
 * remembered birth date and the Remember Me box from stored preferences, and wires the Enter
 * button. On Enter the age is worked out from the DatePicker; under 21 a sorry image appears,
 * otherwise rememberMe stores or clears the date and Main is started. Preferences go through
 * ReadWritePrefs.readWriteUserSetting, which takes a "Read" or "Write" mode, a key and a value.
 */
package com.zendenia.hknlightchallenge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AgeGate extends Activity {
	static final int DATE_DIALOG_ID = 1;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {   
	    super.onCreate(savedInstanceState);   
	    requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    setContentView(R.layout.agegate);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Create sqlite connection
        DatabaseHelper myDbHelper = new DatabaseHelper(this);
		// createDataBase runs on every start; an IOException becomes a RuntimeException, so the
		// screen cannot open without the database.
		try { 
			myDbHelper.createDataBase();
			myDbHelper.close();
		} 
		catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
 
        ReadWritePrefs rwPrefs = new ReadWritePrefs();
        String strChecked = rwPrefs.readWriteUserSetting(this, "Read", "RememberMe", "");
        
        final DatePicker dpDOB = (DatePicker) findViewById(R.id.pickDate);
		// The date is restored only when a year is stored; month and day are then parsed too,
		// since rememberMe writes all three together. The month was saved from
		// DatePicker.getMonth, so it is zero-based and goes back to init unchanged.
		if (rwPrefs.readWriteUserSetting(this, "Read", "RememberMeYear", "").equalsIgnoreCase("") == false) {
			dpDOB.init (Integer.parseInt(rwPrefs.readWriteUserSetting(this, "Read", "RememberMeYear", "")),
					Integer.parseInt(rwPrefs.readWriteUserSetting(this, "Read", "RememberMeMonth", "")),
					Integer.parseInt(rwPrefs.readWriteUserSetting(this, "Read", "RememberMeDay", "")),
					null);
		}
		final CheckBox chkRemember = (CheckBox) findViewById(R.id.checkbox);
        if(strChecked.equalsIgnoreCase("TRUE")) chkRemember.setChecked(true); else chkRemember.setChecked(false);
        
        // add a click listener to the button
        Button btnEnter = (Button) findViewById(R.id.btnenter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dpDOB.setEnabled(false);
            	dpDOB.clearFocus();

        		// DatePicker and GregorianCalendar both count months from zero, so the picker
        		// values pass straight in.
        		Calendar dateOfBirth = new GregorianCalendar(dpDOB.getYear(), dpDOB.getMonth(), dpDOB.getDayOfMonth());

        		   // Create a Calendar object with today's date
        		   Calendar today = Calendar.getInstance();

        		   // Get age based on year
        		   int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);

        		   // Add the tentative age to the date of birth to get this year's birthday
        		   dateOfBirth.add(Calendar.YEAR, age);

        		   // If birthday hasn't occurred yet this year, subtract 1 from age
        		   if (today.before(dateOfBirth)) {
        			  // For a birthday later in the year than today, 21 years back, the year
        			  // difference gives 21, but today is before this year's birthday, so the age
        			  // becomes 20 and the sorry image shows.
        			  age--;
        		   }
        		   
        		ImageView imgSorry = (ImageView) findViewById(R.id.imgSorry);
        		if (age<21) { //age 21           
        			imgSorry.setVisibility(View.VISIBLE);
        		} else {
            		//load remember me settings
            		imgSorry.setVisibility(View.INVISIBLE);
		            if (chkRemember.isChecked()) { //Remember Me is checked
		            	rememberMe("True",dpDOB.getDayOfMonth(),dpDOB.getMonth(),dpDOB.getYear());
		        	} else {
		        		// Clearing writes empty strings, so the next start skips restoring the
		        		// date because the stored year is empty.
		        		rememberMe("False",0,0,0);
		        	}
		        	loadMainPage("True");
               }
        		// The picker is enabled again on both outcomes after being disabled while its
        		// values are read.
        		dpDOB.setEnabled(true);
            }
        });
    }
	
	private void loadMainPage(String state) {
	
		if(state.equalsIgnoreCase("TRUE")) {
		    	 Intent iMain = new Intent(this, Main.class);
			     startActivity(iMain);
		}
	}
	
	private void rememberMe(String state,int iDay, int iMonth, int iYear) {
		ReadWritePrefs rwPrefs = new ReadWritePrefs();
		rwPrefs.readWriteUserSetting(this, "Write", "RememberMe", state); //set preference
		if(state.equalsIgnoreCase("TRUE")) {
			rwPrefs.readWriteUserSetting(this, "Write", "RememberMeDay", Integer.toString(iDay));
			rwPrefs.readWriteUserSetting(this, "Write", "RememberMeMonth", Integer.toString(iMonth));
			rwPrefs.readWriteUserSetting(this, "Write", "RememberMeYear", Integer.toString(iYear));
			rwPrefs.readWriteUserSetting(this, "Write", "RememberPassed", "True");
		} else {
			rwPrefs.readWriteUserSetting(this, "Write", "RememberMeDay", "");
			rwPrefs.readWriteUserSetting(this, "Write", "RememberMeMonth", "");
			rwPrefs.readWriteUserSetting(this, "Write", "RememberMeYear", "");
			rwPrefs.readWriteUserSetting(this, "Write", "RememberPassed", "False");
	
		}
	}
	
	
}
