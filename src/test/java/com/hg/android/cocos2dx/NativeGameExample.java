/*
 * Plays the native game's part for one module described by a properties file. Its manager, type
 * and id keys choose the manager, the backend class and the module id, and every other key goes to
 * init unchanged. Stub switches give each network an ad, an activity is started, and the chosen
 * manager's calls follow in a game's order. The main looper is idled so callbacks reach
 * NativeSide, which prints them.
 */
package com.hg.android.cocos2dx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.hg.android.cocos2dx.hgutil.AdManager;
import com.hg.android.cocos2dx.hgutil.DialogManager;
import com.hg.android.cocos2dx.hgutil.InterstitialManager;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the native game's part for one module file: mvn -q test -Dtest=NativeGameExample
 * -Dmodule=example/admob-banner.properties. NativeSide prints the events that reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGameExample {
	@Test
	public void run() throws Exception {
		Properties module = new Properties();
		// Without -Dmodule the file name is null and the FileReader constructor throws.
		try (Reader reader = new FileReader(System.getProperty("module"))) {
			module.load(reader);
		}
		HashMap<String, String> data = new HashMap<String, String>();
		for (String key : module.stringPropertyNames()) {
			data.put(key, module.getProperty(key));
		}
		// These keys are removed so only module settings reach init. A file without manager makes
		// the equals below throw a NullPointerException.
		String manager = data.remove("manager");
		String type = data.remove("type");
		String id = data.remove("id");

		// What the ad networks' servers decide: each has an ad to give.
		Chartboost.fill = true;
		SponsorPayPublisher.offersAvailable = true;
		SupersonicAdsPublisherAgent.availableAds = 1;
		SupersonicAdsPublisherAgent.creditsPerAd = 10;

		Robolectric.buildActivity(Application.class).setup();
		idle();
		if (manager.equals("ad")) {
			AdManager.init(type, id, data);
			AdManager.requestAd(id);
		} else if (manager.equals("interstitial")) {
			InterstitialManager.init(type, id, data);
			InterstitialManager.requestInterstitial(id);
			idle();
			// The ready check follows an idle because backends may answer on the main looper;
			// showing is skipped when no ad arrived.
			if (InterstitialManager.isInterstitialReady(id)) {
				InterstitialManager.showInterstitial(id);
			}
		} else if (manager.equals("dialog")) {
			DialogManager.init(type, id, data);
			DialogManager.requestDialog(id, 0);
		} else {
			throw new IllegalArgumentException("manager must be ad, interstitial or dialog: " + manager);
		}
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
