/*
 * Stand-in for the ad service's request, which can't be reached here: it only keeps the testing
 * choice that the app sets.
 */
package com.google.ads;

public class AdRequest {

	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
