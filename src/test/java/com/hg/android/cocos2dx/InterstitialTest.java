/*
 * Drives InterstitialManager through its AdMob and Chartboost backends under Robolectric and
 * compares the events NativeSide records with exact sequences. The ad servers' answers come from
 * static switches in the SDK stubs, chiefly Chartboost.fill. start resets that switch because one
 * test turns it off. Backend work lands on the main looper, so each request or show is followed by
 * idle() before readiness or events are checked. Every test disposes the ids it initialised.
 */
package com.hg.android.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.hg.android.cocos2dx.hgutil.ChartboostManager;
import com.hg.android.cocos2dx.hgutil.InterstitialBackendAdmob;
import com.hg.android.cocos2dx.hgutil.InterstitialManager;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private static final String ADMOB = "com.hg.android.cocos2dx.hgutil.InterstitialBackendAdmob";
	private static final String CHARTBOOST = "com.hg.android.cocos2dx.hgutil.InterstitialBackendChartboost";

	/**
	 * The controller, not just the activity, is kept so a test can move the activity through
	 * pause, stop, restart and resume.
	 */
	private ActivityController<Application> controller;

	@Before
	public void start() {
		NativeSide.events.clear();
		Chartboost.fill = true;
		controller = Robolectric.buildActivity(Application.class).setup();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds Chartboost settings for one module. Modules a and b later use the same pair, and
	 * ChartboostManager.getInstance("app", "sig") reaches the manager that serves a.
	 */
	private static HashMap<String, String> pair(String id, String identifier, String signature) {
		return NativeSide.moduleData(id, "chartboost.application.identifier", identifier, "chartboost.application.signature", signature);
	}

	@Test
	public void admobInterstitialIsReceivedThenPresentedOnce() {
		// Runs the same round with DFP off and on. Disposing at the end of each pass lets the id
		// full be initialised again.
		for (String dfp : new String[] { "false", "true" }) {
			NativeSide.events.clear();
			InterstitialManager.init(ADMOB, "full", NativeSide.moduleData("full", "admob.application.identifier", "unit", "admob.use.dfp", dfp));
			InterstitialManager.requestInterstitial("full");
			idle();
			assertTrue(InterstitialManager.isInterstitialReady("full"));
			InterstitialManager.showInterstitial("full");
			assertFalse(InterstitialManager.isInterstitialReady("full"));
			assertEquals(Arrays.asList("onInterstitialReceived(full)", "onPresentInterstitial(full)"), NativeSide.events);
			InterstitialManager.dispose("full");
		}
	}

	@Test
	public void admobReportsFailuresAsUnknownAndShowWithNothingReadyAsDismissed() {
		// Without admob.application.identifier, the stub's AdRequest.answer reports
		// INVALID_REQUEST, which the test expects to reach the game as error code 0. Showing with
		// nothing ready then reports a dismissal.
		InterstitialManager.init(ADMOB, "nounit", NativeSide.moduleData("nounit"));
		InterstitialManager.requestInterstitial("nounit");
		idle();
		assertFalse(InterstitialManager.isInterstitialReady("nounit"));
		InterstitialManager.showInterstitial("nounit");
		InterstitialManager.dispose("nounit");

		// A backend built directly, outside the manager, still reports its listener callbacks
		// under its own id, here closed. null is accepted for the Ad argument.
		InterstitialBackendAdmob backend = new InterstitialBackendAdmob();
		backend.init("closed", NativeSide.moduleData("closed", "admob.application.identifier", "unit"));
		backend.onDismissScreen(null);
		backend.onLeaveApplication(null);
		assertEquals(Arrays.asList("onFailedToReceiveInterstitial(nounit, 0)", "onInterstitialDismissed(nounit)",
				"onInterstitialDismissed(closed)", "onLeaveApplication(closed)"), NativeSide.events);
	}

	@Test
	public void chartboostInterstitialIsCachedShownAndClosedByTheBackKey() {
		InterstitialManager.init(CHARTBOOST, "level", pair("level", "app", "sig"));
		InterstitialManager.requestInterstitial("level");
		idle();
		// The stub caches on request when fill is true, so the interstitial is ready after one
		// idle. Showing consumes the cache.
		assertTrue(InterstitialManager.isInterstitialReady("level"));
		InterstitialManager.showInterstitial("level");
		idle();
		assertFalse(InterstitialManager.isInterstitialReady("level"));
		// The back key closes the shown interstitial and reports a dismissal instead of finishing
		// the activity.
		controller.get().onBackPressed();
		assertFalse(controller.get().isFinishing());
		assertEquals(Arrays.asList("onInterstitialReceived(level)", "onPresentInterstitial(level)", "onInterstitialDismissed(level)"),
				NativeSide.events);

		InterstitialManager.dispose("level");
	}

	@Test
	public void chartboostKeepsOnePairWhileRetainedAndFollowsTheActivity() {
		// Each of the two keys is required. init fails with an IllegalArgumentException whose
		// message names the missing key.
		IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
				() -> InterstitialManager.init(CHARTBOOST, "a", NativeSide.moduleData("a", "chartboost.application.signature", "sig")));
		assertTrue(missing.getMessage().contains("chartboost.application.identifier"));
		missing = assertThrows(IllegalArgumentException.class,
				() -> InterstitialManager.init(CHARTBOOST, "a", NativeSide.moduleData("a", "chartboost.application.identifier", "app")));
		assertTrue(missing.getMessage().contains("chartboost.application.signature"));

		InterstitialManager.init(CHARTBOOST, "a", pair("a", "app", "sig"));
		InterstitialManager.init(CHARTBOOST, "b", pair("b", "app", "sig"));
		// While modules a and b hold the pair app and sig, a module with another identifier is
		// refused.
		assertThrows(IllegalArgumentException.class, () -> InterstitialManager.init(CHARTBOOST, "c", pair("c", "other", "sig")));

		InterstitialManager.requestInterstitial("a");
		InterstitialManager.requestInterstitial("b");
		idle();
		// With the activity stopped, the stub's showInterstitial does nothing, so this first show
		// gives no event; after restart and resume the second show presents a. Trace: a and b are
		// received and a is presented once. The direct click gives onLeaveApplication(a), and with
		// fill off the new request for a fails with code 1. Meanwhile b's cached ad stays ready.
		controller.pause().stop();
		InterstitialManager.showInterstitial("a");
		idle();
		controller.restart().resume();
		InterstitialManager.showInterstitial("a");
		idle();
		// Calls the shared manager's delegate method as the SDK would on a click.
		ChartboostManager.getInstance("app", "sig").didClickInterstitial("a");
		Chartboost.fill = false;
		InterstitialManager.requestInterstitial("a");
		idle();
		assertTrue(InterstitialManager.isInterstitialReady("b"));
		assertEquals(Arrays.asList("onInterstitialReceived(a)", "onInterstitialReceived(b)", "onPresentInterstitial(a)",
				"onLeaveApplication(a)", "onFailedToReceiveInterstitial(a, 1)"), NativeSide.events);

		// Once both modules are disposed the pair is torn down, and another pair may follow.
		InterstitialManager.dispose("a");
		InterstitialManager.dispose("b");
		// Idles so work queued by the two disposals runs. The test then expects init with
		// identifier other to succeed.
		idle();
		InterstitialManager.init(CHARTBOOST, "c", pair("c", "other", "sig"));
		InterstitialManager.dispose("c");
		idle();
	}

	@Test
	public void chartboostIsNotReadyBeforeTheUiThreadHasStartedIt() throws InterruptedException {
		// Starts true, so the assertion proves that isInterstitialReady returned false rather than
		// the thread never writing the flag.
		boolean[] ready = { true };
		// The game calls in from its own thread. join makes its write visible, and readiness is
		// read before the main looper has been idled at all.
		Thread game = new Thread(() -> {
			InterstitialManager.init(CHARTBOOST, "early", pair("early", "app", "sig"));
			ready[0] = InterstitialManager.isInterstitialReady("early");
		});
		game.start();
		game.join();
		assertFalse(ready[0]);
		idle();
		InterstitialManager.dispose("early");
		idle();
	}

	@Test
	public void unknownIdsAndClassesDoNothing() {
		// A class name that does not exist, a class that is not a backend, and a disposed id are
		// all ignored. No call in the loop throws or records an event, and disposing gone a second
		// time does not throw.
		InterstitialManager.init("com.example.NoSuchBackend", "none", NativeSide.moduleData("none"));
		InterstitialManager.init("java.lang.String", "wrong", NativeSide.moduleData("wrong"));
		InterstitialManager.init(ADMOB, "gone", NativeSide.moduleData("gone", "admob.application.identifier", "unit"));
		InterstitialManager.dispose("gone");
		for (String id : new String[] { "none", "wrong", "gone" }) {
			InterstitialManager.requestInterstitial(id);
			idle();
			assertFalse(InterstitialManager.isInterstitialReady(id));
			InterstitialManager.showInterstitial(id);
			InterstitialManager.dispose(id);
		}
		assertEquals(0, NativeSide.events.size());
	}
}
