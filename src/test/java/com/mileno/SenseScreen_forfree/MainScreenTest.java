/*
 * Checks that the main button on MyLockScreen toggles the lock service. The first click starts
 * UpdateService and the second stops it, and each click shows its toast. The started state is also
 * saved to preferences when the screen stops.
 */
package com.mileno.SenseScreen_forfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mileno.SenseScreen_forfree.view.MyLockScreen;
import com.mileno.lockscreen.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(LockTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainButtonStartsAndStopsTheLockService() {
		ActivityController<MyLockScreen> controller = Robolectric.buildActivity(MyLockScreen.class).setup();
		MyLockScreen activity = controller.get();
		// The first click starts the service, shows the start toast and changes the prompt text.
		activity.findViewById(R.id.main_btn).performClick();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(activity.getString(R.string.toast_start_lockscreen), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.power_to_lock),
				((TextView) activity.findViewById(R.id.start_text)).getText().toString());

		// Pausing and stopping writes STATE_START to the preferences, the value the boot receiver
		// checks in LockScreenTest.
		controller.pause().stop();
		assertEquals(MyLockScreen.STATE_START, activity.getSharedPreferences(MyLockScreen.MYLOCKSCREEN_PREF,
				Context.MODE_PRIVATE).getInt(MyLockScreen.PREF_STATE, 0));

		controller.restart().resume();
		// After returning to the screen, the same button stops the service.
		activity.findViewById(R.id.main_btn).performClick();
		assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(activity.getString(R.string.toast_stop_lockscreen), ShadowToast.getTextOfLatestToast());
	}
}
