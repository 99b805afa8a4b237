/*
 * Keeps one DialogBackend per module id, created by class name through AdManager.createBackend,
 * passes the game's dialog requests to it and reports button clicks to native code.
 */
package com.hg.android.cocos2dx.hgutil;

import java.util.HashMap;

/**
 * Static registry from module id to dialog backend, built like AdManager. Calls with an unknown id
 * do nothing.
 */
public class DialogManager {
	private static HashMap<String, DialogBackend> backends = new HashMap<String, DialogBackend>();

	public static void init(String moduleType, String moduleId, HashMap<String, String> backendData) {
		DialogBackend backend = AdManager.createBackend(moduleType, DialogBackend.class);
		if (backend != null) {
			// Registered before init runs, so the backend is already reachable under its id during
			// its own init.
			backends.put(moduleId, backend);
			backend.init(moduleId, backendData);
		}
	}

	public static void dispose(String moduleId) {
		// Removed before dispose, so later calls with this id do nothing.
		DialogBackend backend = backends.remove(moduleId);
		if (backend != null) {
			backend.dispose(moduleId);
		}
	}

	public static void requestDialog(String moduleId, int requestType) {
		DialogBackend backend = backends.get(moduleId);
		if (backend != null) {
			backend.requestDialog(requestType, moduleId);
		}
	}

	/**
	 * button: 0 = like, 1 = back (DialogBackendFacebookLike).
	 */
	public static void fireOnDialogButtonClicked(String moduleIdentifier, int button) {
		jniFireOnDialogButtonClicked(moduleIdentifier, button);
	}

	private static native void jniFireOnDialogButtonClicked(String moduleIdentifier, int button);
}
