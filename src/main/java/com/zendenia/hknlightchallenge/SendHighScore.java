/*
 * Opens the send-high-score screen in portrait with no title bar and reads device details from the
 * telephony service: the device id, the network country code and the line number. It then walks
 * the accounts the AccountManager lists and takes the name of each one whose type matches
 * com.google, case ignored, into a local inside the loop.
 */
package com.zendenia.hknlightchallenge;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;

public class SendHighScore extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.sendhighscore);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
    	TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        
    	// return deviceId
    	String deviceId = "";
    	deviceId = tManager.getDeviceId();
    	
    	// return Country from SIM
    	String simCountry = "";
    	// getNetworkCountryIso reports the country of the network the device is registered on, as
    	// a lowercase ISO code.
    	simCountry = tManager.getNetworkCountryIso().toString();
    	
    	// return PhoneNumber from SIM /not really required
    	String strPhoneNumber = "";
    	strPhoneNumber = tManager.getLine1Number();
    	
    	// return Account
    	AccountManager accountManager = AccountManager.get(getApplicationContext());
    	Account[] allAccounts = accountManager.getAccounts();
    	for (Account account : allAccounts) {
            if (account.type.equalsIgnoreCase("com.google")) {
              String name = account.name;
            }
    	}
	}
	
}
