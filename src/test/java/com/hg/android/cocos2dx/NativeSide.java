/*
 * Records every event the managers send toward native code. Each nested class is a Robolectric
 * shadow whose @Implementation methods replace a manager's jniFire methods. Each method turns its
 * call into a string named after the game callback, with the arguments in order (such as
 * onFailedToReceiveAd(id, 3)), prints it and appends it to events. Tests clear that list before
 * each case and compare it whole, so these exact strings are what their assertions spell out.
 */
package com.hg.android.cocos2dx;

import com.hg.android.cocos2dx.hgutil.AdManager;
import com.hg.android.cocos2dx.hgutil.DialogManager;
import com.hg.android.cocos2dx.hgutil.InterstitialManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side (the C++ host is not rebuilt here): shadows of the
 * managers' native methods, which record and print each event that reaches it. The example and
 * the tests share it.
 */
public class NativeSide {
	/**
	 * Synchronized because events may be added on a thread other than the test thread that reads
	 * and clears the list.
	 */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	static void receive(String event) {
		System.out.println("native: " + event);
		events.add(event);
	}

	/** The map that the game hands to a module's init: each key prefixed with the module id. */
	static HashMap<String, String> moduleData(String id, String... keysAndValues) {
		HashMap<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put(id + "." + keysAndValues[i], keysAndValues[i + 1]);
		}
		return data;
	}

	@Implements(AdManager.class)
	public static class Ads {
		@Implementation
		protected static void jniFireOnFailedToReceiveAd(String id, int errorCode) {
			receive("onFailedToReceiveAd(" + id + ", " + errorCode + ")");
		}

		@Implementation
		protected static void jniFireOnReceiveAd(String id) {
			receive("onReceiveAd(" + id + ")");
		}

		@Implementation
		protected static void jniFireOnPresentAd(String id) {
			receive("onPresentAd(" + id + ")");
		}

		@Implementation
		protected static void jniFireOnDismissAd(String id) {
			receive("onDismissAd(" + id + ")");
		}

		@Implementation
		protected static void jniFireOnLeaveApplication(String id) {
			receive("onLeaveApplication(" + id + ")");
		}
	}

	/**
	 * The rewarded events carry the amount as passed, which RewardedTest compares with the coins
	 * or credits it set up.
	 */
	@Implements(InterstitialManager.class)
	public static class Interstitials {
		@Implementation
		protected static void jniFireOnInterstitialReceived(String id) {
			receive("onInterstitialReceived(" + id + ")");
		}

		@Implementation
		protected static void jniFireOnFailedToReceiveInterstitial(String id, int errorCode) {
			receive("onFailedToReceiveInterstitial(" + id + ", " + errorCode + ")");
		}

		@Implementation
		protected static void jniFireOnInterstitialDismissed(String id) {
			receive("onInterstitialDismissed(" + id + ")");
		}

		@Implementation
		protected static void jniFireOnPresentInterstitial(String id) {
			receive("onPresentInterstitial(" + id + ")");
		}

		@Implementation
		protected static void jniFireOnLeaveApplication(String id) {
			receive("onLeaveApplication(" + id + ")");
		}

		@Implementation
		protected static void jniFireOnRewardedInterstitialReceived(String id, int amount) {
			receive("onRewardedInterstitialReceived(" + id + ", " + amount + ")");
		}

		@Implementation
		protected static void jniFireOnRewardedInterstitialFinished(String id, int amount) {
			receive("onRewardedInterstitialFinished(" + id + ", " + amount + ")");
		}
	}

	@Implements(DialogManager.class)
	public static class Dialogs {
		@Implementation
		protected static void jniFireOnDialogButtonClicked(String id, int button) {
			receive("onDialogButtonClicked(" + id + ", " + button + ")");
		}
	}
}
