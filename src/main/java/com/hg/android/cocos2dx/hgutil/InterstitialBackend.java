package com.hg.android.cocos2dx.hgutil;

import java.util.HashMap;

/**
 * One interstitial module, created by InterstitialManager from its class name and driven through
 * InterstitialManager's static calls.
 */
public interface InterstitialBackend {
	public void init(String moduleId, HashMap<String, String> backendData);
	public void dispose();
	public void requestInterstitial();
	public boolean isInterstitialReady();
	public void showInterstitial();
}
