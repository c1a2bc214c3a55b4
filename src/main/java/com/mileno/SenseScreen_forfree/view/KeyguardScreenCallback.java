package com.mileno.SenseScreen_forfree.view;

import android.content.res.Configuration;

/**
 * Adds screen transitions and unlock reporting to the host callback; the abstract modifiers below
 * change nothing, as interface methods are abstract anyway.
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

	abstract void reportFailedUnlockAttempt();

	abstract void reportSuccessfulUnlockAttempt();

	abstract void forgotPattern(boolean b);

	abstract boolean doesFallbackUnlockScreenExist();
	
	abstract boolean isSecure();

	abstract boolean isVerifyUnlockOnly();
	
	abstract void takeEmergencyCallAction();
}
