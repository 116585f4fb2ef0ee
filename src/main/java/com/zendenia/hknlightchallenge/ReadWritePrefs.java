package com.zendenia.hknlightchallenge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the game's settings, kept as strings in the app's shared preferences.
 */
public class ReadWritePrefs {
	private static final String PREFS_NAME = "QuizSettings";

	/**
	 * "Write" stores strValue under strKey and returns it; "Read" returns the stored value, or
	 * strValue when nothing is stored.
	 */
	public String readWriteUserSetting(Context context, String strMode, String strKey, String strValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (strMode.equalsIgnoreCase("Write")) {
			settings.edit().putString(strKey, strValue).commit();
			return strValue;
		}
		return settings.getString(strKey, strValue);
	}
}
