/*
 * Serves interstitial ads for one module through the Google AdMob SDK, or through its DFP variant
 * when the flag is set. init reads the application identifier, the DFP flag and the test devices
 * from backend data. requestInterstitial then builds a fresh ad object on the UI thread and loads
 * it, and showInterstitial shows the ad once it is ready and drops the reference. SDK listener
 * callbacks are forwarded to InterstitialManager under this module's identifier: receipt, failure,
 * display, dismissal and leaving the app.
 */
package com.hg.android.cocos2dx.hgutil;

import android.app.Activity;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.ads.doubleclick.DfpInterstitialAd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InterstitialBackendAdmob implements InterstitialBackend, AdListener {
	/**
	 * Null until a posted request has run, and again after each show, so each ad object is shown
	 * at most once.
	 */
	private InterstitialAd interstitial;
	private boolean useDfp;

	public static final String BACKEND_KEY_TEST_DEVICES = "admob.test.devices";
	public static final String BACKEND_KEY_APPLICATION_IDENTIFIER = "admob.application.identifier";
	public static final String BACKEND_KEY_USE_DFP = "admob.use.dfp";

	private String applicationIdentifier;
	private Set<String> testDevices;
	private String moduleIdentifier;

	@Override
	public void init(String moduleId, HashMap<String, String> backendData) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: init(" + moduleId + ")");
		}

		// Clears any ad left from an earlier init so that readiness starts out false.
		interstitial = null;

		moduleIdentifier = moduleId;

		// mandatory properties
		applicationIdentifier =  Utility.getStringProperty(moduleId + "." + BACKEND_KEY_APPLICATION_IDENTIFIER, backendData, true, null);

		// optional properties
		useDfp = Utility.getBooleanProperty(moduleIdentifier + "." + BACKEND_KEY_USE_DFP, backendData, true ,false);


		// test devices
		testDevices = new HashSet<String>();
		// The emulator is always a test device; configured ids are added alongside it.
		testDevices.add(AdRequest.TEST_EMULATOR);

		String devices = Utility.getStringProperty(moduleIdentifier + "." + BACKEND_KEY_TEST_DEVICES, backendData, true, null);
		if (devices != null) {
			// Device ids are separated by semicolons; for example, "a;b" adds "a" and "b".
			String[] deviceList = devices.split(";");
			if (deviceList != null) {
				for (int i = 0; i < deviceList.length; ++i) {
					testDevices.add(deviceList[i]);
				}
			}
		}

		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: ApplicationID       : " + applicationIdentifier);
		}
	}

	/**
	 * Nothing is released here; any loaded ad object stays referenced.
	 */
	@Override
	public void dispose() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: dispose()");
		}
	}

	@Override
	public void requestInterstitial() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: requestInterstitial()");
		}
		final Activity activity = Cocos2dxActivity.getInstance();
		// Each request replaces the ad object, so an earlier ready ad that was never shown is
		// discarded.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (useDfp) {
					interstitial = new DfpInterstitialAd(Cocos2dxActivity.getInstance(), applicationIdentifier);
				} else {
					interstitial = new InterstitialAd(Cocos2dxActivity.getInstance(), applicationIdentifier);
				}
				interstitial.setAdListener(InterstitialBackendAdmob.this);

				AdRequest adRequest = new AdRequest();
				adRequest.setTestDevices(testDevices);
				interstitial.loadAd(adRequest);
			}
		});

	}

	@Override
	public boolean isInterstitialReady() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: isInterstitialReady()");
		}
		// False while the posted request has not yet created the ad, and until the SDK reports it
		// ready.
		return interstitial != null ? interstitial.isReady(): false;
	}

	@Override
	public void showInterstitial() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: showInterstitial()");
		}
		// With no ready ad, a dismissed event is sent at once, so listeners get the same end event
		// they get after a shown ad closes.
		if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
			// Dropping the reference makes isInterstitialReady false until the next request
			// finishes loading.
			interstitial = null;
		} else {
			InterstitialManager.fireOnInterstitialDismissed(moduleIdentifier);
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: onDismissScreen()");
		}
		InterstitialManager.fireOnInterstitialDismissed(moduleIdentifier);
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: onFailedToReceiveAd()");
		}
		// The SDK error code is not mapped; every failure is reported as unknown.
		InterstitialManager.fireOnFailedToReceiveInterstitial(moduleIdentifier, InterstitialTypes.InterstitialErrors.INTERSTITIAL_ERROR_UNKNOWN);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: onLeaveApplication()");
		}
		InterstitialManager.fireOnLeaveApplication(moduleIdentifier);
	}

	@Override
	public void onPresentScreen(Ad ad) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: onPresentScreen()");
		}
		InterstitialManager.fireOnPresentInterstitial(moduleIdentifier);
	}

	@Override
	public void onReceiveAd(Ad ad) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendAdmob: onReceiveAd()");
		}
		InterstitialManager.fireOnInterstitialReceived(moduleIdentifier);
	}
}
