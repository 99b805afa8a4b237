/*
 * Stand-in for the SponsorPay SDK's publisher calls (ad services are not rebuilt here). Its
 * server's state (offers, errors, coins per user) is set by the tests or the example.
 */
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.content.Intent;

import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.sdk.android.publisher.mbe.SPBrandEngageRequestListener;

import java.util.HashMap;
import java.util.Map;

public class SponsorPayPublisher {
	public static final String ACTION_BRAND_ENGAGE = "com.sponsorpay.sdk.android.BRAND_ENGAGE";

	/** What the server decides: whether it has an offer, or else the error it answers. */
	public static boolean offersAvailable;
	public static String serverError;
	/** Coins credited per user and not yet queried. */
	public static final Map<String, Double> coins = new HashMap<String, Double>();

	/**
	 * False when the SDK can't be used (no known credentials); else the request listener hears of
	 * an offer, with the Intent of its activity, or of none.
	 */
	public static boolean getIntentForMBEActivity(String credentials, Activity activity, SPBrandEngageRequestListener listener,
			String currencyName, HashMap<String, String> parameters, SPCurrencyServerListener currencyListener) {
		if (SponsorPay.userOf(credentials) == null) {
			return false;
		}
		if (serverError != null) {
			listener.onSPBrandEngageError(serverError);
		} else if (offersAvailable) {
			listener.onSPBrandEngageOffersAvailable(new Intent(ACTION_BRAND_ENGAGE).putExtra("credentials", credentials));
		} else {
			listener.onSPBrandEngageOffersNotAvailable();
		}
		return true;
	}

	/**
	 * Answers the coins credited to the credentials' user since the last query.
	 */
	public static void requestNewCoins(String credentials, SPCurrencyServerListener listener) {
		String user = SponsorPay.userOf(credentials);
		if (user == null) {
			listener.onSPCurrencyServerError(new CurrencyServerAbstractResponse("unknown credentials"));
			return;
		}
		Double delta;
		synchronized (coins) {
			delta = coins.remove(user);
		}
		listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(delta != null ? delta : 0.0));
	}
}
