package com.hg.android.cocos2dx.hgutil;

/**
 * A module whose credits SupersonicCurrencyUpdate asks the game's currency server for.
 */
public interface SupersonicCurrencyUpdateListener {
	public String getUserIdentifier();
	public String getApplicationName();
	public void onReceivedCurrency(int amount);
}
