package com.mileno.SenseScreen_forfree.view;

import android.content.res.Configuration;

/**
 * Adds screen transitions and unlock reporting to the host callback.
 */
public interface KeyguardScreenCallback extends KeyguardViewCallback {

    /**
     * Transition to the lock screen.
     */
    void goToLockScreen();

    /**
     * Transition to the unlock screen.
     */
    void goToUnlockScreen();

    /**
     * Something has changed in the {@link Configuration}, requiring a reload of
     * the resource IDs.
     */
    public void recreateMe(Configuration config);

	void reportFailedUnlockAttempt();

	void reportSuccessfulUnlockAttempt();

	void forgotPattern(boolean b);

	boolean doesFallbackUnlockScreenExist();
	
	boolean isSecure();

	boolean isVerifyUnlockOnly();
	
	void takeEmergencyCallAction();
}
