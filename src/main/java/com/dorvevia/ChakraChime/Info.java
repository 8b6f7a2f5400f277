/*
 * The preference framework writes each tick itself; the getters only read, from the default shared
 * preferences, which are a separate file from the CCPref one that holds the timer state.
 */
package com.dorvevia.ChakraChime;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen: vibrate on chime and keep the screen on. The checkboxes save to the default
 * shared preferences, which the static getters read for the main screen.
 */
public class Info extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys in this XML must equal the two key strings the getters read, or a tick is saved
		// where nothing looks.
		addPreferencesFromResource(R.xml.settings);
	}

	/** Whether the chime also vibrates; off until ticked. */
	public static boolean getVibrate(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				context.getString(R.string.Info_vibrate_key), false);
	}

	/** Whether the main screen keeps the screen on; off until ticked. */
	public static boolean getScreenlock(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				context.getString(R.string.Info_screenlock_key), false);
	}
}
