package com.android.internal.telephony;

/**
 * Stand-in for the device's hidden phone interface, with the two calls SenseScreen makes, so that
 * it compiles; the device's own implementation is what SenseScreen reaches through
 * TelephonyManager, under Robolectric the tests' ShadowPhone.
 */
public interface ITelephony {
	boolean endCall();

	void answerRingingCall();
}
