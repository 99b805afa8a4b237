package com.hg.android.cocos2dx.hgutil;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static lists of the plug-ins that want the running activity's lifecycle, back key and activity
 * results. Application hands each event on through here, to copies of these lists, so a listener
 * may unregister while it is called.
 */
public class PluginRegistry {
	private static List<IActivityLifecycleListener> lifecycleListeners = new ArrayList<IActivityLifecycleListener>();
	private static List<IBackkeyListener> backkeyListeners = new ArrayList<IBackkeyListener>();
	private static HashMap<Integer, IActivityResultListener> resultListeners = new HashMap<Integer, IActivityResultListener>();

	public static void registerActivityLifecycleListener(IActivityLifecycleListener listener) {
		lifecycleListeners.add(listener);
	}

	public static void unregisterActivityLifecycleListener(IActivityLifecycleListener listener) {
		lifecycleListeners.remove(listener);
	}

	public static void registerBackkeyListener(IBackkeyListener listener) {
		backkeyListeners.add(listener);
	}

	public static void unregisterBackkeyListener(IBackkeyListener listener) {
		backkeyListeners.remove(listener);
	}

	/**
	 * Returns the lowest request code that no registered listener holds.
	 */
	public static int registerActivityResultListener(IActivityResultListener listener) {
		int requestCode = 1;
		while (resultListeners.containsKey(requestCode)) {
			requestCode++;
		}
		resultListeners.put(requestCode, listener);
		return requestCode;
	}

	public static void unregisterActivityResultListener(int requestCode) {
		resultListeners.remove(requestCode);
	}

	public static List<IActivityLifecycleListener> getActivityLifecycleListeners() {
		return new ArrayList<IActivityLifecycleListener>(lifecycleListeners);
	}

	/**
	 * Asks the back-key listeners in turn; true as soon as one consumed the press.
	 */
	public static boolean onBackPressed() {
		for (IBackkeyListener listener : new ArrayList<IBackkeyListener>(backkeyListeners)) {
			if (listener.onBackPressed()) {
				return true;
			}
		}
		return false;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityResultListener listener : new ArrayList<IActivityResultListener>(resultListeners.values())) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
