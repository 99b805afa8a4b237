package com.hg.android.cocos2dx.hgutil;

import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

/**
 * A module whose coins SponsorpayCurrencyUpdate asks the SponsorPay currency server for, with the
 * credentials that SponsorPay.start gave it.
 */
public interface SponsorpayCurrencyUpdateListener extends SPCurrencyServerListener {
	public String getCredentials();
}
