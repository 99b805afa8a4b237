/*
 * Shares one Chartboost SDK session among all Chartboost interstitial modules, and forwards
 * activity lifecycle, back-key and SDK delegate callbacks to it. getInstance creates the single
 * instance, which posts SDK creation and session start to the UI thread and registers itself with
 * PluginRegistry. Callers then pair retain and release; the last release unregisters the instance
 * and posts SDK teardown. Cache and show requests run on the UI thread, while readiness is read on
 * the caller's thread. Delegate callbacks are logged when InterstitialManager.enableLogs is set,
 * and the interstitial ones become InterstitialManager events keyed by the location string.
 */
package com.hg.android.cocos2dx.hgutil;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChartboostManager implements IActivityLifecycleListener, IBackkeyListener, ChartboostDelegate {
	/**
	 * Null until the first getInstance call, and set back to null when release brings the count to
	 * zero.
	 */
	private static ChartboostManager sharedInstance = null;
	/**
	 * Starts at 0, and teardown in release runs once the count is back to zero. With one retain
	 * and one release, for example, the instance is torn down.
	 */
	private int retainCount = 0;

	private String applicationIdentifier;
	private String applicationSignature;
	/**
	 * Set and cleared only inside runnables posted to the UI thread, but read from other threads,
	 * hence volatile; it is null before the constructor's runnable runs and after teardown.
	 */
	private volatile Chartboost cb;

	/**
	 * Both values are checked before any work is posted, so a null identifier or signature throws
	 * before any listener is registered. SDK setup is asynchronous: cb stays null until the UI
	 * thread runs the posted runnable.
	 */
	private ChartboostManager(final String applicationId, final String applicationSignature) {
		this.applicationIdentifier = applicationId;
		this.applicationSignature = applicationSignature;

		if (applicationIdentifier == null) {
			throw new IllegalArgumentException("InterstitialBackendChartboost: Invalid application identifier. Use " + InterstitialBackendChartboost.BACKEND_KEY_APPLICATION_IDENTIFIER + " to set a valid identifier");
		}

		if (this.applicationSignature == null) {
			throw new IllegalArgumentException("InterstitialBackendChartboost: Invalid application sognature. Use " + InterstitialBackendChartboost.BACKEND_KEY_APPLICATION_SIGNATURE + " to set a valid signature");
		}

		final Activity activity = Cocos2dxActivity.getInstance();
		// The SDK is first created with the credentials and this object as delegate, then the
		// session is started, then onStart is given the activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb = Chartboost.sharedChartboost();
				cb.onCreate(activity, applicationId, applicationSignature, ChartboostManager.this);
				cb.startSession();
				cb.onStart(activity);
			}
		});

		// Registration happens at once on the calling thread, so lifecycle and back-key callbacks
		// can arrive before cb exists, which is why they check it for null.
		PluginRegistry.registerActivityLifecycleListener(this);
		PluginRegistry.registerBackkeyListener(this);
	}

	/**
	 * An existing instance is returned as is, so every module must use the same credentials; for
	 * example, a second module with a different signature throws instead of getting a second
	 * session. The retain count is not changed here.
	 */
	public static ChartboostManager getInstance(String applicationIdentifier, String applicationSignature) {
		if (sharedInstance != null) {
			// A null argument fails the equals check and throws this same exception, because the
			// stored values are non-null after construction.
			if (!sharedInstance.applicationIdentifier.equals(applicationIdentifier) || !sharedInstance.applicationSignature.equals(applicationSignature)) {
				throw new IllegalArgumentException("InterstitialBackendChartboost: Only one application identifier is supported.");
			}
		} else {
			sharedInstance = new ChartboostManager(applicationIdentifier, applicationSignature);
		}

		return sharedInstance;
	}

	public void retain() {
		retainCount++;
	}

	/**
	 * Teardown runs once the count reaches zero or below. Clearing sharedInstance first means a
	 * later getInstance builds a fresh instance and a new SDK session, even with other
	 * credentials.
	 */
	public void release() {
		retainCount--;

		if (retainCount <= 0) {
			sharedInstance = null;
			PluginRegistry.unregisterActivityLifecycleListener(this);
			PluginRegistry.unregisterBackkeyListener(this);

			final Activity activity = Cocos2dxActivity.getInstance();
			// SDK destroy and the clearing of cb happen later on the UI thread; after that,
			// hasCachedInterstitial returns false and the lifecycle handlers do nothing.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cb.onDestroy(activity);
					cb = null;
				}
			});
		}
	}

	/**
	 * The module identifier is used as the SDK location name; the delegate callbacks below forward
	 * the location they receive to InterstitialManager as the module identifier.
	 */
	public void cacheInterstitial(final String moduleIdentifier) {
		final Activity activity = Cocos2dxActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb.cacheInterstitial(moduleIdentifier);
			}
		});
	}

	/**
	 * Runs on the caller's thread, not the UI thread, and reads cb directly. Before the UI thread
	 * has created cb, nothing is cached.
	 */
	public boolean hasCachedInterstitial(String moduleIdentifier) {
		return cb != null && cb.hasCachedInterstitial(moduleIdentifier);
	}

	public void showInterstitial(final String moduleIdentifier) {
		final Activity activity = Cocos2dxActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb.showInterstitial(moduleIdentifier);
			}
		});
	}

	/**
	 * onCreate, onRestart, onResume and onPause forward nothing; SDK creation was done in the
	 * constructor.
	 */
	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
		if (cb != null) {
			cb.onStart(Cocos2dxActivity.getInstance());
		}
	}
	@Override
	public void onRestart() {
	}
	@Override
	public void onResume() {
	}
	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
		if (cb != null) {
			cb.onStop(Cocos2dxActivity.getInstance());
		}
	}

	/**
	 * Only the SDK is told of the destroy; cb and the registrations stay in place until release.
	 */
	@Override
	public void onDestroy() {
		if (cb != null) {
			cb.onDestroy(Cocos2dxActivity.getInstance());
		}
	}


	/**
	 * Returns false both when cb is not yet created and when the SDK did not handle the key.
	 */
	@Override
	public boolean onBackPressed() {
		if (cb != null && cb.onBackPressed()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Every should* callback only logs and returns true, so the SDK is never held back from
	 * requesting or displaying interstitials or More Apps.
	 */
	@Override
	public boolean shouldRequestInterstitialsInFirstSession() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: shouldRequestInterstitialsInFirstSession()");
		}
		return true;
	}

	@Override
	public boolean shouldDisplayInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: shouldDisplayInterstitial(" + location+ ")");
		}
		return true;
	}

	@Override
	public boolean shouldRequestInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: shouldRequestInterstitial(" + location+ ")");
		}
		return true;
	}

	@Override
	public void didCacheInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didCacheInterstitial(" + location+ ")");
		}
		InterstitialManager.fireOnInterstitialReceived(location);
	}

	/**
	 * The delegate gives only the location and no cause, so every load failure is reported as
	 * no-fill.
	 */
	@Override
	public void didFailToLoadInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didFailToLoadInterstitial(" + location+ ")");
		}
		InterstitialManager.fireOnFailedToReceiveInterstitial(location, InterstitialTypes.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);
	}

	@Override
	public void didDismissInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didDismissInterstitial(" + location+ ")");
		}
		InterstitialManager.fireOnInterstitialDismissed(location);
	}

	/**
	 * Close only logs; the dismissed event reaches InterstitialManager from
	 * didDismissInterstitial.
	 */
	@Override
	public void didCloseInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didCloseInterstitial(" + location+ ")");
		}
	}

	@Override
	public void didClickInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didClickInterstitial(" + location+ ")");
		}
		InterstitialManager.fireOnLeaveApplication(location);
	}

	@Override
	public void didShowInterstitial(String location) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didShowInterstitial(" + location+ ")");
		}
		InterstitialManager.fireOnPresentInterstitial(location);
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: shouldDisplayLoadingViewForMoreApps()");
		}
		return true;
	}

	@Override
	public boolean shouldRequestMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: shouldRequestMoreApps()");
		}
		return true;
	}

	@Override
	public boolean shouldDisplayMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: shouldDisplayMoreApps()");
		}
		return true;
	}

	/**
	 * The More Apps callbacks and didFailToLoadUrl only log and raise no InterstitialManager
	 * event.
	 */
	@Override
	public void didFailToLoadMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didFailToLoadMoreApps()");
		}
	}

	@Override
	public void didCacheMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didCacheMoreApps()");
		}
	}

	@Override
	public void didDismissMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didDismissMoreApps()");
		}
	}

	@Override
	public void didCloseMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didCloseMoreApps()");
		}
	}

	@Override
	public void didClickMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didClickMoreApps()");
		}
	}

	@Override
	public void didShowMoreApps() {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didShowMoreApps()");
		}
	}

	@Override
	public void didFailToLoadUrl(String url) {
		if (InterstitialManager.enableLogs) {
			Log.i("InterstitialManager", "InterstitialBackendChartboost: didFailToLoadUrl(" + url + ")");
		}
	}
}
