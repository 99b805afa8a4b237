/*
 * Wraps the Supersonic Ads brand connect SDK as an interstitial backend. init only reads settings.
 * Each requestInterstitial initializes brand connect on the UI thread, and the SDK's init
 * callbacks set hasOffersReady and report either a rewarded ad with its first-ad credits or a
 * failure. After an ad finishes, the class asks SupersonicCurrencyUpdate for the earned currency
 * and forwards the amount as a reward. A static retainCount shared by all instances makes dispose
 * release the SDK agent only once the last initialized instance is disposed.
 */
package com.hg.android.cocos2dx.hgutil;

import android.app.Activity;
import android.util.Log;

import com.supersonicads.sdk.android.BrandConnectParameters;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InterstitialBackendSuperSonic implements InterstitialBackend, OnBrandConnectStateChangedListener, SupersonicCurrencyUpdateListener
{
	/**
	 * Each init adds one and each dispose subtracts one. With two modules, the first dispose
	 * leaves 1 and keeps the agent; the second reaches 0 and releases it.
	 */
	private static int retainCount = 0;

	public static final String BACKEND_KEY_APPLICATION_IDENTIFIER	= "supersonic.application.identifier";
	public static final String BACKEND_KEY_APPLICATION_NAME			= "supersonic.application.name";
	public static final String BACKEND_KEY_ENABLE_TESTMODE			= "supersonic.debug.testmode";
	
	private String  moduleIdentifier;
	private String  applicationIdentifier;
	private String  userIdentifier;
	private String  applicationName;
	private boolean testModeEnabled;
	/**
	 * Set only by onInitSuccess. It is cleared by onInitFail and noMoreOffers but not by showing
	 * an ad.
	 */
	private boolean hasOffersReady;
	
	@Override
	public void init(String moduleId, HashMap<String, String> backendData)
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSuperSonic: init(" + moduleId + ")");
		
		retainCount++;
		
		moduleIdentifier	= moduleId;
		hasOffersReady		= false;
		
		applicationIdentifier	= Utility.getStringProperty( moduleId + "." + BACKEND_KEY_APPLICATION_IDENTIFIER,	 backendData, true, null);
		// Used here for logging only. The id actually sent to the SDK comes from
		// getUserIdentifier, which substitutes a fixed name in test mode.
		userIdentifier			= Utility.getUuid();
		testModeEnabled			= Utility.getBooleanProperty(moduleId + "." + BACKEND_KEY_ENABLE_TESTMODE,			 backendData, true, false);
		// moduleIdentifier was assigned from moduleId just above, so this lookup uses the same
		// prefix as the others.
		applicationName			= Utility.getStringProperty( moduleIdentifier + "." + BACKEND_KEY_APPLICATION_NAME,	 backendData, true, null);
		
		if (InterstitialManager.enableLogs)
		{
			Log.i("InterstitialManager", "InterstitialBackendSuperSonic: ApplicationID: " + applicationIdentifier);
			Log.i("InterstitialManager", "InterstitialBackendSuperSonic: UserID       : " + userIdentifier);
			Log.i("InterstitialManager", "InterstitialBackendSuperSonic: Testmode     : " + testModeEnabled);
		}
	}


	@Override
	public void dispose()
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSuperSonic: dispose()");
		
		retainCount--;
		if (retainCount == 0)
		{
			final Activity activity = Cocos2dxActivity.getInstance();
			
			// The release runs on the UI thread, matching the thread used for the agent's other
			// calls.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					SupersonicAdsPublisherAgent adsAgent = SupersonicAdsPublisherAgent.getInstance();
					adsAgent.release(Cocos2dxActivity.getInstance());
				}
			});
		}
		
	}


	@Override
	public void requestInterstitial()
	{
		final Activity activity = Cocos2dxActivity.getInstance();
		
		activity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run()
			{
				if (InterstitialManager.enableLogs)
				{
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: requestInterstitial()");
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: ApplicationID: " + applicationIdentifier);
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: UserID       : " + userIdentifier);
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: Testmode     : " + testModeEnabled);
				}
				
				// The extra parameter map stays null unless test mode is on; in test mode it asks
				// for demo campaigns.
				HashMap<String, String> hashMap = null;
				if (testModeEnabled)
				{
					hashMap = new HashMap<String, String>();
					hashMap.put("demoCampaigns", "1");
				}
				
				String userId = getUserIdentifier();
				SupersonicAdsPublisherAgent adsAgent = SupersonicAdsPublisherAgent.getInstance();
				// Initialization is repeated on every request. The outcome arrives through
				// onInitSuccess or onInitFail rather than being returned here.
				adsAgent.initializeBrandConnnect(Cocos2dxActivity.getInstance(), applicationIdentifier, userId, InterstitialBackendSuperSonic.this, false, hashMap);
			}
		});
		
	}


	@Override
	public boolean isInterstitialReady()
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSuperSonic: isInterstitialReady(): " + hasOffersReady);
		
		return hasOffersReady;
	}


	@Override
	public void showInterstitial()
	{
		// hasOffersReady is not checked here, and no dismissal event is fired; the reward path
		// starts from onAdFinished.
		final Activity activity = Cocos2dxActivity.getInstance();
			
		activity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run()
			{
				if (InterstitialManager.enableLogs)
				{
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: showInterstitial()");
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: ApplicationID: " + applicationIdentifier);
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: UserID       : " + userIdentifier);
					Log.i("InterstitialManager", "InterstitialBackendSuperSonic: Testmode     : " + testModeEnabled);
				}
				
				SupersonicAdsPublisherAgent adsAgent = SupersonicAdsPublisherAgent.getInstance();
				adsAgent.showBrandConnect(Cocos2dxActivity.getInstance());
			}
		});
	}

	// implementation of OnBrandConnectStateChangedListener
	@Override
	public void onInitSuccess(BrandConnectParameters campaign)
	{
		if (InterstitialManager.enableLogs)
		{
			Log.i("InterstitialManager", "InterstitialBackendSuperSonic: onInitSuccess()");
			Log.i("InterstitialManager", "InterstitialBackendSuperSonic: Available Ads   : " + campaign.getAvailableAds());
			Log.i("InterstitialManager", "InterstitialBackendSuperSonic: Total Credits   : " + campaign.getTotalCredits());
			Log.i("InterstitialManager", "InterstitialBackendSuperSonic: First Ad Credits: " + campaign.getFirstAdCredit());
		}
		
		// Readiness depends only on the ad count. For example, 0 available ads reports no fill,
		// while 3 ads report a rewarded interstitial worth the first ad's credit.
		hasOffersReady = campaign.getAvailableAds() > 0;
		if (hasOffersReady)
		{
			InterstitialManager.fireOnRewardedInterstitialReceived(moduleIdentifier, campaign.getFirstAdCredit());
		} else
		{
			InterstitialManager.fireOnFailedToReceiveInterstitial(moduleIdentifier, InterstitialTypes.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);
		}
	}

	@Override
	public void onInitFail(int errorId, String description)
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSuperSonic: onInitFail(errorId = " + errorId + " description = " + description + ")" );
		
		hasOffersReady = false;
		// An init failure is reported as an unknown error, unlike the no-fill error used when zero
		// ads are available.
		InterstitialManager.fireOnFailedToReceiveInterstitial(moduleIdentifier, InterstitialTypes.InterstitialErrors.INTERSTITIAL_ERROR_UNKNOWN);
	}

	@Override
	public void onAdFinished(String campaignName, int receivedCredits)
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSuperSonic: onAdFinished(campaignName = " + campaignName + " receivedCredits = " + receivedCredits + ")");
	
		// receivedCredits is only logged. The reward amount comes from the currency update, which
		// calls onReceivedCurrency.
		SupersonicCurrencyUpdate.sharedInstance().registerCurrencyUpdateListener(this);
		SupersonicCurrencyUpdate.sharedInstance().requestCurrencyUpdate();
	}

	@Override
	public void noMoreOffers()
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSuperSonic: noMoreOffers()");
		// Only the flag changes here; the game receives no event when offers run out.
		hasOffersReady = false;
	}
	// end OnBrandConnectStateChangedListener
	
	// implementation of SupersonicCurrencyUpdateListener
	@Override
	public String getUserIdentifier()
	{
		// Test mode uses a fixed user name; otherwise this returns the same UUID that init stored
		// in userIdentifier.
		return (testModeEnabled ? "ExampleStudio" : Utility.getUuid());
	}

	@Override
	public String getApplicationName()
	{
		return applicationName;
	}

	@Override
	public void onReceivedCurrency(int amount)
	{
		// The amount is forwarded unchanged, with no check for zero or negative values.
		InterstitialManager.fireOnRewardedInterstitialFinished(moduleIdentifier, amount);
	}
	// end SupersonicCurrencyUpdateListener
}
