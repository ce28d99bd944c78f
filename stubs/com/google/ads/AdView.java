// Stand-in for the AdMob SDK's banner view: it loads and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Frees nothing here, unlike the real view, which releases its ad resources.
	 */
	public void destroy() {
	}
}
