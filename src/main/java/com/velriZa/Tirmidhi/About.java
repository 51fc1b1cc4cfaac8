/*
 * Activity that only shows the static about layout; it keeps no state and reads nothing.
 */
package com.velriZa.Tirmidhi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the about text (layout about).
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
