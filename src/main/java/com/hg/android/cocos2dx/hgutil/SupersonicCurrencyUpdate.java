package com.hg.android.cocos2dx.hgutil;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Asks the game's currency server (R.string.supersonic_currency_server) for the credits of each
 * registered module's user that it has not reported yet, off the UI thread, and hands any credits
 * to the module on the UI thread.
 */
public class SupersonicCurrencyUpdate {
	private static SupersonicCurrencyUpdate sharedInstance = null;

	private List<SupersonicCurrencyUpdateListener> listeners = new ArrayList<SupersonicCurrencyUpdateListener>();

	public static synchronized SupersonicCurrencyUpdate sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new SupersonicCurrencyUpdate();
		}
		return sharedInstance;
	}

	public synchronized void registerCurrencyUpdateListener(SupersonicCurrencyUpdateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void requestCurrencyUpdate() {
		final List<SupersonicCurrencyUpdateListener> targets = new ArrayList<SupersonicCurrencyUpdateListener>(listeners);
		final String server = Cocos2dxActivity.getContext().getString(R.string.supersonic_currency_server);

		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final SupersonicCurrencyUpdateListener listener : targets) {
					final int credits = requestCredits(server, listener);
					if (credits > 0) {
						Cocos2dxActivity.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onReceivedCurrency(credits);
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * The server answers the credits not yet reported as a number; any failure counts as none.
	 */
	private static int requestCredits(String server, SupersonicCurrencyUpdateListener listener) {
		try {
			URL url = new URL(server + "?application=" + URLEncoder.encode(listener.getApplicationName(), "UTF-8")
					+ "&user=" + URLEncoder.encode(listener.getUserIdentifier(), "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
				return Integer.parseInt(reader.readLine().trim());
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.w("InterstitialManager", "SupersonicCurrencyUpdate: no credits from " + server + ": " + e);
			return 0;
		}
	}
}
