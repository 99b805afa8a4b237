/*
 * Keeps one InterstitialBackend per module id and passes the game's interstitial calls to it. The
 * backends report back through the fire methods, which forward each event to native code under the
 * module's id. A module's calls only take effect between its init and its dispose.
 */
package com.hg.android.cocos2dx.hgutil;

import java.util.HashMap;

/**
 * Static registry from module id to interstitial backend, built like AdManager. Calls with an
 * unknown id do nothing, and isInterstitialReady answers false.
 */
public class InterstitialManager {
	/**
	 * Shared by all modules and rewritten by every init, so the data of the latest init decides
	 * it.
	 */
	public static boolean enableLogs = false;

	private static HashMap<String, InterstitialBackend> backends = new HashMap<String, InterstitialBackend>();

	public static void init(String moduleType, String moduleId, HashMap<String, String> backendData) {
		// Silent, defaulting to false: only "true" or "false" in any case count, so "yes" or a
		// missing key turn logs off without a warning.
		enableLogs = Utility.getBooleanProperty("interstitialmanager.debug.logs", backendData, true, false);

		// A null from createBackend registers nothing, so the id stays unknown.
		InterstitialBackend backend = AdManager.createBackend(moduleType, InterstitialBackend.class);
		if (backend != null) {
			// Registered once init has returned, so an init that throws registers nothing.
			backend.init(moduleId, backendData);
			backends.put(moduleId, backend);
		}
	}

	public static void dispose(String moduleId) {
		// Removed before dispose, so calls with this id after it do nothing.
		InterstitialBackend backend = backends.remove(moduleId);
		if (backend != null) {
			backend.dispose();
		}
	}

	public static void requestInterstitial(String moduleId) {
		InterstitialBackend backend = backends.get(moduleId);
		if (backend != null) {
			backend.requestInterstitial();
		}
	}

	public static boolean isInterstitialReady(String moduleId) {
		InterstitialBackend backend = backends.get(moduleId);
		// Short-circuits, so an unknown id answers false without asking any backend.
		return backend != null && backend.isInterstitialReady();
	}

	public static void showInterstitial(String moduleId) {
		InterstitialBackend backend = backends.get(moduleId);
		if (backend != null) {
			backend.showInterstitial();
		}
	}

	public static void fireOnInterstitialReceived(String moduleIdentifier) {
		jniFireOnInterstitialReceived(moduleIdentifier);
	}

	/**
	 * errorCode must not be null, since its ordinal is read; INTERSTITIAL_ERROR_NO_FILL arrives as
	 * 1.
	 */
	public static void fireOnFailedToReceiveInterstitial(String moduleIdentifier, InterstitialTypes.InterstitialErrors errorCode) {
		// Sent as an ordinal, like AdManager's errors.
		jniFireOnFailedToReceiveInterstitial(moduleIdentifier, errorCode.ordinal());
	}

	public static void fireOnInterstitialDismissed(String moduleIdentifier) {
		jniFireOnInterstitialDismissed(moduleIdentifier);
	}

	public static void fireOnPresentInterstitial(String moduleIdentifier) {
		jniFireOnPresentInterstitial(moduleIdentifier);
	}

	public static void fireOnLeaveApplication(String moduleIdentifier) {
		jniFireOnLeaveApplication(moduleIdentifier);
	}

	public static void fireOnRewardedInterstitialReceived(String moduleIdentifier, int amount) {
		jniFireOnRewardedInterstitialReceived(moduleIdentifier, amount);
	}

	public static void fireOnRewardedInterstitialFinished(String moduleIdentifier, int amount) {
		jniFireOnRewardedInterstitialFinished(moduleIdentifier, amount);
	}

	/**
	 * Each native method matches one fire method, and errors arrive as the int ordinal of
	 * InterstitialErrors.
	 */
	private static native void jniFireOnInterstitialReceived(String moduleIdentifier);
	private static native void jniFireOnFailedToReceiveInterstitial(String moduleIdentifier, int errorCode);
	private static native void jniFireOnInterstitialDismissed(String moduleIdentifier);
	private static native void jniFireOnPresentInterstitial(String moduleIdentifier);
	private static native void jniFireOnLeaveApplication(String moduleIdentifier);
	private static native void jniFireOnRewardedInterstitialReceived(String moduleIdentifier, int amount);
	private static native void jniFireOnRewardedInterstitialFinished(String moduleIdentifier, int amount);
}
