package com.mileno.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the keyguard lock that SenseScreen disables while it shows.
 */
public class KeyGuardLocker {
	private static KeyGuardLocker instance;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;

	private KeyGuardLocker(Context context) {
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public static synchronized KeyGuardLocker getInstance(Context context) {
		if (instance == null) {
			instance = new KeyGuardLocker(context.getApplicationContext());
		}
		return instance;
	}

	public KeyguardManager.KeyguardLock getNewKeyGuard() {
		keyguardLock = keyguardManager.newKeyguardLock("mileno");
		return keyguardLock;
	}

	public void disableKeyGuard() {
		keyguardLock.disableKeyguard();
	}
}
