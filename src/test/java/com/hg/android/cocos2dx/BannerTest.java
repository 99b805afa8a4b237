/*
 * Robolectric tests of the banner path. AdManager builds AdBackendAdMob from its class name, the
 * backend puts an offline banner image and an AdView into the activity's R.id.layout, and its
 * callbacks reach the native side, recorded as strings in NativeSide.events. The tests cover
 * placement and padding, the size chosen for screen and border, visibility, error codes, and
 * modules that are unknown or disposed.
 */
package com.hg.android.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.hg.android.cocos2dx.hgutil.AdBackendAdMob;
import com.hg.android.cocos2dx.hgutil.AdManager;
import com.hg.android.cocos2dx.hgutil.R;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private static final String ADMOB = "com.hg.android.cocos2dx.hgutil.AdBackendAdMob";

	private Application activity;
	private RelativeLayout layout;

	@Before
	public void start() {
		// NativeSide.events is static, so it is emptied before each test.
		NativeSide.events.clear();
		activity = Robolectric.buildActivity(Application.class).setup().get();
		// Runs work the activity posted during setup before any view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		layout = activity.findViewById(R.id.layout);
	}

	/**
	 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static HashMap<String, String> data(String... keysAndValues) {
		HashMap<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return data;
	}

	private static void assertRules(View view, int horizontal, int vertical) {
		// getRules is indexed by the rule constant, and RelativeLayout.TRUE marks a rule that is
		// set.
		int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[horizontal]);
		assertEquals(RelativeLayout.TRUE, rules[vertical]);
	}

	@Test
	public void requestedBannerIsReceivedAndPlacedInTheLayout() {
		// Keys are the module id, then the backend's name, then the setting; anchor 36 is 0x24,
		// left and bottom, as in anchorBitsPlaceTheView.
		AdManager.init(ADMOB, "top", data("top.admob.banner.id", "unit", "top.admob.anchor", "36",
				"top.admob.margin.left", "5", "top.admob.margin.bottom", "3", "admanager.internal.cocos2d.scalefactor", "1.5"));
		AdManager.requestAd("top");

		assertEquals(Arrays.asList("onReceiveAd(top)"), NativeSide.events);
		assertEquals(2, layout.getChildCount());
		ImageView offlineBanner = (ImageView) layout.getChildAt(0);
		AdView adView = (AdView) layout.getChildAt(1);
		assertEquals(R.drawable.offline_banner_phone, shadowOf(offlineBanner.getDrawable()).getCreatedFromResId());
		for (View view : new View[] { offlineBanner, adView }) {
			assertRules(view, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Margins are scaled by the 1.5 factor with the fraction dropped: left 5 × 1.5 = 7.5
			// gives 7, and bottom 3 × 1.5 = 4.5 gives 4.
			assertEquals(Arrays.asList(7, 0, 0, 4), Arrays.asList(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
		}
		// 320 × 50 is the phone banner at the default density of 1.
		assertEquals(320, AdManager.getAdWidth("top"));
		assertEquals(50, AdManager.getAdHeight("top"));

		// A second request keeps the same AdView and adds no view, yet still reports a received
		// ad.
		AdManager.requestAd("top");
		assertEquals(2, layout.getChildCount());
		assertSame(adView, layout.getChildAt(1));
		assertEquals(Arrays.asList("onReceiveAd(top)", "onReceiveAd(top)"), NativeSide.events);
		AdManager.dispose("top");
	}

	@Test
	public void visibilityCallsShowAndHideAndTheOfflineBannerOpensItsUrl() {
		AdManager.init(ADMOB, "show", data("show.admob.banner.id", "unit", "show.admanager.offlinebanner.url", "http://example.com/more"));
		AdManager.setOfflineBannerVisibility("show", true);
		// Showing the offline banner before any request adds no view.
		assertEquals(0, layout.getChildCount());

		AdManager.requestAd("show");
		View offlineBanner = layout.getChildAt(0);
		View adView = layout.getChildAt(1);
		// With no anchor key the AdView is centred horizontally at the top.
		assertRules(adView, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP);
		AdManager.setAdVisibility("show", false);
		AdManager.requestOfflineBanner("show", false);
		assertEquals(View.GONE, adView.getVisibility());
		assertEquals(View.GONE, offlineBanner.getVisibility());
		assertFalse(offlineBanner.isClickable());

		AdManager.setAdVisibility("show", true);
		AdManager.setOfflineBannerVisibility("show", true);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(View.VISIBLE, offlineBanner.getVisibility());
		// The click opens the configured URL with ACTION_VIEW.
		assertTrue(offlineBanner.performClick());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/more", started.getDataString());
		AdManager.dispose("show");
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-hdpi")
	public void sizePickFallsBackToTheLargestThatHasAnIdAndFits() {
		HashMap<String, String> allIds = data("m.admob.banner.id", "b", "m.admob.tablet.id", "t", "m.admob.leaderboard.id", "l");
		AdManager.init(ADMOB, "m", allIds);
		// The hdpi screen of 800 × 480 dp is 1200 × 720 px, so the 728 × 90 leaderboard becomes
		// 1092 × 135 px and fits.
		assertEquals(1092, AdManager.getAdWidth("m"));
		assertEquals(135, AdManager.getAdHeight("m"));
		AdManager.requestOfflineBanner("m", true);
		// A leaderboard-sized module shows the tablet offline image.
		assertEquals(R.drawable.offline_banner_tablet, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// 1200 px less a border of 100, scaled to 150, leave no room for the 1092 px leaderboard.
		allIds.put("m.admob.border.x", "100");
		allIds.put("admanager.internal.cocos2d.scalefactor", "1.5");
		AdManager.init(ADMOB, "m", allIds);
		// 702 px is the 468 dp tablet size at density 1.5, the next size down that has an id.
		assertEquals(702, AdManager.getAdWidth("m"));
		AdManager.requestOfflineBanner("m", true);
		// The image from the earlier init is still child 0, so the new one is child 1; a
		// tablet-sized module shows the full-size image.
		assertEquals(R.drawable.offline_banner_fullsize, shadowOf(((ImageView) layout.getChildAt(1)).getDrawable()).getCreatedFromResId());

		AdManager.init(ADMOB, "m", data("m.admob.banner.id", "b", "m.admob.leaderboard.id", "l", "m.admob.border.y", "600"));
		// 720 px of height less the 600 px border leaves 120, too low for the 135 px leaderboard,
		// and with no tablet id the 480 × 75 banner remains.
		assertEquals(480, AdManager.getAdWidth("m"));
		assertEquals(75, AdManager.getAdHeight("m"));
	}

	@Test
	public void anchorBitsPlaceTheView() {
		// 0x3C is 0x24 | 0x18, so with all four bits set left wins over right and top over bottom;
		// 0 centres both ways.
		int[][] cases = { { 0x24, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM },
				{ 0x18, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP },
				{ 0x3C, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP },
				{ 0, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL } };
		for (int[] anchorAndRules : cases) {
			View view = new View(activity);
			// Only the anchor of the seven PositionData values is set here.
			view.setLayoutParams(AdManager.setLayoutParams(view, new AdManager.PositionData(anchorAndRules[0], 0, 0, 0, 0, 0, 0)));
			assertRules(view, anchorAndRules[1], anchorAndRules[2]);
		}
	}

	@Test
	public void errorsReachTheNativeSideAsAdErrors() {
		AdBackendAdMob backend = new AdBackendAdMob();
		backend.init("err", data("err.admob.banner.id", "unit"));
		backend.onFailedToReceiveAd(null, AdRequest.ErrorCode.NETWORK_ERROR);
		backend.onFailedToReceiveAd(null, AdRequest.ErrorCode.NO_FILL);
		backend.onFailedToReceiveAd(null, AdRequest.ErrorCode.INVALID_REQUEST);
		backend.onFailedToReceiveAd(null, AdRequest.ErrorCode.INTERNAL_ERROR);
		backend.onPresentScreen(null);
		backend.onDismissScreen(null);
		backend.onLeaveApplication(null);
		// Each AdMob error code arrives as an AdErrors ordinal: network 1, no fill 2, invalid
		// request 3, and the internal error falls to unknown, 0.
		assertEquals(Arrays.asList("onFailedToReceiveAd(err, 1)", "onFailedToReceiveAd(err, 2)", "onFailedToReceiveAd(err, 3)",
				"onFailedToReceiveAd(err, 0)", "onPresentAd(err)", "onDismissAd(err)", "onLeaveApplication(err)"), NativeSide.events);

		// A border wider than the screen leaves no size that fits, so the ad has no unit id.
		NativeSide.events.clear();
		AdManager.init(ADMOB, "early", data("early.admob.banner.id", "unit", "early.admob.border.x", "400"));
		AdManager.requestAd("early");
		// The request fails at once with the invalid-request ordinal, 3, and both sizes read 0.
		assertEquals(Arrays.asList("onFailedToReceiveAd(early, 3)"), NativeSide.events);
		assertEquals(0, AdManager.getAdWidth("early"));
		assertEquals(0, AdManager.getAdHeight("early"));
		AdManager.dispose("early");
	}

	@Test
	public void unknownClassesAndDisposedModulesDoNothing() {
		AdManager.init("com.example.NoSuchBackend", "none", data());
		// Neither a class that cannot be found nor one that is not an AdBackend yields a module.
		AdManager.init("java.lang.String", "wrong", data());
		AdManager.init(ADMOB, "gone", data("gone.admob.banner.id", "unit"));
		AdManager.requestAd("gone");
		AdView adView = (AdView) layout.getChildAt(1);
		AdManager.dispose("gone");
		// Disposing removes both views from the layout.
		assertEquals(0, layout.getChildCount());
		// A load on the AdView after dispose reports nothing, as the final event list shows.
		adView.loadAd(new AdRequest());

		for (String id : new String[] { "none", "wrong", "gone" }) {
			AdManager.requestAd(id);
			AdManager.requestOfflineBanner(id, true);
			assertEquals(0, AdManager.getAdWidth(id));
			assertEquals(0, AdManager.getAdHeight(id));
		}
		assertEquals(0, layout.getChildCount());
		assertEquals(Arrays.asList("onReceiveAd(gone)"), NativeSide.events);
	}
}
