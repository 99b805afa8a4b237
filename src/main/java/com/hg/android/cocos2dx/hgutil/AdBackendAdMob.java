/*
 * Places one AdMob banner for one ad module in the app's RelativeLayout and reports its events
 * back through AdManager. init reads keys prefixed with the module id from the backend map. From
 * the screen size and the identifiers given, it picks the largest banner size that fits. requestAd
 * then builds the view on the UI thread and loads an ad, and the AdListener callbacks forward each
 * event, tagged with the module id, to AdManager. Every view change is posted through
 * runOnUiThread, an image-based offline banner shares the same layout and position data, and
 * dispose removes both views so a later requestAd builds them again.
 */
package com.hg.android.cocos2dx.hgutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpAdView;
import com.hg.android.cocos2dx.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AdBackendAdMob implements AdBackend, AdListener {

	// Backend specific keys for HashMap passed to init method.

	public static final String BACKEND_KEY_LEADERBOARD_IDENTIFIER = "admob.leaderboard.id";
	public static final String BACKEND_KEY_TABLET_IDENTIFIER = "admob.tablet.id";
	public static final String BACKEND_KEY_PHONE_IDENTIFIER = "admob.banner.id";
	public static final String BACKEND_KEY_TEST_DEVICES = "admob.test.devices";
	public static final String BACKEND_KEY_USE_DFP = "admob.use.dfp";
	public static final String BACKEND_KEY_AD_MARGIN_LEFT = "admob.margin.left";
	public static final String BACKEND_KEY_AD_MARGIN_RIGHT = "admob.margin.right";
	public static final String BACKEND_KEY_AD_MARGIN_TOP = "admob.margin.top";
	public static final String BACKEND_KEY_AD_MARGIN_BOTTOM = "admob.margin.bottom";
	public static final String BACKEND_KEY_AD_ANCHOR = "admob.anchor";
	public static final String BACKEND_KEY_AD_BORDER_X = "admob.border.x";
	public static final String BACKEND_KEY_AD_BORDER_Y = "admob.border.y";

	// Generic fields for AdModule

	private String moduleIdentifier;
	/**
	 * adIdentifier, adSize and adType are set together in generateAdData and stay null when no
	 * size fits; requestAd and the width and height getters read them.
	 */
	private String adIdentifier;
	private AdSize adSize;
	private AdTypes.AdType adType;
	/**
	 * Built once in generateAdData and used for both the ad view and the offline banner, so the
	 * two share anchor and padding.
	 */
	private AdManager.PositionData positionData;

	// Special fields for AdMob modules

	private AdView adView;
	/**
	 * Null until a size is picked; from then on it holds the emulator id plus any configured
	 * device ids.
	 */
	private Set<String> testDevices;
	private boolean useDfp;

	// For offline banner
	private ImageView offlineBanner;
	/**
	 * Opened by the offline banner's click listener; read from the module's offline banner url
	 * key, with a built-in default.
	 */
	private String offlineBannerUrl;

	public void init(String moduleIdentifier, HashMap<String, String> backendData) {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdBackendAdMob: init(" + moduleIdentifier + ")");
		}

		// Must be set before generateAdData, which builds every key it reads from this id.
		this.moduleIdentifier = moduleIdentifier;

		generateAdData(backendData);
	}

	public void dispose() {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdBackendAdMob: dispose(" + moduleIdentifier + ")");
		}

		Application.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				RelativeLayout layout = (RelativeLayout) Application.getInstance().findViewById(R.id.layout);

				if(adView != null) {
					// The listener is detached before destroy so late callbacks do not reach
					// AdManager for a module that AdManager.dispose has already taken out of its
					// map.
					adView.setAdListener(null);

					adView.destroy();

					if(layout != null) {
						layout.removeView(adView);
					}

					// Clearing the field makes a later requestAd build a new view instead of
					// reusing a destroyed one.
					adView = null;
				}

				if(offlineBanner != null) {
					if(layout != null) {
						layout.removeView(offlineBanner);
					}

					offlineBanner = null;
				}
			}
		});
	}

	public void requestAd() {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdBackendAdMob: requestAd(" + moduleIdentifier + ")");
		}

		Application.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// The view is built only on the first call or after dispose; later calls just load
				// a new ad into the existing view.
				if(adView == null) {

					// The DFP view is used only when the module's use dfp key is true; otherwise a
					// plain AdView is built with the same size and identifier.
					if(useDfp) {
						adView = new DfpAdView(Application.getInstance(), adSize, adIdentifier);
					} else {
						adView = new AdView(Application.getInstance(), adSize, adIdentifier);
					}

					RelativeLayout layout = (RelativeLayout) Application.getInstance().findViewById(R.id.layout);
					// Shows the offline banner at the same position; the call goes through
					// AdManager's map, so it reaches this backend only when it is registered under
					// moduleIdentifier.
					AdManager.requestOfflineBanner(moduleIdentifier, true);
					layout.addView(adView, AdManager.setLayoutParams(adView, positionData));
					// Registering this object routes the five AdListener callbacks below to
					// AdManager under this module's id.
					adView.setAdListener(AdBackendAdMob.this);
				}

				// A fresh request on every call, each carrying the same test device set.
				AdRequest request = new AdRequest();
				request.setTestDevices(testDevices);

				adView.loadAd(request);
			}
		});
	}

	public void setAdVisibility(final boolean visibility) {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdBackendAdMob: setAdVisibility(" + moduleIdentifier + ", " + visibility + ")");
		}

		Application.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				if(adView != null) {
					if(visibility) {
						adView.setVisibility(View.VISIBLE);
					} else {
						// GONE rather than INVISIBLE, so the hidden view takes no space in the
						// RelativeLayout; before the first requestAd there is no view and nothing
						// changes.
						adView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Returns the width of the currently selected GoogleAd.
	 */
	public int getAdWidth() {
		// Ad size in dp scaled to pixels and rounded up. Example: 320 dp at density 1.5 gives 480,
		// and 50 dp at 1.33 gives 66.5, which becomes 67.
		// With no size picked in init, the width is 0.
		return adSize == null ? 0 : (int) Math.ceil(adSize.getWidth() * Application.getInstance().getScreenDensity());
	}

	/**
	 * Returns the height of the currently selected GoogleAd.
	 */
	public int getAdHeight() {
		// Same rounding as the width: 90 dp at density 1.5 gives 135, and 50 dp at 0.75 gives
		// 37.5, which becomes 38.
		return adSize == null ? 0 : (int)Math.ceil(adSize.getHeight() * Application.getInstance().getScreenDensity());
	}

	public void requestOfflineBanner(final boolean visibility) {
		Application.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// Created once. Later calls only change visibility. The drawable is picked by
				// adType, with the banner image as the default, also when no size was picked.
				if(offlineBanner == null) {
					int resId;
					switch(adType != null ? adType : AdTypes.AdType.AD_TYPE_BANNER) {
						case AD_TYPE_LEADERBOARD:
							resId = R.drawable.offline_banner_tablet;
							break;
						case AD_TYPE_TABLET:
							resId = R.drawable.offline_banner_fullsize;
							break;
						case AD_TYPE_BANNER:
						default:
							resId = R.drawable.offline_banner_phone;
					}

					RelativeLayout layout = (RelativeLayout) Application.getInstance().findViewById(R.id.layout);
					offlineBanner = new ImageView(Application.getInstance());
					offlineBanner.setImageResource(resId);
					// A click opens offlineBannerUrl with ACTION_VIEW, using the Activity obtained
					// from Application.getContext().
					offlineBanner.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Activity a = (Activity) Application.getContext();
							a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offlineBannerUrl)));
						}
					});

					// The same layout helper and position data as the ad view, so the banner takes
					// the place the ad would.
					layout.addView(offlineBanner, AdManager.setLayoutParams(offlineBanner, positionData));
				}

				if(offlineBanner != null) {
					if(visibility) {
						offlineBanner.setVisibility(View.VISIBLE);
						// Clickability follows visibility, so a hidden banner cannot open the
						// link.
						offlineBanner.setClickable(true);
					} else {
						offlineBanner.setVisibility(View.GONE);
						offlineBanner.setClickable(false);
					}
				}
			}
		});
	}

	/**
	 * Unlike requestOfflineBanner, this never creates the banner, so it has no effect before the
	 * first requestOfflineBanner or after dispose.
	 */
	public void setOfflineBannerVisibility(final boolean visibility) {
		Application.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				if(offlineBanner != null) {
					if(visibility) {
						offlineBanner.setVisibility(View.VISIBLE);
						offlineBanner.setClickable(true);
					} else {
						offlineBanner.setVisibility(View.GONE);
						offlineBanner.setClickable(false);
					}
				}
			}
		});
	}

	private void generateAdData(HashMap<String, String> backendData) {
		// Keys are prefixed with the module id: module "top" reads "top.admob.banner.id".
		String bannerIdentifier = Utility.getStringProperty(moduleIdentifier + "." + BACKEND_KEY_PHONE_IDENTIFIER, backendData, true, null);
		String tabletIdentifier = Utility.getStringProperty(moduleIdentifier + "." + BACKEND_KEY_TABLET_IDENTIFIER, backendData, true, null);
		String leaderboardIdentifier = Utility.getStringProperty(moduleIdentifier + "." + BACKEND_KEY_LEADERBOARD_IDENTIFIER, backendData, true, null);

		offlineBannerUrl = Utility.getStringProperty(moduleIdentifier + ".admanager.offlinebanner.url", backendData, true, "http://play.google.com/store/apps/developer?id=ExampleDeveloper");

		int marginLeft = Utility.getIntegerProperty(moduleIdentifier + "." + BACKEND_KEY_AD_MARGIN_LEFT, backendData, true, 0);
		int marginRight = Utility.getIntegerProperty(moduleIdentifier + "." + BACKEND_KEY_AD_MARGIN_RIGHT, backendData, true, 0);
		int marginTop = Utility.getIntegerProperty(moduleIdentifier + "." + BACKEND_KEY_AD_MARGIN_TOP, backendData, true, 0);
		int marginBottom = Utility.getIntegerProperty(moduleIdentifier + "." + BACKEND_KEY_AD_MARGIN_BOTTOM, backendData, true, 0);
		// The default anchor 17 is 0x10 plus bit 1. In AdManager.setLayoutParams it gives top
		// alignment, and because neither the left nor the right bit is set, horizontal centring;
		// bit 1 is not tested there.
		int anchor = Utility.getIntegerProperty(moduleIdentifier + "." + BACKEND_KEY_AD_ANCHOR, backendData, true, 17);
		int borderX = Utility.getIntegerProperty(moduleIdentifier + "." + BACKEND_KEY_AD_BORDER_X, backendData, true, 0);
		int borderY = Utility.getIntegerProperty(moduleIdentifier + "." + BACKEND_KEY_AD_BORDER_Y, backendData, true, 0);

		// PositionData scales the margins and borders by the cocos2d scale factor, so the borders
		// subtracted below are already scaled.
		positionData = new AdManager.PositionData(anchor, marginLeft, marginTop, marginRight, marginBottom, borderX, borderY);

		DisplayMetrics dm = new DisplayMetrics();
		Application.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float densityFactor = dm.density;
		// A decor view not yet laid out reports a width and height of 0, so no size fits and no
		// identifier is picked.
		float availableScreenWidth = Application.getInstance().getWindow().getDecorView().getWidth() - positionData.borderX;
		float availableScreenHeight = Application.getInstance().getWindow().getDecorView().getHeight() - positionData.borderY;

		// Determine GoogleAd Size based on available screen estate and advertisement identifiers
		// Check from the largest to smallest banner

		if(leaderboardIdentifier != null &&
		   AdSize.IAB_LEADERBOARD.getWidth() * densityFactor <= availableScreenWidth &&
		   AdSize.IAB_LEADERBOARD.getHeight() * densityFactor <= availableScreenHeight) {
			// Example at density 2.0 with 1280 px of available width: the 728 dp leaderboard needs
			// 1456 px and is skipped. The 468 dp IAB banner needs 936 px and is taken if a tablet
			// id exists; otherwise the 320 dp phone banner needs 640 px.
			adSize = AdSize.IAB_LEADERBOARD;
			adIdentifier = leaderboardIdentifier;
			adType = AdTypes.AdType.AD_TYPE_LEADERBOARD;
		} else if(tabletIdentifier != null &&
		     AdSize.IAB_BANNER.getWidth() * densityFactor <= availableScreenWidth &&
		     AdSize.IAB_BANNER.getHeight() * densityFactor <= availableScreenHeight) {
			adSize = AdSize.IAB_BANNER;
			adIdentifier = tabletIdentifier;
			adType = AdTypes.AdType.AD_TYPE_TABLET;
		} else if(bannerIdentifier != null &&
				  AdSize.BANNER.getWidth() * densityFactor <= availableScreenWidth &&
		          AdSize.BANNER.getHeight() * densityFactor <= availableScreenHeight) {
			adSize = AdSize.BANNER;
			adIdentifier = bannerIdentifier;
			adType = AdTypes.AdType.AD_TYPE_BANNER;
		}

		if(AdManager.enableLogs) {
			if(adIdentifier != null) {
				Log.i(AdManager.TAG, "Generating Ad data for Module " + moduleIdentifier + " (Type: AdBackendAdMob Identifier: " + adIdentifier +")");
				Log.i(AdManager.TAG, "  ScreenSize: " + availableScreenWidth + "/" + availableScreenHeight + " DensityFactor: " + densityFactor);
				Log.i(AdManager.TAG, "  AdSize: " + adSize.getWidth() + "x" + adSize.getHeight() + " Type: " + adType);
			} else {
				Log.i(AdManager.TAG, "Generating Ad data for Modue " + moduleIdentifier + " FAILED");
			}
		}

		// Only a picked size gets useDfp and testDevices; otherwise they stay false and null.
		if(adIdentifier != null) {
			// Special values for AdMob

			useDfp = Utility.getBooleanProperty(moduleIdentifier + "." + BACKEND_KEY_USE_DFP, backendData, true, false);
			testDevices = new HashSet<String>();
			// The emulator is always a test device; configured ids are added after it.
			testDevices.add(AdRequest.TEST_EMULATOR);

			String devices = Utility.getStringProperty(moduleIdentifier + "." + BACKEND_KEY_TEST_DEVICES, backendData, true, null);
			if(devices != null) {
				// Ids are separated by semicolons, so "abc;def" adds two ids, and the set drops
				// repeats.
				String[] deviceList = devices.split(";");
				if(deviceList != null) {
					for(int i = 0; i < deviceList.length; ++i) {
						testDevices.add(deviceList[i]);
					}
				}
			}
		}
	}

	// implementation of AdListener
	public void onReceiveAd(Ad ad) {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdListener: onReceivedAd() " + ad);
		}

		// Each callback forwards only the module id, which is how the receiving side tells modules
		// apart.
		AdManager.fireOnReceiveAd(moduleIdentifier);
	}

	// implementation of AdListener
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdListener: onFailedToReceiveAd() " + ad + " ErrorCode: " + error);
		}

		// Any code other than the three matched below, including null, is reported as unknown.
		AdTypes.AdErrors errorCode = AdTypes.AdErrors.AD_ERROR_UNKNOWN;
		if(error == AdRequest.ErrorCode.NETWORK_ERROR) {
			errorCode = AdTypes.AdErrors.AD_ERROR_NETWORK;
		} else if(error == AdRequest.ErrorCode.NO_FILL) {
			errorCode = AdTypes.AdErrors.AD_ERROR_NO_FILL;
		} else if(error == AdRequest.ErrorCode.INVALID_REQUEST) {
			errorCode = AdTypes.AdErrors.AD_ERROR_INVALID_REQUEST;
		}

		// AdManager sends the enum's ordinal to native code.
		AdManager.fireOnFailedToReceiveAd(moduleIdentifier, errorCode);
	}

	// implementation of AdListener
	public void onDismissScreen(Ad ad) {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdListener: onDismissScreen() " + ad);
		}
		AdManager.fireOnDismissAd(moduleIdentifier);
	}

	// implementation of AdListener
	public void onLeaveApplication(Ad ad) {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdListener: onLeaveApplication() " + ad);
		}
		AdManager.fireOnLeaveApplication(moduleIdentifier);
	}

	// implementation of AdListener
	public void onPresentScreen(Ad ad) {
		if(AdManager.enableLogs) {
			Log.i(AdManager.TAG, "AdListener: onPresentScreen() " + ad);
		}
		AdManager.fireOnPresentAd(moduleIdentifier);
	}
}
