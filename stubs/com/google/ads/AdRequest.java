/*
 * Stand-in for the legacy AdMob SDK (ad services are not rebuilt here).
 */
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private Set<String> testDevices;

	public void setTestDevices(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/**
	 * What the ad server answers: an ad, unless the ad unit id is missing.
	 */
	static void answer(Ad ad, String adUnitId, AdListener listener) {
		if (listener == null) {
			return;
		}
		if (adUnitId == null) {
			listener.onFailedToReceiveAd(ad, ErrorCode.INVALID_REQUEST);
		} else {
			listener.onReceiveAd(ad);
		}
	}
}
