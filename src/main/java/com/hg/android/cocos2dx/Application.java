/*
 * Runs the game on the cocos2d-x activity, shows the main layout and passes each activity event on
 * to the plug-ins held by PluginRegistry. On the way up (create, start, restart, resume) the base
 * class runs before the listeners. On the way down (pause, stop, destroy) the listeners run before
 * it, while the activity is still in its earlier state.
 */
package com.hg.android.cocos2dx;

import android.content.Intent;
import android.os.Bundle;

import com.hg.android.cocos2dx.hgutil.IActivityLifecycleListener;
import com.hg.android.cocos2dx.hgutil.PluginRegistry;
import com.hg.android.cocos2dx.hgutil.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Its RelativeLayout R.id.layout holds the views that the backends add, and
 * it hands its lifecycle, the back key and activity results to PluginRegistry's listeners.
 */
public class Application extends Cocos2dxActivity {

	public static Application getInstance() {
		// Casts the base class's shared instance, so it throws ClassCastException if the running
		// Cocos2dxActivity is of another class.
		return (Application) Cocos2dxActivity.getInstance();
	}

	public float getScreenDensity() {
		// Physical pixels per density-independent pixel, for example 1.5 on an hdpi screen.
		return getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the listeners' onCreate, so R.id.layout already exists when a backend adds
		// its views.
		setContentView(R.layout.main);
		for (IActivityLifecycleListener listener : PluginRegistry.getActivityLifecycleListeners()) {
			listener.onCreate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (IActivityLifecycleListener listener : PluginRegistry.getActivityLifecycleListeners()) {
			listener.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (IActivityLifecycleListener listener : PluginRegistry.getActivityLifecycleListeners()) {
			listener.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IActivityLifecycleListener listener : PluginRegistry.getActivityLifecycleListeners()) {
			listener.onResume();
		}
	}

	@Override
	protected void onPause() {
		for (IActivityLifecycleListener listener : PluginRegistry.getActivityLifecycleListeners()) {
			listener.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		for (IActivityLifecycleListener listener : PluginRegistry.getActivityLifecycleListeners()) {
			listener.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		for (IActivityLifecycleListener listener : PluginRegistry.getActivityLifecycleListeners()) {
			listener.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The activity's own back behaviour runs only when no listener consumed the press.
		if (!PluginRegistry.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every registered result listener gets every result, whatever its request code; each one
		// must check the code itself.
		PluginRegistry.onActivityResult(requestCode, resultCode, data);
	}
}
