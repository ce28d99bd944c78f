// Stand-in for the AdMob SDK's ad request: no ad is requested.
package com.google.ads;

public class AdRequest {

	/**
	 * setTesting is ignored here; the real SDK marks the request as a test request.
	 */
	public void setTesting(boolean testing) {
	}
}
