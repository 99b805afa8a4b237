/*
 * Stand-in for the Chartboost SDK (ad services are not rebuilt here): one session that caches
 * interstitials by location, shows them while its activity is started, and closes the one shown
 * on the back key.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	/** What the ad server decides: whether it has an interstitial for a cache request. */
	public static boolean fill;

	private static Chartboost sharedChartboost;

	private ChartboostDelegate delegate;
	private boolean sessionStarted;
	private boolean activityStarted;
	private final Set<String> cached = new HashSet<String>();
	private String shown;

	public static synchronized Chartboost sharedChartboost() {
		if (sharedChartboost == null) {
			sharedChartboost = new Chartboost();
		}
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void startSession() {
		sessionStarted = true;
	}

	public void onStart(Activity activity) {
		activityStarted = true;
	}

	public void onStop(Activity activity) {
		activityStarted = false;
	}

	public void onDestroy(Activity activity) {
		sharedChartboost = null;
		sessionStarted = false;
		activityStarted = false;
		cached.clear();
		shown = null;
	}

	public boolean onBackPressed() {
		if (shown == null) {
			return false;
		}
		String location = shown;
		shown = null;
		delegate.didDismissInterstitial(location);
		delegate.didCloseInterstitial(location);
		return true;
	}

	public void cacheInterstitial(String location) {
		if (!sessionStarted || !delegate.shouldRequestInterstitial(location)) {
			return;
		}
		if (fill) {
			cached.add(location);
			delegate.didCacheInterstitial(location);
		} else {
			delegate.didFailToLoadInterstitial(location);
		}
	}

	public boolean hasCachedInterstitial(String location) {
		return cached.contains(location);
	}

	public void showInterstitial(String location) {
		if (activityStarted && cached.contains(location) && delegate.shouldDisplayInterstitial(location)) {
			cached.remove(location);
			shown = location;
			delegate.didShowInterstitial(location);
		}
	}
}
