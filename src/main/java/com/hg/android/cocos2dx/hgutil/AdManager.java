/*
 * Keeps a static map from module id to the ad backend built for it and routes each per-module call
 * to that backend, ignoring ids with no entry. init first reads the shared scale factor and log
 * flag. It then builds the backend by reflection from a class name, registers it and calls its
 * init. dispose removes the entry before the backend tears down. The class also turns PositionData
 * into RelativeLayout rules and padding, and forwards ad events from backends to native code.
 */
package com.hg.android.cocos2dx.hgutil;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class AdManager {
	public static final String TAG = "AdManager";

	/**
	 * Holds the anchor bits plus margins and borders; every value except anchor is multiplied by
	 * the current cocos2dScaleFactor at construction, so it must be built after init sets the
	 * factor.
	 */
	public static class PositionData
	{
		public int anchor;
		public int marginLeft;
		public int marginTop;
		public int marginRight;
		public int marginBottom;
		public int borderX;
		public int borderY;

		public PositionData(int anchor, int mLeft, int mTop, int mRight, int mBottom, int borderX, int borderY) {
			this.anchor = anchor;
			// The scaled value is truncated: a margin of 5 at factor 1.5 gives 7.5, stored as 7.
			marginLeft = (int)(mLeft * cocos2dScaleFactor);
			marginTop = (int)(mTop * cocos2dScaleFactor);
			marginRight = (int)(mRight * cocos2dScaleFactor);
			marginBottom = (int)(mBottom * cocos2dScaleFactor);
			this.borderX = (int)(borderX * cocos2dScaleFactor);
			this.borderY = (int)(borderY * cocos2dScaleFactor);
		}

		public String toString() {
			StringBuilder output = new StringBuilder();

			output.append("Anchor: ").append(anchor);
			output.append(" Margin L/R").append(marginLeft).append("/").append(marginRight);
			output.append(" Margin T/B").append(marginTop).append("/").append(marginBottom);
			output.append(" Border X/Y").append(borderX).append("/").append(borderY);

			return output.toString();
		}
	}

	/**
	 * Global, and each init overwrites it from its own data, so the last module's setting applies
	 * to all modules.
	 */
	public static boolean enableLogs = false;

	private static HashMap<String, AdBackend> backends = new HashMap<String, AdBackend>();
	/**
	 * Shared by all modules and read by the PositionData constructor; each init overwrites it.
	 */
	private static float cocos2dScaleFactor = 1.0f;

	public static void init(String moduleType, String moduleId, HashMap<String, String> backendData) {
		// Set before backend.init, because the backend builds its PositionData from this factor.
		cocos2dScaleFactor = Utility.getFloatProperty("admanager.internal.cocos2d.scalefactor", backendData, false, 1.0f);
		enableLogs = Utility.getBooleanProperty("admanager.debug.logs", backendData, true, false);

		AdBackend backend = createBackend(moduleType, AdBackend.class);
		if(backend != null) {
			// An existing entry with the same id is replaced in the map.
			backends.put(moduleId, backend);
			backend.init(moduleId, backendData);
		}
	}

	public static void dispose(String moduleId) {
		// Removing the entry first means later calls for this id find nothing while the backend
		// tears down.
		AdBackend backend = backends.remove(moduleId);
		if(backend != null) {
			backend.dispose();
		}
	}

	public static void requestAd(String moduleId) {
		AdBackend backend = backends.get(moduleId);
		if(backend != null) {
			backend.requestAd();
		}
	}

	public static void setAdVisibility(String moduleId, boolean visibility) {
		AdBackend backend = backends.get(moduleId);
		if(backend != null) {
			backend.setAdVisibility(visibility);
		}
	}

	public static void requestOfflineBanner(String moduleId, boolean visibility) {
		AdBackend backend = backends.get(moduleId);
		if(backend != null) {
			backend.requestOfflineBanner(visibility);
		}
	}

	public static void setOfflineBannerVisibility(String moduleId, boolean visibility) {
		AdBackend backend = backends.get(moduleId);
		if(backend != null) {
			backend.setOfflineBannerVisibility(visibility);
		}
	}

	public static int getAdWidth(String moduleId) {
		AdBackend backend = backends.get(moduleId);
		if(backend != null) {
			return backend.getAdWidth();
		}

		// Unknown module ids report a size of 0.
		return 0;
	}

	public static int getAdHeight(String moduleId) {
		AdBackend backend = backends.get(moduleId);
		if(backend != null) {
			return backend.getAdHeight();
		}

		return 0;
	}

	public static float getCocos2DScreenScale() {
		return cocos2dScaleFactor;
	}

	/**
	 * Also builds InterstitialManager's and DialogManager's backends, each checked against its
	 * own backendType.
	 */
	static <T> T createBackend(String moduleType, Class<T> backendType) {
		T backend = null;
		try {
			// moduleType is a fully qualified class name with a public no-arg constructor. Any
			// failure is printed and yields null, so init registers nothing. A class that does not
			// implement backendType fails at the cast of newInstance's result.
			Class<?> backendClass = Class.forName(moduleType);
			backend = backendType.cast(backendClass.newInstance());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch(ClassCastException e) {
			e.printStackTrace();
		}

		return backend;
	}

	/**
	 * Builds wrap-content params but does not attach them; callers pass the result to addView.
	 * Margins go on as view padding, which enlarges the wrapped view rather than moving it.
	 */
	public static RelativeLayout.LayoutParams setLayoutParams(View view, PositionData posData) {
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Without position data the view sits at the top, centred horizontally, and its padding is
		// left unchanged.
		if(posData == null) {
			layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			// Left wins when both the left and right bits are set, and top wins over bottom; with
			// neither bit on an axis, the view is centred on it. Example: 0x24 gives left and
			// bottom.
			int anchor = posData.anchor;

			// Anchor bits: 4 = left, 8 = right, 0x10 = top, 0x20 = bottom
			if ((anchor & 4) == 4) {
				layParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if((anchor & 8) == 8) {
				layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			if ((anchor & 0x10) == 0x10) {
				layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else if((anchor & 0x20) == 0x20) {
				layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				layParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			view.setPadding(posData.marginLeft, posData.marginTop, posData.marginRight, posData.marginBottom);
		}

		return layParams;
	}

	public static void fireOnFailedToReceiveAd(String moduleIdentifier, AdTypes.AdErrors errorCode) {
		// Only the ordinal is sent, so the native side depends on the order of the AdErrors
		// constants.
		jniFireOnFailedToReceiveAd(moduleIdentifier, errorCode.ordinal());
	}

	public static void fireOnReceiveAd(String moduleIdentifier) {
		jniFireOnReceiveAd(moduleIdentifier);
	}

	public static void fireOnPresentAd(String moduleIdentifier) {
		jniFireOnPresentAd(moduleIdentifier);
	}

	public static void fireOnDismissAd(String moduleIdentifier) {
		jniFireOnDismissAd(moduleIdentifier);
	}

	public static void fireOnLeaveApplication(String moduleIdentifier) {
		jniFireOnLeaveApplication(moduleIdentifier);
	}

	/**
	 * Implemented in native code, whose library must be loaded before any event fires, or the call
	 * throws UnsatisfiedLinkError.
	 */
	private static native void jniFireOnFailedToReceiveAd(String moduleIdentifier, int errorCode);
	private static native void jniFireOnReceiveAd(String moduleIdentifier);
	private static native void jniFireOnPresentAd(String moduleIdentifier);
	private static native void jniFireOnDismissAd(String moduleIdentifier);
	private static native void jniFireOnLeaveApplication(String moduleIdentifier);
}
