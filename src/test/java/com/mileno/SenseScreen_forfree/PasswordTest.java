/*
 * Checks the PIN route for a shortcut when a password is set. Dropping a shortcut on the ring
 * finishes the lock screen and opens PasswordActivity instead of the app. A wrong PIN keeps that
 * screen open with a warning, and the right one finishes it and starts the shortcut's dial intent.
 */
package com.mileno.SenseScreen_forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mileno.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(LockTestRunner.class)
public class PasswordTest {

	/**
	 * Presses the keypad buttons in the given order, one click per id.
	 */
	static void type(PasswordActivity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	@Test
	public void shortcutIntoTheRingUnlocksThroughThePinAndStartsIt() {
		Util util = Util.getInstance(RuntimeEnvironment.getApplication());
		util.saveValue("use_password", true);
		util.saveValue("password", "1590");
		SenseScreen lock = Robolectric.buildActivity(SenseScreen.class).setup().get();
		int[] hoop = LockScreenTest.center(lock.findViewById(R.id.hoop));
		// The ring and drag helpers are shared with LockScreenTest.
		LockScreenTest.drag(lock.findViewById(R.id.first_icon), hoop[0], hoop[1]);
		assertTrue(lock.isFinishing());
		Intent password = shadowOf(lock).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());

		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, password).setup().get();
		// Entering 1591 does not match the saved 1590, so the activity stays open and shows the
		// wrong-password toast.
		type(activity, R.id.one, R.id.five, R.id.nine, R.id.one, R.id.ok);
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
		type(activity, R.id.one, R.id.five, R.id.nine, R.id.zero, R.id.ok);
		assertTrue(activity.isFinishing());
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
