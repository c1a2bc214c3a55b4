/*
 * Robolectric tests that run the lock screen through its lifecycle and simulated touches, then
 * check what the app leaves behind: started activities and services, broadcasts, window flags,
 * view visibility and system settings. The static helpers center and drag turn a view into screen
 * coordinates and replay a down-move-up gesture, and PasswordTest reuses both. Preferences are
 * saved through Util before an activity is built, and the assertions after the build check how the
 * screen reflects them. setUp clears the static lockScreenShowing flag before each test.
 */
package com.mileno.SenseScreen_forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mileno.SenseScreen_forfree.view.MyLockScreen;
import com.mileno.SenseScreen_forfree.view.StartBroadcastReceiver;
import com.mileno.lockscreen.UpdateService;
import com.mileno.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * LockTestRunner keeps ITelephony on the test class path, so the answer and end calls made from
 * the ring reach ShadowPhone's implementation.
 */
@RunWith(LockTestRunner.class)
public class LockScreenTest {
	Application app;
	Util util;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		util = Util.getInstance(app);
		// The flag is static, so without this reset one test's lock state would decide whether the
		// next test's screen-off starts an activity.
		UpdateService.lockScreenShowing = false;
	}

	/**
	 * Returns the view's on-screen centre as {x, y}, using integer division: a view at (100, 200)
	 * sized 81 by 40 gives (140, 220).
	 */
	static int[] center(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new int[] { location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2 };
	}

	/** Drags the view from its centre to (x, y) on screen. */
	static void drag(View view, int x, int y) {
		int[] from = center(view);
		// All three events share one timestamp, and the single move jumps straight to the target,
		// so the view sees exactly one move step.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Robolectric pops started activities from a queue, so each call consumes one intent and
	 * returns null once the queue is empty, which is what the assertNull checks rely on.
	 */
	private Intent nextStartedActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffShowsTheLockScreenOnlyWhileTheServiceRuns() {
		// Only create() runs here, with no start command, and the screen-off handling checked
		// below already appears.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling the main looper delivers the broadcast before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = nextStartedActivity();
		assertEquals(SenseScreen.class.getName(), lock.getComponent().getClassName());

		// While the flag says the lock screen is up, a second screen-off starts nothing.
		UpdateService.lockScreenShowing = true;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStartedActivity());

		UpdateService.lockScreenShowing = false;
		// After the service is destroyed, screen-off starts nothing even with the flag false.
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStartedActivity());
	}

	@Test
	public void draggingTheRingUpUnlocks() {
		// These saved values come before the orientation and window-flag checks below.
		util.saveValue("screen_orientation", "horizontal");
		util.saveValue("display_statusbar", false);
		util.saveFixDoubleLockIssue(2);
		ActivityController<SenseScreen> controller = Robolectric.buildActivity(SenseScreen.class).setup();
		SenseScreen activity = controller.get();
		assertTrue(UpdateService.lockScreenShowing);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		// Masking with the same bits checks that both flags are set, whatever other window flags
		// are on.
		assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
		View hoop = activity.findViewById(R.id.hoop);
		int[] from = center(hoop);

		// A quarter of the hoop's height is too short to unlock and the full height is enough:
		// with a 200 px hoop, 50 px up leaves the activity open and 200 px up finishes it.
		drag(hoop, from[0], from[1] - hoop.getHeight() / 4);
		assertFalse(activity.isFinishing());
		drag(hoop, from[0], from[1] - hoop.getHeight());
		assertTrue(activity.isFinishing());
		// Unlocking only finishes the activity and starts nothing else, unlike a shortcut drop.
		assertNull(nextStartedActivity());

		controller.pause().stop().destroy();
		assertFalse(UpdateService.lockScreenShowing);
		// The last entry in the broadcast list is the most recent one, sent while the activity is
		// torn down.
		Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.mileno.UNLOCKED", last.getAction());
	}

	@Test
	public void aShortcutDraggedIntoTheRingStartsItsApp() {
		SenseScreen activity = Robolectric.buildActivity(SenseScreen.class).setup().get();
		int[] hoop = center(activity.findViewById(R.id.hoop));
		View phone = activity.findViewById(R.id.first_icon);

		// Dropped 400 px above the hoop's centre, the icon misses the ring, the screen stays, and
		// the icon's translation returns to 0.
		drag(phone, hoop[0], hoop[1] - 400);
		assertFalse(activity.isFinishing());
		assertEquals(0f, phone.getTranslationY(), 0f);
		// Dropped on the hoop's centre, the first shortcut finishes the lock screen and starts a
		// dial intent.
		drag(phone, hoop[0], hoop[1]);
		assertTrue(activity.isFinishing());
		assertEquals(Intent.ACTION_DIAL, nextStartedActivity().getAction());
	}

	@Test
	public void aRingingCallIsAnsweredOrEndedFromTheRing() {
		ActivityController<SenseScreen> controller = Robolectric.buildActivity(SenseScreen.class).setup();
		SenseScreen activity = controller.get();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		int[] hoop = center(activity.findViewById(R.id.hoop));

		// A ringing state shows the caller's number and swaps the shortcut's back for the
		// answer-call one.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550123");
		assertEquals("5550123", ((TextView) activity.findViewById(R.id.ringingNum)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.first_icon_back).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.answercall_icon_back).getVisibility());
		// leaving during the ring comes back through AnswerCallScreen
		controller.pause().stop();
		Intent answer = nextStartedActivity();
		assertEquals(AnswerCallScreen.class.getName(), answer.getComponent().getClassName());
		// which starts the lock screen once, for its result
		Robolectric.buildActivity(AnswerCallScreen.class, answer).create();
		assertEquals(SenseScreen.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertNull(nextStartedActivity());
		// Brings the lock screen back to the foreground for the next call round.
		controller.restart().resume();

		// an answered call no longer rings, so leaving starts nothing
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550123");
		// ShadowPhone's answerRingingCall moves RINGING to OFFHOOK, so the stop that follows sees
		// no ringing call.
		drag(activity.findViewById(R.id.answercall_icon), hoop[0], hoop[1]);
		controller.pause().stop();
		assertNull(nextStartedActivity());
		controller.restart().resume();

		// A new ringing call; ending it sets ShadowPhone's state to IDLE, which keeps the lock
		// screen open and restores the normal shortcut back.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550124");
		drag(activity.findViewById(R.id.endcall_icon), hoop[0], hoop[1]);
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.first_icon_back).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.answercall_icon_back).getVisibility());
	}

	@Test
	public void theCustomTimeoutHoldsOnlyWhileShown() throws Exception {
		// The system timeout starts at 60000 ms. The screen applies the saved 15000 while it is
		// shown and puts back 60000 when it stops.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		util.saveValue("screen_timeout", "15000");
		ActivityController<SenseScreen> controller = Robolectric.buildActivity(SenseScreen.class).setup();
		assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		controller.pause().stop();
		assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}

	@Test
	public void mediaPressesGoToTheChosenPlayer() {
		// Built before music is marked active, the screen hides its media controls.
		assertEquals(View.GONE, Robolectric.buildActivity(SenseScreen.class).setup().get()
				.findViewById(R.id.media_control_layout).getVisibility());
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		// A new activity is built after each change of the player value. With "2001", next starts
		// a service command with cmd 4; with "2000", play sends a togglepause broadcast.
		util.saveValue("music_player", "2001");
		SenseScreen activity = Robolectric.buildActivity(SenseScreen.class).setup().get();
		activity.findViewById(R.id.media_next).performClick();
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals("com.maxmpz.audioplayer.API_COMMAND", command.getAction());
		assertEquals(4, command.getIntExtra("cmd", 0));

		util.saveValue("music_player", "2000");
		activity = Robolectric.buildActivity(SenseScreen.class).setup().get();
		activity.findViewById(R.id.media_play).performClick();
		Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.music.musicservicecommand.togglepause", last.getAction());
	}

	@Test
	public void theTopPartFollowsTheFontSettings() {
		util.saveValue("diplay_weather_widget", false);
		util.saveValue("display_date", false);
		util.saveValue("time_size", "70");
		util.saveValue("time_color", "#FF0000");
		SenseScreen activity = Robolectric.buildActivity(SenseScreen.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.htc_weather_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.date).getVisibility());
		TextView time = (TextView) activity.findViewById(R.id.time);
		// The size is taken as scaled pixels, so 70 becomes 70 times scaledDensity, checked to
		// within 0.1 px.
		assertEquals(70 * activity.getResources().getDisplayMetrics().scaledDensity, time.getTextSize(), 0.1f);
		assertEquals(0xFFFF0000, time.getCurrentTextColor());

		// A sticky battery broadcast reporting 40 of 100 and plugged in fills status1 with the
		// plugged-in text for 40 once the looper delivers it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100)
				.putExtra("plugged", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.lockscreen_plugged_in, 40),
				((TextView) activity.findViewById(R.id.status1)).getText().toString());
	}

	@Test
	public void bootStartsTheServiceOnlyWhenAutoExecuteAndStarted() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		StartBroadcastReceiver receiver = new StartBroadcastReceiver();
		// The receiver is called directly. With no stored start state, boot starts nothing.
		receiver.onReceive(app, boot);
		assertNull(shadowOf(app).getNextStartedService());

		// The stored start state alone is not enough; the auto-execute setting must also be true
		// before boot starts UpdateService.
		app.getSharedPreferences(MyLockScreen.MYLOCKSCREEN_PREF, Context.MODE_PRIVATE).edit()
				.putInt(MyLockScreen.PREF_STATE, MyLockScreen.STATE_START).commit();
		util.saveValue("bootup_auto_execute", false);
		receiver.onReceive(app, boot);
		assertNull(shadowOf(app).getNextStartedService());

		util.saveValue("bootup_auto_execute", true);
		receiver.onReceive(app, boot);
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
