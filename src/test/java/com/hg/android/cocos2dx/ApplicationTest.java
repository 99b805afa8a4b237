/*
 * Robolectric tests that run Application with a recording plug-in. They check the layout it shows,
 * the order in which lifecycle, result and back-key events reach the plug-in, and how
 * PluginRegistry gives out request codes. PluginRegistry's lists are static and outlive a test, so
 * each test unregisters all it registered.
 */
package com.hg.android.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hg.android.cocos2dx.hgutil.IActivityLifecycleListener;
import com.hg.android.cocos2dx.hgutil.IActivityResultListener;
import com.hg.android.cocos2dx.hgutil.IBackkeyListener;
import com.hg.android.cocos2dx.hgutil.PluginRegistry;
import com.hg.android.cocos2dx.hgutil.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
	/**
	 * Records every call it gets as a string in arrival order, so one list shows how all three
	 * kinds of event interleave; consumesBack is its answer to the back key.
	 */
	static class Recorder implements IActivityLifecycleListener, IBackkeyListener, IActivityResultListener {
		final List<String> calls = new ArrayList<String>();
		boolean consumesBack;

		public void onCreate() { calls.add("onCreate"); }
		public void onStart() { calls.add("onStart"); }
		public void onRestart() { calls.add("onRestart"); }
		public void onResume() { calls.add("onResume"); }
		public void onPause() { calls.add("onPause"); }
		public void onStop() { calls.add("onStop"); }
		public void onDestroy() { calls.add("onDestroy"); }

		public boolean onBackPressed() {
			calls.add("onBackPressed");
			return consumesBack;
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			calls.add("onActivityResult " + requestCode + " " + resultCode);
		}
	}

	@Test
	public void startsWithTheLayoutAndHandsItsEventsToThePlugins() {
		Recorder recorder = new Recorder();
		// Registered before the activity is built, so the recorder also sees onCreate.
		PluginRegistry.registerActivityLifecycleListener(recorder);
		PluginRegistry.registerBackkeyListener(recorder);
		int requestCode = PluginRegistry.registerActivityResultListener(recorder);

		// setup() takes the activity through create, start and resume, which gives the first three
		// entries expected below.
		ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
		Application activity = controller.get();
		assertSame(activity, Application.getInstance());
		assertSame(activity, Cocos2dxActivity.getContext());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The RelativeLayout from R.layout.main is the content view's first child.
		assertSame(activity.findViewById(R.id.layout), content.getChildAt(0));
		assertTrue(content.getChildAt(0) instanceof RelativeLayout);

		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW), requestCode);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// RESULT_OK is -1, which is why the recorded result entry ends in -1.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);

		recorder.consumesBack = true;
		// A consumed press keeps the activity running; the unconsumed press below reaches the base
		// class, which finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		recorder.consumesBack = false;
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// After restart, destroy is recorded alone, with no pause or stop before it.
		controller.pause().stop().restart().destroy();
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult " + requestCode + " -1",
				"onBackPressed", "onBackPressed", "onPause", "onStop", "onRestart", "onStart", "onDestroy"), recorder.calls);

		PluginRegistry.unregisterActivityLifecycleListener(recorder);
		PluginRegistry.unregisterBackkeyListener(recorder);
		// Result listeners are removed by request code, not by listener.
		PluginRegistry.unregisterActivityResultListener(requestCode);
	}

	@Test
	public void givesEachLiveResultListenerItsOwnRequestCode() {
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		int firstCode = PluginRegistry.registerActivityResultListener(first);
		int secondCode = PluginRegistry.registerActivityResultListener(second);
		assertNotEquals(firstCode, secondCode);

		PluginRegistry.unregisterActivityResultListener(firstCode);
		// With the first code freed, the lowest free code may be handed out again, for example 1
		// after codes 1 and 2, but never one still held, here secondCode.
		int thirdCode = PluginRegistry.registerActivityResultListener(new Recorder());
		assertNotEquals(secondCode, thirdCode);
		PluginRegistry.unregisterActivityResultListener(secondCode);
		PluginRegistry.unregisterActivityResultListener(thirdCode);
	}
}
