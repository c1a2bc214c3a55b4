package com.mileno.SenseScreen_forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mileno.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(LockTestRunner.class)
public class PasswordTest {

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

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
		View phone = lock.findViewById(R.id.first_icon);
		View hoop = lock.findViewById(R.id.hoop);
		int[] from = new int[2];
		int[] to = new int[2];
		phone.getLocationOnScreen(from);
		hoop.getLocationOnScreen(to);
		float x = to[0] + hoop.getWidth() / 2;
		float y = to[1] + hoop.getHeight() / 2;
		touch(phone, MotionEvent.ACTION_DOWN, from[0] + 1, from[1] + 1);
		touch(phone, MotionEvent.ACTION_MOVE, x, y);
		touch(phone, MotionEvent.ACTION_UP, x, y);
		assertTrue(lock.isFinishing());
		Intent password = shadowOf(lock).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());

		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, password).setup().get();
		type(activity, R.id.one, R.id.five, R.id.nine, R.id.one, R.id.ok);
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
		type(activity, R.id.one, R.id.five, R.id.nine, R.id.zero, R.id.ok);
		assertTrue(activity.isFinishing());
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
