/*
 * Holds one shared list of SponsorPay modules. On requestCurrencyUpdate it asks
 * SponsorPayPublisher for new coins once per module, passing that module's credentials and the
 * module itself to receive the answer.
 */
package com.hg.android.cocos2dx.hgutil;

import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the SponsorPay currency server for the coins of each registered module's user; the answer
 * reaches the module's onSPCurrencyDeltaReceived or onSPCurrencyServerError.
 */
public class SponsorpayCurrencyUpdate {
	private static SponsorpayCurrencyUpdate sharedInstance = null;

	private List<SponsorpayCurrencyUpdateListener> listeners = new ArrayList<SponsorpayCurrencyUpdateListener>();

	/**
	 * Synchronized so two threads asking at once still share one instance.
	 */
	public static synchronized SponsorpayCurrencyUpdate sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new SponsorpayCurrencyUpdate();
		}
		return sharedInstance;
	}

	public void registerCurrencyUpdateListener(SponsorpayCurrencyUpdateListener listener) {
		// A module registered twice is still asked once per update.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterCurrencyUpdateListener(SponsorpayCurrencyUpdateListener listener) {
		listeners.remove(listener);
	}

	public void requestCurrencyUpdate() {
		// Loops over a copy so a module may unregister while requests go out.
		for (SponsorpayCurrencyUpdateListener listener : new ArrayList<SponsorpayCurrencyUpdateListener>(listeners)) {
			SponsorPayPublisher.requestNewCoins(listener.getCredentials(), listener);
		}
	}
}
