/*
 * Stand-in for the legacy AdMob SDK's DFP interstitial (ad services are not rebuilt here).
 */
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.InterstitialAd;

public class DfpInterstitialAd extends InterstitialAd {
	public DfpInterstitialAd(Activity activity, String adUnitId) {
		super(activity, adUnitId);
	}
}
