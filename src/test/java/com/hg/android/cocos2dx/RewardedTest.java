/*
 * Tests rewarded interstitials from the Sponsorpay and SuperSonic backends under Robolectric. A
 * Sponsorpay offer opens as an activity started for result, and engage plays the user's part by
 * returning that result. The coins waiting in SponsorPayPublisher.coins under Utility.getUuid()
 * decide the reward. SuperSonic rewards come from a local CurrencyServer and arrive later, so that
 * test polls the main looper. The stub switches offersAvailable, availableAds and creditsPerAd set
 * the ad servers' answers in each test.
 */
package com.hg.android.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hg.android.cocos2dx.hgutil.IActivityResultListener;
import com.hg.android.cocos2dx.hgutil.InterstitialManager;
import com.hg.android.cocos2dx.hgutil.PluginRegistry;
import com.hg.android.cocos2dx.hgutil.R;
import com.hg.android.cocos2dx.hgutil.SponsorpayCurrencyUpdate;
import com.hg.android.cocos2dx.hgutil.Utility;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;

import currencyserver.CurrencyServer;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RewardedTest {
	private static final String SPONSORPAY = "com.hg.android.cocos2dx.hgutil.InterstitialBackendSponsorpay";
	private static final String SUPERSONIC = "com.hg.android.cocos2dx.hgutil.InterstitialBackendSuperSonic";

	/**
	 * Kept to read the offer activity that showInterstitial starts and to feed its result back.
	 */
	private Application activity;

	@Before
	public void start() {
		NativeSide.events.clear();
		SponsorPayPublisher.offersAvailable = true;
		activity = Robolectric.buildActivity(Application.class).setup().get();
	}

	private static HashMap<String, String> sponsorpay() {
		return NativeSide.moduleData("video", "sponsorpay.application.identifier", "app", "sponsorpay.security.token", "token");
	}

	/** Requests and shows the offer, then hands its activity's result back with this data. */
	private void engage(Intent data) {
		// No idle is needed: the test expects Sponsorpay to be ready straight after the request.
		// receiveResult delivers the result to the activity with the request code the offer was
		// started with.
		InterstitialManager.requestInterstitial("video");
		assertTrue(InterstitialManager.isInterstitialReady("video"));
		InterstitialManager.showInterstitial("video");
		ShadowActivity.IntentForResult offer = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(offer.intent, Activity.RESULT_OK, data);
		assertFalse(InterstitialManager.isInterstitialReady("video"));
	}

	private static Intent status(String engagementStatus) {
		return new Intent().putExtra("ENGAGEMENT_STATUS", engagementStatus);
	}

	@Test
	public void sponsorpayRewardsAFinishedEngagementWithTheNewCoins() {
		InterstitialManager.init(SPONSORPAY, "video", sponsorpay());
		// 2.7 coins wait for this install. The finished engagement reports 2, so the fraction is
		// dropped, and that event comes between the received and dismissed events.
		SponsorPayPublisher.coins.put(Utility.getUuid(), 2.7);
		engage(status("CLOSE_FINISHED"));
		InterstitialManager.dispose("video");
		assertEquals(Arrays.asList("onInterstitialReceived(video)", "onRewardedInterstitialFinished(video, 2)", "onInterstitialDismissed(video)"),
				NativeSide.events);
	}

	@Test
	public void sponsorpayRewardsNoUnfinishedEmptyOrNegativeResult() {
		// The probe learns which request code PluginRegistry would hand out next. Getting the same
		// code again after the two failed inits shows that they took no request code.
		IActivityResultListener probe = (requestCode, resultCode, data) -> { };
		int freeCode = PluginRegistry.registerActivityResultListener(probe);
		PluginRegistry.unregisterActivityResultListener(freeCode);
		// Both settings are required, and the exception names the missing key.
		IllegalArgumentException missing = assertThrows(IllegalArgumentException.class, () -> InterstitialManager.init(SPONSORPAY, "video",
				NativeSide.moduleData("video", "sponsorpay.security.token", "token")));
		assertTrue(missing.getMessage().contains("sponsorpay.application.identifier"));
		missing = assertThrows(IllegalArgumentException.class, () -> InterstitialManager.init(SPONSORPAY, "video",
				NativeSide.moduleData("video", "sponsorpay.application.identifier", "app")));
		assertTrue(missing.getMessage().contains("sponsorpay.security.token"));
		assertEquals(freeCode, PluginRegistry.registerActivityResultListener(probe));
		PluginRegistry.unregisterActivityResultListener(freeCode);

		InterstitialManager.init(SPONSORPAY, "video", sponsorpay());
		SponsorPayPublisher.coins.put(Utility.getUuid(), 5.0);
		// Three engagements that earn nothing: an aborted one, one with no result data, and a
		// finished one with a negative balance. Each yields only received and dismissed. With
		// offersAvailable off the request fails with code 1, and showing with nothing ready still
		// reports a dismissal.
		engage(status("CLOSE_ABORTED"));
		engage(null);
		SponsorPayPublisher.coins.put(Utility.getUuid(), -3.0);
		engage(status("CLOSE_FINISHED"));
		SponsorPayPublisher.offersAvailable = false;
		InterstitialManager.requestInterstitial("video");
		InterstitialManager.showInterstitial("video");

		assertEquals(Arrays.asList("onInterstitialReceived(video)", "onInterstitialDismissed(video)", "onInterstitialReceived(video)",
				"onInterstitialDismissed(video)", "onInterstitialReceived(video)", "onInterstitialDismissed(video)",
				"onFailedToReceiveInterstitial(video, 1)", "onInterstitialDismissed(video)"), NativeSide.events);

		NativeSide.events.clear();
		// After dispose, coins arriving through a currency update reach no module, so no event is
		// recorded.
		InterstitialManager.dispose("video");
		SponsorPayPublisher.coins.put(Utility.getUuid(), 5.0);
		SponsorpayCurrencyUpdate.sharedInstance().requestCurrencyUpdate();
		assertEquals(0, NativeSide.events.size());
	}

	@Test
	public void supersonicRewardsTheCreditsThatTheCurrencyServerHolds() throws Exception {
		// The server is built from the supersonic_currency_server string resource. The finally
		// block disposes the module and stops the server even when an assertion fails.
		CurrencyServer server = new CurrencyServer(activity.getString(R.string.supersonic_currency_server));
		try {
			SupersonicAdsPublisherAgent.availableAds = 2;
			SupersonicAdsPublisherAgent.creditsPerAd = 10;
			InterstitialManager.init(SUPERSONIC, "bonus", NativeSide.moduleData("bonus", "supersonic.application.identifier", "app", "supersonic.application.name", "game"));
			InterstitialManager.requestInterstitial("bonus");
			assertTrue(InterstitialManager.isInterstitialReady("bonus"));

			// Credits 10 under the module's application name game and this install's id before the
			// show.
			server.credit("game", Utility.getUuid(), 10);
			InterstitialManager.showInterstitial("bonus");
			// The reward arrives asynchronously. The loop waits up to 100 rounds of 20 ms, about 2
			// s, idling the main looper each round, and stops once two events are in.
			for (int i = 0; i < 100 && NativeSide.events.size() < 2; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// In both SuperSonic tests the received amount equals creditsPerAd: 10 here, 5 in the
			// next test.
			assertEquals(Arrays.asList("onRewardedInterstitialReceived(bonus, 10)", "onRewardedInterstitialFinished(bonus, 10)"), NativeSide.events);
		} finally {
			InterstitialManager.dispose("bonus");
			server.stop();
		}
	}

	@Test
	public void supersonicIsReadyOnlyWithAdsAndReleasesTheAgentWithTheLastModule() {
		InterstitialManager.init(SUPERSONIC, "first", NativeSide.moduleData("first", "supersonic.application.identifier", "app"));
		// second has no application identifier, so its request fails with code 0, while first
		// fails with code 1 once no ads are left.
		InterstitialManager.init(SUPERSONIC, "second", NativeSide.moduleData("second"));
		SupersonicAdsPublisherAgent.availableAds = 1;
		SupersonicAdsPublisherAgent.creditsPerAd = 5;
		InterstitialManager.requestInterstitial("first");
		assertTrue(InterstitialManager.isInterstitialReady("first"));
		// Set to 0 after the request, so first stays ready until shown and its next request finds
		// no ad.
		SupersonicAdsPublisherAgent.availableAds = 0;
		InterstitialManager.showInterstitial("first");
		assertFalse(InterstitialManager.isInterstitialReady("first"));
		InterstitialManager.requestInterstitial("first");
		assertFalse(InterstitialManager.isInterstitialReady("first"));
		InterstitialManager.requestInterstitial("second");
		assertFalse(InterstitialManager.isInterstitialReady("second"));
		assertEquals(Arrays.asList("onRewardedInterstitialReceived(first, 5)", "onFailedToReceiveInterstitial(first, 1)",
				"onFailedToReceiveInterstitial(second, 0)"), NativeSide.events);

		// The agent survives the disposal of first and is replaced only once second, the last
		// SuperSonic module, is disposed.
		SupersonicAdsPublisherAgent agent = SupersonicAdsPublisherAgent.getInstance();
		InterstitialManager.dispose("first");
		assertSame(agent, SupersonicAdsPublisherAgent.getInstance());
		InterstitialManager.dispose("second");
		assertNotSame(agent, SupersonicAdsPublisherAgent.getInstance());
	}
}
