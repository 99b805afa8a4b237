/*
 * Stand-in for the SponsorPay SDK's logger (ad services are not rebuilt here).
 */
package com.sponsorpay.sdk.android.utils;

public class SponsorPayLogger {
	public static boolean loggingEnabled;

	public static void enableLogging(boolean enabled) {
		loggingEnabled = enabled;
	}
}
