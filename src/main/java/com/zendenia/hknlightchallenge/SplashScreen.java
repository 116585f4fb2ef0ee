/*
 * Shows the splash layout and moves on after three seconds or at the first touch, whichever comes
 * first. A touch sets strFlag to True, so the delayed runnable does nothing when it fires later.
 * loadScreen picks the next screen by action name from the RememberPassed setting, then finishes
 * this activity with a fade.
 */
package com.zendenia.hknlightchallenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

public class SplashScreen extends Activity {

	private static final int  		SPLASH_DISPLAY_TIME = 3000;  // 3 seconds
	private String strFlag = "False";
	    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.splashstart);
	           
        new Handler().postDelayed(new Runnable() {

            public void run() {
              if (strFlag.equalsIgnoreCase("False") && !isFinishing()) {
              	strFlag = "True";
              	loadScreen();
              }
            }

          }, SPLASH_DISPLAY_TIME);
	}    
	
	//load main content page
	private void loadScreen() { 
		//read in the settings
		ReadWritePrefs rwPrefs = new ReadWritePrefs();
		
    // False or an empty value sends the user to the age gate; anything else goes to Main.
    if(rwPrefs.readWriteUserSetting(this, "Read", "RememberPassed", "").equalsIgnoreCase("False") || rwPrefs.readWriteUserSetting(this, "Read", "RememberPassed", "").equalsIgnoreCase("")) {
			startActivity(new Intent("com.zendenia.hknlightchallenge.AgeGate"));
		} else {
			startActivity(new Intent("com.zendenia.hknlightchallenge.Main"));
		}
		finish();
		overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		strFlag = "True";
		  // isFinishing stops a later touch from starting the next screen again after loadScreen
		  // has called finish.
		  if(event.getAction() == MotionEvent.ACTION_DOWN && !isFinishing()) {
				loadScreen();
		  }
	    //We have handled the event, return true
	    return true;
	}
}
