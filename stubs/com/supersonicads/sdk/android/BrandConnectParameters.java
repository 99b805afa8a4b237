/*
 * Stand-in for the Supersonic SDK (ad services are not rebuilt here): the ads on offer.
 */
package com.supersonicads.sdk.android;

public class BrandConnectParameters {
	private final int availableAds;
	private final int creditsPerAd;

	public BrandConnectParameters(int availableAds, int creditsPerAd) {
		this.availableAds = availableAds;
		this.creditsPerAd = creditsPerAd;
	}

	public int getAvailableAds() {
		return availableAds;
	}

	public int getTotalCredits() {
		return availableAds * creditsPerAd;
	}

	public int getFirstAdCredit() {
		return availableAds > 0 ? creditsPerAd : 0;
	}
}
