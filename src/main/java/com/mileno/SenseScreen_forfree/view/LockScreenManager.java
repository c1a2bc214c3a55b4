package com.mileno.SenseScreen_forfree.view;

import android.app.Activity;

/**
 * Makes the lock screen view that SenseScreen shows.
 */
public class LockScreenManager {
	Activity activity;

	public LockScreenManager(Activity activity) {
		this.activity = activity;
	}

	public LockScreen createLockscreen() {
		return new LockScreen(activity);
	}
}
