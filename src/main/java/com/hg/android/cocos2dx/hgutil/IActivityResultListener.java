package com.hg.android.cocos2dx.hgutil;

import android.content.Intent;

/**
 * Receives every activity result of the running activity; each listener picks its own request code.
 */
public interface IActivityResultListener {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
