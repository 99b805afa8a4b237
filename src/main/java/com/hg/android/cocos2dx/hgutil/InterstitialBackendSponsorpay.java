/*
 * Adapts the SponsorPay SDK's brand engage video offers to the game's interstitial backend
 * contract. init reads the application identifier and security token and registers for activity
 * results. It then starts the SDK on the UI thread and keeps the returned credentials string,
 * which requestInterstitial later hands back to the SDK. The SDK's offer callbacks set or clear
 * interstitialIntent, which isInterstitialReady reports and showInterstitial launches under the
 * registered request code. When that activity returns with a finished engagement, the class asks
 * for a currency update and turns a positive coin delta into a reward event.
 */
package com.hg.android.cocos2dx.hgutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.sdk.android.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.sdk.android.utils.SponsorPayLogger;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InterstitialBackendSponsorpay implements InterstitialBackend, IActivityResultListener, SPBrandEngageRequestListener, SponsorpayCurrencyUpdateListener
{
	/**
	 * Both keys are looked up with the module id and a dot in front, so module "sp1" reads
	 * "sp1.sponsorpay.application.identifier".
	 */
	public static final String BACKEND_KEY_APPLICATION_IDENTIFIER	= "sponsorpay.application.identifier";
	public static final String BACKEND_KEY_SECURITY_TOKEN			= "sponsorpay.security.token";
	
	private String	moduleIdentifier;
	/**
	 * Filled in on the UI thread by init's runnable, not during init itself. requestInterstitial
	 * also runs its SDK call on the UI thread, so a request made after init sees the value
	 * SponsorPay.start returned.
	 */
	private String	credentials;
	/**
	 * Request code handed out by PluginRegistry. onActivityResult compares against it so it can
	 * ignore results from other activities.
	 */
	private int		interstitialRequestCode;
	/**
	 * Null means nothing can be shown. Only onSPBrandEngageOffersAvailable sets it; every failure
	 * path and each activity result clear it.
	 */
	private Intent	interstitialIntent;
	
	
	@Override
	public void init(final String moduleId, HashMap<String, String> backendData)
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: init(" + moduleId + ")");
		
		final String appId			= Utility.getStringProperty(moduleId + "." + BACKEND_KEY_APPLICATION_IDENTIFIER, backendData, true, null);
		final String securityToken	= Utility.getStringProperty(moduleId + "." + BACKEND_KEY_SECURITY_TOKEN,		  backendData, true, null);
		
		// Both values are checked before any listener is registered, so an init that throws leaves
		// no registration behind.
		if (appId == null)
			throw new IllegalArgumentException("InterstitialBackendSponsorpay: Invalid application identifier. Use " + BACKEND_KEY_APPLICATION_IDENTIFIER + " to set a valid identifier");
		
		if (securityToken == null)
			throw new IllegalArgumentException("InterstitialBackendSponsorpay: Invalid security token. Use " + BACKEND_KEY_SECURITY_TOKEN + " to set a valid token");

		if (InterstitialManager.enableLogs)
		{
			Log.i("InterstitialManager", "InterstitialBackendSponsorpay: ApplicationID : " + appId);
			Log.i("InterstitialManager", "InterstitialBackendSponsorpay: Security Token: <hidden>");
			
			SponsorPayLogger.enableLogging(true);
		}
		
		moduleIdentifier = moduleId;
		
		// Registered before the SDK is started and released again in dispose under the same code.
		interstitialRequestCode	= PluginRegistry.registerActivityResultListener(this);
		
		Activity activity = Cocos2dxActivity.getInstance();
		activity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run()
			{
				// The device UUID from Utility serves as the SDK user id.
				credentials = SponsorPay.start(appId, Utility.getUuid(), securityToken, Cocos2dxActivity.getContext());
				// The SDK's own reward notification is turned off, so rewards reach the game only
				// through the currency callback below.
				SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);
			}
		});
	}


	@Override
	public void dispose()
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: dispose(" + moduleIdentifier + ")");
				
		SponsorpayCurrencyUpdate.sharedInstance().unregisterCurrencyUpdateListener(this);
		PluginRegistry.unregisterActivityResultListener(interstitialRequestCode);
	}


	@Override
	public void requestInterstitial()
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: requestInterstitial(" + moduleIdentifier + ")");
		
		// A stale intent from an earlier request is dropped, so isInterstitialReady answers false
		// until the SDK calls back.
		interstitialIntent = null;
		
		final String currencyName = null;
		
		Activity activity = Cocos2dxActivity.getInstance();
		activity.runOnUiThread(new Runnable()
		{				
			@Override
			public void run()
			{
				// This instance is passed for both listener parameters, with a null currency name.
				// A false result means no callback will set the intent, so a no-fill failure is
				// reported at once.
				boolean canUseSDK = SponsorPayPublisher.getIntentForMBEActivity(credentials,
																				Cocos2dxActivity.getInstance(),
																				InterstitialBackendSponsorpay.this,
																				currencyName,
																				null,
																				InterstitialBackendSponsorpay.this);
				
				if (!canUseSDK)
					InterstitialManager.fireOnFailedToReceiveInterstitial(moduleIdentifier, InterstitialTypes.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);
			}
		});
		
	}


	@Override
	public boolean isInterstitialReady()
	{
		boolean result = interstitialIntent != null;
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: isInterstitialReady(" + moduleIdentifier + "): " + result);
		
		return result;
	}


	@Override
	public void showInterstitial()
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: showInterstitial(" + moduleIdentifier + ")");
		
		if (interstitialIntent != null)
		{
			// startActivityForResult() has to be called from the main thread
			final Activity activity = Cocos2dxActivity.getInstance();
			activity.runOnUiThread(new Runnable()
			{				
				@Override
				public void run()
				{
					activity.startActivityForResult(interstitialIntent, interstitialRequestCode);
				}
			});
			
		} else // nothing to show, so just notify the game that the interstitial is gone
		{
			InterstitialManager.fireOnInterstitialDismissed(moduleIdentifier);
		}
	}


	@Override
	public void onSPBrandEngageError(String errorMessage)
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: onSPBrandEngageError(" + moduleIdentifier + "): " + errorMessage);
		
		interstitialIntent = null;
		// SDK errors are reported to the game as no fill, the same as having no offers.
		InterstitialManager.fireOnFailedToReceiveInterstitial(moduleIdentifier, InterstitialTypes.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);
	}


	@Override
	public void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity)
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: onSPBrandEngageOffersAvailable(" + moduleIdentifier + ")");
		
		interstitialIntent = spBrandEngageActivity;
		InterstitialManager.fireOnInterstitialReceived(moduleIdentifier);	
	}


	@Override
	public void onSPBrandEngageOffersNotAvailable()
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: onSPBrandEngageOffersNotAvailable(" + moduleIdentifier + ")");
		
		interstitialIntent = null;
		InterstitialManager.fireOnFailedToReceiveInterstitial(moduleIdentifier, InterstitialTypes.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);	
	}


	@Override
	public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response)
	{
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: onSPCurrencyDeltaReceived(" + moduleIdentifier + "): " + response.getDeltaOfCoins());
		
		// The delta is truncated to an int, so 2.7 coins become a reward of 2. A zero or negative
		// delta fires no event at all.
		if (response.getDeltaOfCoins() > 0.0)
			InterstitialManager.fireOnRewardedInterstitialFinished(moduleIdentifier, (int) response.getDeltaOfCoins());
	}


	@Override
	public void onSPCurrencyServerError(CurrencyServerAbstractResponse response)
	{
		// Only logged, so after a server error the game gets no reward event for that engagement.
		if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay: onSPCurrencyServerError(" + moduleIdentifier + "): " + response.getErrorMessage());
	}


	@Override
	public String getCredentials()
	{
		return credentials;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results carrying any other request code belong to other listeners and are ignored
		// entirely.
		if (requestCode == interstitialRequestCode)
		{
			if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay(" + moduleIdentifier + ") : onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
			
			// The intent is cleared after any result, so each offer is shown at most once and a
			// new requestInterstitial is needed before the next one.
			interstitialIntent = null;
			
			if (data != null)
			{
				Bundle b = data.getExtras();
				
				if (b != null)
				{
					String engagementStatus = b.getString("ENGAGEMENT_STATUS");
					
					if (InterstitialManager.enableLogs) Log.i("InterstitialManager", "InterstitialBackendSponsorpay(" + moduleIdentifier + ") : Engagement Status: " + engagementStatus);
					
					// Only the "CLOSE_FINISHED" status starts a reward check. With any other
					// status, a missing status or a missing extras bundle, the activity is just
					// dismissed.
					if ("CLOSE_FINISHED".equals(engagementStatus))
					{
						// The listener is registered before the update is requested so the
						// response can reach onSPCurrencyDeltaReceived.
						SponsorpayCurrencyUpdate.sharedInstance().registerCurrencyUpdateListener(this);
						SponsorpayCurrencyUpdate.sharedInstance().requestCurrencyUpdate();
					}
				}
			}
			
			// Fired for every matching result whatever its status, and right after the currency
			// request is started. A reward, if any, arrives separately through the currency
			// callback.
			InterstitialManager.fireOnInterstitialDismissed(moduleIdentifier);
		}
	}
}
