/*
 * Stand-in for the ad service's banner view, which can't be reached here: it shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No ad is served, so the banner leaves its place to the screen's content.
	 */
	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}
}
