/*
 * Stand-in for the SponsorPay SDK (ad services are not rebuilt here): start gives the credentials
 * token of an app id and user, which the publisher calls take.
 */
package com.sponsorpay.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SponsorPay {
	private static final Map<String, String> users = new HashMap<String, String>();

	public static synchronized String start(String appId, String userId, String securityToken, Context context) {
		String credentials = appId + ":" + userId;
		users.put(credentials, userId);
		return credentials;
	}

	/** The user that the credentials were given for, or null for unknown credentials. */
	public static synchronized String userOf(String credentials) {
		return users.get(credentials);
	}
}
