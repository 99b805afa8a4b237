/*
 * Stand-in for the SponsorPay SDK (ad services are not rebuilt here): the answer to a request for
 * a brand-engage offer.
 */
package com.sponsorpay.sdk.android.publisher.mbe;

import android.content.Intent;

public interface SPBrandEngageRequestListener {
	void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity);
	void onSPBrandEngageOffersNotAvailable();
	void onSPBrandEngageError(String errorMessage);
}
