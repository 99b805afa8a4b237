/*
 * Adapts the shared ChartboostManager to the InterstitialBackend interface for one module, and
 * uses the module identifier as the Chartboost location. init reads the identifier and signature
 * from backend data, then gets and retains the shared manager. dispose releases it, so the SDK
 * session ends when the last Chartboost module is disposed. Requests and shows are posted to the
 * UI thread, and readiness is asked of the manager directly.
 */
package com.hg.android.cocos2dx.hgutil;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InterstitialBackendChartboost implements InterstitialBackend {
	private String moduleIdentifier;
	private ChartboostManager cb;

	public static final String BACKEND_KEY_APPLICATION_IDENTIFIER = "chartboost.application.identifier";
	public static final String BACKEND_KEY_APPLICATION_SIGNATURE = "chartboost.application.signature";

	@Override
	public void init(String moduleId, HashMap<String, String> backendData) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: init(" + moduleId + ")");
		}

		moduleIdentifier = moduleId;

		// mandatory properties
		String applicationIdentifier =  Utility.getStringProperty(moduleId + "." + BACKEND_KEY_APPLICATION_IDENTIFIER, backendData, true, null);
		String applicationSignature =  Utility.getStringProperty(moduleId + "." + BACKEND_KEY_APPLICATION_SIGNATURE, backendData, true, null);


		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: ApplicationID       : " + applicationIdentifier);
			// the signature is a secret, so only its presence is logged
			Log.i("InterstitialManager", "InterstitialBackendChartboost: ApplicationSignature: " + (applicationSignature != null ? "<set>" : null));
		}

		// Throws IllegalArgumentException when either value is null or differs from those of a
		// running instance; in that case no retain is done and cb stays unset.
		cb = ChartboostManager.getInstance(applicationIdentifier, applicationSignature);
		cb.retain();
	}

	@Override
	public void dispose() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: dispose()");
		}
		// Needs a prior successful init, since cb is set only there; after dispose, the backend
		// cannot be used until init runs again.
		cb.release();
		cb = null;
	}

	@Override
	public void requestInterstitial() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: requestInterstitial(" + moduleIdentifier + ")");
		}


		final Activity activity = Cocos2dxActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb.cacheInterstitial(moduleIdentifier);
			}
		});

	}

	@Override
	public boolean isInterstitialReady() {
		// False until the manager's SDK object exists, so a check made right after init reports
		// not ready.
		boolean hasInterstitialsReady = cb.hasCachedInterstitial(moduleIdentifier);
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: isInterstitialReady(" + moduleIdentifier + ")" + hasInterstitialsReady);
		}
		return hasInterstitialsReady;
	}

	@Override
	public void showInterstitial() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: showInterstitial(" + moduleIdentifier + ")");
		}

		final Activity activity = Cocos2dxActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb.showInterstitial(moduleIdentifier);
			}
		});
	}
}
