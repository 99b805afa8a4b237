/*
 * Stand-in for the legacy AdMob SDK (ad services are not rebuilt here): a full-screen ad that is
 * ready once loaded and presents once.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		ready = adUnitId != null;
		AdRequest.answer(this, adUnitId, listener);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (ready) {
			ready = false;
			listener.onPresentScreen(this);
		}
	}
}
