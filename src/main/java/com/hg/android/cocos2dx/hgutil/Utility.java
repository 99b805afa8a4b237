package com.hg.android.cocos2dx.hgutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Reads the typed properties that the game hands to the managers, and the install's user id.
 */
public class Utility {
	public static final String TAG = "Utility";

	private interface Parser<T> {
		T parse(String value);
	}

	/**
	 * The key's value parsed by the parser, or defaultValue when the key is absent or its value
	 * does not parse. Unless silent, the fall-back is logged.
	 */
	private static <T> T getProperty(String key, HashMap<String, String> data, boolean silent, T defaultValue, Parser<T> parser) {
		String value = data != null ? data.get(key) : null;
		if (value != null) {
			try {
				return parser.parse(value);
			} catch (IllegalArgumentException e) {
				// falls back to the default below
			}
		}
		if (!silent) {
			Log.w(TAG, "Property " + key + " is missing or invalid (" + value + "), using " + defaultValue);
		}
		return defaultValue;
	}

	public static String getStringProperty(String key, HashMap<String, String> data, boolean silent, String defaultValue) {
		return getProperty(key, data, silent, defaultValue, value -> value);
	}

	public static int getIntegerProperty(String key, HashMap<String, String> data, boolean silent, int defaultValue) {
		return getProperty(key, data, silent, defaultValue, Integer::valueOf);
	}

	public static float getFloatProperty(String key, HashMap<String, String> data, boolean silent, float defaultValue) {
		return getProperty(key, data, silent, defaultValue, Float::valueOf);
	}

	public static boolean getBooleanProperty(String key, HashMap<String, String> data, boolean silent, boolean defaultValue) {
		return getProperty(key, data, silent, defaultValue, value -> {
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
				throw new IllegalArgumentException(value);
			}
			return Boolean.valueOf(value);
		});
	}

	/**
	 * One random id per install, made on first use and kept in the app's preferences.
	 */
	public static String getUuid() {
		SharedPreferences preferences = Cocos2dxActivity.getContext().getSharedPreferences("hgutil", Context.MODE_PRIVATE);
		String uuid = preferences.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
