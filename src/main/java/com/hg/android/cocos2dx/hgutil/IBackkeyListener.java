package com.hg.android.cocos2dx.hgutil;

/**
 * Asked in turn when the back key is pressed; returns true when it consumed the press.
 */
public interface IBackkeyListener {
	public boolean onBackPressed();
}
