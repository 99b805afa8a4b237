/*
 * Drives DialogManager through its Facebook-like backend under Robolectric and checks what reaches
 * the game through NativeSide.events. Each test clears that shared list and starts an Application
 * activity. It then initialises a module by id, requests its dialog, and clicks or cancels the
 * AlertDialog that Robolectric recorded last.
 */
package com.hg.android.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.hg.android.cocos2dx.hgutil.DialogManager;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	/**
	 * DialogManager.init takes the backend as a class name. The second test shows that a name with
	 * no class, or a class that is not a backend, is ignored without an exception.
	 */
	private static final String LIKE = "com.hg.android.cocos2dx.hgutil.DialogBackendFacebookLike";

	private Application activity;

	@Before
	public void start() {
		NativeSide.events.clear();
		activity = Robolectric.buildActivity(Application.class).setup().get();
	}

	/**
	 * Returns whatever dialog was shown last, even if this request showed none. So a request that
	 * does nothing gives back the previous dialog, which the unknown-id check at the end relies
	 * on.
	 */
	private static AlertDialog request(String id) {
		DialogManager.requestDialog(id, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles the main looper after the click, so the work the dialog posted there has run before
	 * events or started activities are asserted.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void likeButtonReportsZeroAndOpensTheUrl() {
		DialogManager.init(LIKE, "like", NativeSide.moduleData("like", "facebook.title", "Like us", "facebook.message", "For new levels",
				"facebook.back.button", "Back", "facebook.like.button", "Like", "facebook.like.url", "http://example.com/game"));

		AlertDialog dialog = request("like");
		assertEquals("Like us", shadowOf(dialog).getTitle().toString());
		assertEquals("For new levels", shadowOf(dialog).getMessage().toString());
		assertEquals("Back", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Like", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);

		assertEquals(Arrays.asList("onDialogButtonClicked(like, 0)"), NativeSide.events);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/game", started.getDataString());
		DialogManager.dispose("like");
	}

	@Test
	public void backAndCancelReportOneAndUnknownIdsDoNothing() {
		DialogManager.init(LIKE, "rate", new HashMap<String, String>());
		AlertDialog dialog = request("rate");
		// With an empty settings map the test expects an empty title. Both Back and a cancel then
		// report button 1 and start no activity.
		assertEquals("", shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		request("rate").cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onDialogButtonClicked(rate, 1)", "onDialogButtonClicked(rate, 1)"), NativeSide.events);
		assertNull(shadowOf(activity).getNextStartedActivity());

		DialogManager.init("com.example.NoSuchBackend", "none", new HashMap<String, String>());
		DialogManager.init("java.lang.String", "wrong", new HashMap<String, String>());
		DialogManager.dispose("rate");
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		for (String id : new String[] { "none", "wrong", "rate" }) {
			assertSame(latest, request(id));
		}
	}
}
