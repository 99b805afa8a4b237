package com.hg.android.cocos2dx.hgutil;

public class AdTypes {
	public enum AdType {
		AD_TYPE_BANNER,
		AD_TYPE_TABLET,
		AD_TYPE_LEADERBOARD
	}

	/**
	 * The native side receives the ordinal, so the order is part of its interface.
	 */
	public enum AdErrors {
		AD_ERROR_UNKNOWN,
		AD_ERROR_NETWORK,
		AD_ERROR_NO_FILL,
		AD_ERROR_INVALID_REQUEST
	}
}
