/*
 * Stand-in for the Supersonic SDK's agent (ad services are not rebuilt here). Its server's state
 * (the ads on offer and their credits) is set by the tests or the example.
 */
package com.supersonicads.sdk.android;

import android.app.Activity;

import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

import java.util.HashMap;

public class SupersonicAdsPublisherAgent {
	/** What the server decides: the ads it has left, and the credits each one gives. */
	public static int availableAds;
	public static int creditsPerAd;

	private static SupersonicAdsPublisherAgent instance;

	private OnBrandConnectStateChangedListener listener;

	public static synchronized SupersonicAdsPublisherAgent getInstance() {
		if (instance == null) {
			instance = new SupersonicAdsPublisherAgent();
		}
		return instance;
	}

	public void initializeBrandConnnect(Activity activity, String applicationKey, String userId,
			OnBrandConnectStateChangedListener listener, boolean debugMode, HashMap<String, String> parameters) {
		this.listener = listener;
		if (applicationKey == null || userId == null) {
			listener.onInitFail(1, "application key and user id are needed");
		} else {
			listener.onInitSuccess(new BrandConnectParameters(availableAds, creditsPerAd));
		}
	}

	/** Plays the next ad to its end, or tells that none is left. */
	public void showBrandConnect(Activity activity) {
		if (listener == null) {
			return;
		}
		if (availableAds > 0) {
			availableAds--;
			listener.onAdFinished("campaign", creditsPerAd);
		} else {
			listener.noMoreOffers();
		}
	}

	/** Frees the agent: the next getInstance makes a new one. */
	public void release(Activity activity) {
		synchronized (SupersonicAdsPublisherAgent.class) {
			listener = null;
			if (instance == this) {
				instance = null;
			}
		}
	}
}
