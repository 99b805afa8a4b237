/*
 * Stand-in for the SponsorPay SDK (ad services are not rebuilt here): the answer of the currency
 * server.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {
	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
