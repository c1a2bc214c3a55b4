package com.mileno.SenseScreen_forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mileno.SenseScreen_forfree.setting.MainSetting;
import com.mileno.SenseScreen_forfree.view.MyLockScreen;
import com.mileno.lockscreen.UpdateService;
import com.mileno.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(LockTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainButtonStartsAndStopsTheLockService() {
		ActivityController<MyLockScreen> controller = Robolectric.buildActivity(MyLockScreen.class).setup();
		MyLockScreen activity = controller.get();
		activity.findViewById(R.id.main_btn).performClick();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(activity.getString(R.string.toast_start_lockscreen), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.power_to_lock),
				((android.widget.TextView) activity.findViewById(R.id.start_text)).getText().toString());

		controller.pause().stop();
		assertEquals(MyLockScreen.STATE_START, activity.getSharedPreferences(MyLockScreen.MYLOCKSCREEN_PREF,
				Context.MODE_PRIVATE).getInt(MyLockScreen.PREF_STATE, 0));

		controller.restart().resume();
		activity.findViewById(R.id.main_btn).performClick();
		assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(activity.getString(R.string.toast_stop_lockscreen), ShadowToast.getTextOfLatestToast());
	}
}
