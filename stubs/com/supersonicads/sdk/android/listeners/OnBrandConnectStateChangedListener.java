/*
 * Stand-in for the Supersonic SDK (ad services are not rebuilt here): the BrandConnect callbacks.
 */
package com.supersonicads.sdk.android.listeners;

import com.supersonicads.sdk.android.BrandConnectParameters;

public interface OnBrandConnectStateChangedListener {
	void onInitSuccess(BrandConnectParameters campaign);
	void onInitFail(int errorId, String description);
	void onAdFinished(String campaignName, int receivedCredits);
	void noMoreOffers();
}
