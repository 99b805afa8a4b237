package com.hg.android.cocos2dx.hgutil;

import java.util.HashMap;

/**
 * One banner module, created by AdManager from its class name and driven through AdManager's
 * static calls.
 */
public interface AdBackend {
	public void init(String moduleIdentifier, HashMap<String, String> backendData);
	public void dispose();
	public void requestAd();
	public void setAdVisibility(boolean visibility);
	public void requestOfflineBanner(boolean visibility);
	public void setOfflineBannerVisibility(boolean visibility);
	public int getAdWidth();
	public int getAdHeight();
}
