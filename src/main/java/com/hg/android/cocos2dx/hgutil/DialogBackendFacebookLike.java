/*
 * Shows a two-button alert dialog whose texts and target URL come from per-module backend data,
 * and reports the choice to DialogManager. init reads the settings once, and requestDialog builds
 * and shows a new dialog on the UI thread on each call. The like button reports index 0 and opens
 * the URL with an ACTION_VIEW intent. The back button and a cancel both report index 1.
 */
package com.hg.android.cocos2dx.hgutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DialogBackendFacebookLike extends DialogBackend {
	private String dialogTitle;
	private String dialogMessage;
	private String dialogBackButton;
	private String dialogLikeButton;
	/**
	 * Parsed once in init, so backend data that changes after init is not seen.
	 */
	private Uri facebookUrl;

	private static final String BACKEND_KEY_TITLE = "facebook.title";
	private static final String BACKEND_KEY_MESSAGE = "facebook.message";
	private static final String BACKEND_KEY_BACK_BUTTON = "facebook.back.button";
	private static final String BACKEND_KEY_LIKE_BUTTON = "facebook.like.button";
	private static final String BACKEND_KEY_LIKE_URL = "facebook.like.url";

	@Override
	public void init(String moduleId, HashMap<String, String> backendData) {
		super.init(moduleId, backendData);

		// Keys are prefixed with the module id; for example, module "like" reads
		// "like.facebook.title".
		dialogTitle = Utility.getStringProperty(moduleId + "." + BACKEND_KEY_TITLE, backendData, true, "");
		dialogMessage =  Utility.getStringProperty(moduleId + "." + BACKEND_KEY_MESSAGE, backendData, true, "");
		dialogBackButton =  Utility.getStringProperty(moduleId + "." + BACKEND_KEY_BACK_BUTTON, backendData, true, "");
		dialogLikeButton =  Utility.getStringProperty(moduleId + "." + BACKEND_KEY_LIKE_BUTTON, backendData, true, "");
		String url =  Utility.getStringProperty(moduleId + "." + BACKEND_KEY_LIKE_URL, backendData, true, "");
		facebookUrl = Uri.parse(url);
	}

	@Override
	public void dispose(String moduleIdentifier) {
	}

	@Override
	public void requestDialog(int requestType, final String moduleIdentifier) {
		final Activity activity = Cocos2dxActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Cocos2dxActivity.getContext());

				dialog.setTitle(dialogTitle);
				dialog.setMessage(dialogMessage);

				// The back text goes on the positive button and the like text on the negative one,
				// so the choice is told by the index sent to DialogManager, not by the button
				// slot.
				dialog.setPositiveButton(dialogBackButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onBackClicked(moduleIdentifier);
					}
				});

				dialog.setNegativeButton(dialogLikeButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onLikeClicked(moduleIdentifier);
					}
				});

				// A cancelled dialog is reported the same as the back button, index 1, so closing
				// it without a button still sends a result.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onBackClicked(moduleIdentifier);
					}
				});

				dialog.create();
				dialog.show();
			}
		});
	}

	private void onLikeClicked(String moduleIdentifier) {
		DialogManager.fireOnDialogButtonClicked(moduleIdentifier, 0);
		Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, facebookUrl));
	}

	private void onBackClicked(String moduleIdentifier) {
		DialogManager.fireOnDialogButtonClicked(moduleIdentifier, 1);
	}
}
