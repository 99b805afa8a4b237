package com.hg.android.cocos2dx.hgutil;

import java.util.HashMap;

/**
 * One dialog module, created by DialogManager from its class name and driven through
 * DialogManager's static calls.
 */
public abstract class DialogBackend {
	public void init(String moduleId, HashMap<String, String> backendData) {
	}

	public abstract void dispose(String moduleId);

	public abstract void requestDialog(int requestType, String moduleId);
}
