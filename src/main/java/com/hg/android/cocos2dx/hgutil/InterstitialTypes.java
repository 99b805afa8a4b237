package com.hg.android.cocos2dx.hgutil;

public class InterstitialTypes {
	/**
	 * The native side receives the ordinal, so the order is part of its interface.
	 */
	public enum InterstitialErrors {
		INTERSTITIAL_ERROR_UNKNOWN,
		INTERSTITIAL_ERROR_NO_FILL
	}
}
