/*
 * Stand-in for the SponsorPay SDK's brand-engage client (ad services are not rebuilt here).
 */
package com.sponsorpay.sdk.android.publisher.mbe;

public enum SPBrandEngageClient {
	INSTANCE;

	private boolean showRewardsNotification = true;

	public void setShowRewardsNotification(boolean show) {
		showRewardsNotification = show;
	}
}
