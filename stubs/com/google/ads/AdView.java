/*
 * Stand-in for the legacy AdMob SDK (ad services are not rebuilt here): a banner view that loads
 * at once.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private final String adUnitId;
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.answer(this, adUnitId, listener);
	}

	public void destroy() {
		listener = null;
	}

}
