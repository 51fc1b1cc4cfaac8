/*
 * Preference screen built entirely from the settings XML resource; the activity holds no logic and
 * stores values through the framework's default preferences.
 */
package com.velriZa.Tirmidhi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The reader's preferences (xml/settings): flingOrZoom, SpinnerFontFeedback and fbLogOut, kept in
 * the default shared preferences that Hadith and StarHadith read.
 */
public class Settings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
