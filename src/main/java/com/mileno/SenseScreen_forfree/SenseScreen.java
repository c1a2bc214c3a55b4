/*
 * Lock-screen activity that marks the device locked, picks its theme and window flags from Util
 * settings, builds the lock view through LockScreenManager, and can wire media buttons and call
 * handling. A PhoneStateListener tracks ringing state and forwards ringing and idle events to the
 * lock view, while endCall and answerCall use a hidden telephony interface fetched by reflection.
 * While shown, a custom screen-off timeout can replace the system one, which is written back when
 * state is saved or the activity stops. onDestroy stops call listening, drops references and
 * broadcasts com.mileno.UNLOCKED.
 */
package com.mileno.SenseScreen_forfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.internal.telephony.ITelephony;
import com.mileno.SenseScreen_forfree.view.LockScreen;
import com.mileno.SenseScreen_forfree.view.LockScreenManager;
import com.mileno.lockscreen.KeyGuardLocker;
import com.mileno.lockscreen.UpdateService;
import com.mileno.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class SenseScreen extends Activity implements View.OnClickListener {
	private AudioManager mAudioManager;

	ImageButton previous;
	ImageButton play;
	ImageButton next;
	boolean isUseSecurity;
	LinearLayout media_control_layout;

	public static final String CMDNAME = "command";
	public static final String CMDPAUSE = "pause";
	public static final String CMDSTOP = "stop";
	public static final String CMDPREVIOUS = "previous";
	public static final String CMDNEXT = "next";
	private TelephonyManager teleManager = null;
	private ITelephony iTelephony;
	private LockScreen lockScreenView;
	/**
	 * System screen-off timeout captured in onCreate and written back later; stays 0 if the
	 * setting is missing.
	 */
	int screen_time_out = 0;
	/**
	 * Timeout from Util applied on each resume; 0 means the system timeout is never touched.
	 */
	int custom_time_out = 0;

	/**
	 * True only between a RINGING event and the next IDLE or OFFHOOK event; onStop reads it to
	 * open AnswerCallScreen.
	 */
	boolean isRingingCall = false;


	/**
	 * Registers for call-state changes, then fetches ITelephony by reflection; on any failure
	 * iTelephony stays null, and endCall and answerCall then only log the exception they hit.
	 */
	public void initPhoner() {
		teleManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
		teleManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		Class<TelephonyManager> c = TelephonyManager.class;
		// ITelephony is hidden, so it is fetched through reflection
		try {
			Method getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			getITelephonyMethod.setAccessible(true);
			iTelephony = (ITelephony) getITelephonyMethod.invoke(teleManager,
					(Object[]) null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * IDLE and OFFHOOK both clear isRingingCall, but only IDLE and RINGING reach the lock view;
	 * the null checks cover events that arrive while the view is unset.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				isRingingCall = false;
				if (lockScreenView != null) {
					lockScreenView.idealCall();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isRingingCall = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				isRingingCall = true;
				if (lockScreenView != null) {
					lockScreenView.ringingCall(incomingNumber);
				}
				break;
			}
		}
	};

	/**
	 * Any exception, including one from a null iTelephony when the call button is off or
	 * reflection failed, is logged and swallowed.
	 */
	public void endCall() {
		try {
			iTelephony.endCall();
		} catch (Exception e) {
			Log.e("mileno", "endCall error e="+e.toString());
		}
	}

	/**
	 * Same failure handling as endCall: a null or failing iTelephony only produces a log line.
	 */
	public void answerCall() {
		try {
			iTelephony.answerRingingCall();

		} catch (Exception e) {
			Log.e("testABC", "answer call exception=" + e.toString());
		}
	}

	/**
	 * Flipped on each play click to swap the play and pause icons; nothing here reads the player's
	 * actual state.
	 */
	boolean isPause = false;
	Util util;
	/**
	 * Value 2, together with the security lock being off, makes onCreate add
	 * FLAG_DISMISS_KEYGUARD.
	 */
	int fixDoubleInt = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings are read first because the theme has to be set before super.onCreate for it to
		// take effect.
		util = Util.getInstance(this);
		util.saveIsLocked(true);
		String themeConfig = util.getBackground();
		// Background "0" picks a wallpaper theme, any other value a plain one; the status bar
		// setting picks the fullscreen variant. Example: background "1" with the status bar hidden
		// ends in Theme_NoTitleBar_Fullscreen.
		if ("0".equals(themeConfig) && util.isDisplayStatusbar()) {
			setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
		} else if ("0".equals(themeConfig) && !util.isDisplayStatusbar()) {
			setTheme(android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
		} else if (!"0".equals(themeConfig) && !util.isDisplayStatusbar()) {
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_NoTitleBar);
		}
		if (!util.isDisplayStatusbar()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		KeyGuardLocker.getInstance(getApplicationContext()).getNewKeyGuard();
		// Shared static flag set here and again in onResume, cleared in onStop.
		UpdateService.lockScreenShowing = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		fixDoubleInt = util.getFixDoubleLockIssue();
		isUseSecurity = util.isUseSecurityLock();
		// Example: security lock off and fix setting 2 means the system keyguard is dismissed
		// behind this window; with security on, or any other fix value, no dismiss flag is added.
		if (!isUseSecurity && fixDoubleInt == 2) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
		String screenOrientation = util.getScreenOrientation();
		// Any value other than "horizontal" or "vertical" leaves the requested orientation
		// unchanged.
		if (screenOrientation.equals("horizontal")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (screenOrientation.equals("vertical")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		LockScreenManager lockScreenManager = new LockScreenManager(this);
		lockScreenView = lockScreenManager.createLockscreen();
		setContentView(lockScreenView);
		lockScreenView.onCreate();

		// Runs after setContentView because it looks up media_control_layout and the buttons
		// inside the lock view's layout.
		initMediaButton();
		if (util.isUseCallButton()) {
			initPhoner();
		}
		try {
			// Captured so onStop and onSaveInstanceState can restore it after a custom timeout was
			// applied in onResume.
			screen_time_out = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		custom_time_out = util.getCustomTimeOut();
	}

	@Override
	public void onAttachedToWindow() {
		// With the power-button fix off, the window becomes a keyguard dialog type; the type is
		// set before the superclass call.
		if (!util.isFixPowerButtonIssue()) {
			getWindow()
					.setType(
							WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The media row is shown only when music is already playing and the music-control setting is
	 * on; otherwise it is hidden and previous, play and next stay null, so click listeners exist
	 * only in the visible case.
	 */
	public void initMediaButton() {
		media_control_layout = (LinearLayout) findViewById(R.id.media_control_layout);
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (am.isMusicActive() && util.isDisplayMusicControl()) {
			media_control_layout.setVisibility(View.VISIBLE);
			previous = (ImageButton) this.findViewById(R.id.media_pre);
			play = (ImageButton) this.findViewById(R.id.media_play);
			next = (ImageButton) this.findViewById(R.id.media_next);
			previous.setOnClickListener(this);
			play.setOnClickListener(this);
			next.setOnClickListener(this);
		} else {
			media_control_layout.setVisibility(View.GONE);
			return;
		}

	}

	@Override
	public void onClick(View v) {
		// The model value from Util picks the command set: 2000 broadcasts stock music-service
		// actions, 2001 starts an external player's command service with a numeric cmd extra, 2002
		// and 2003 broadcast two other action families; any other model sends nothing.
		int i = v.getId();
		// In model 2000, a view id matching none of the three buttons still broadcasts an intent
		// with this empty action.
		String action = "";
		int model = util.getMusicControl();
		switch (model) {
		case 2000:
			switch (i) {
			case R.id.media_pre:
				action = "com.android.music.musicservicecommand.previous";
				break;
			case R.id.media_play:
				action = "com.android.music.musicservicecommand.togglepause";
				// Each play click flips isPause: from false it becomes true and the icon switches
				// to ic_media_pause, and the next click reverses both.
				if (isPause) {
					isPause = false;
					play.setBackgroundResource(R.drawable.ic_media_play);
				} else {
					isPause = true;
					play.setBackgroundResource(R.drawable.ic_media_pause);
				}
				break;
			case R.id.media_next:
				action = "com.android.music.musicservicecommand.next";
				break;

			}
			Intent intent = new Intent();
			intent.setAction(action);
			sendBroadcast(intent);
			break;
		case 2001:
			switch (i) {
			case R.id.media_pre:
				startService(new Intent("com.maxmpz.audioplayer.API_COMMAND").setPackage("com.maxmpz.audioplayer")
						.putExtra("cmd", 5));
				break;
			case R.id.media_play:
				startService(new Intent("com.maxmpz.audioplayer.API_COMMAND").setPackage("com.maxmpz.audioplayer")
						.putExtra("cmd", 1));
				if (isPause) {
					isPause = false;
					play.setBackgroundResource(R.drawable.ic_media_play);
				} else {
					isPause = true;
					play.setBackgroundResource(R.drawable.ic_media_pause);
				}
				break;
			case R.id.media_next:
				startService(new Intent("com.maxmpz.audioplayer.API_COMMAND").setPackage("com.maxmpz.audioplayer")
						.putExtra("cmd", 4));
				break;

			}
			break;
		case 2002:
			switch (i) {
			case R.id.media_pre:
				sendBroadcast(new Intent(
						"com.tbig.playerpro.musicservicecommand.previous"));
				break;
			case R.id.media_play:
				sendBroadcast(new Intent(
						"com.tbig.playerpro.musicservicecommand.togglepause"));
				if (isPause) {
					isPause = false;
					play.setBackgroundResource(R.drawable.ic_media_play);
				} else {
					isPause = true;
					play.setBackgroundResource(R.drawable.ic_media_pause);
				}
				break;
			case R.id.media_next:
				sendBroadcast(new Intent(
						"com.tbig.playerpro.musicservicecommand.next"));
				break;

			}
			break;
			
		case 2003:
			switch (i) {
			case R.id.media_pre:
				sendBroadcast(new Intent(
						"com.tbig.playerprotrial.musicservicecommand.previous"));
				break;
			case R.id.media_play:
				sendBroadcast(new Intent(
						"com.tbig.playerprotrial.musicservicecommand.togglepause"));
				if (isPause) {
					isPause = false;
					play.setBackgroundResource(R.drawable.ic_media_play);
				} else {
					isPause = true;
					play.setBackgroundResource(R.drawable.ic_media_pause);
				}
				break;
			case R.id.media_next:
				sendBroadcast(new Intent(
						"com.tbig.playerprotrial.musicservicecommand.next"));
				break;

			}
			break;

		}

	}

	/**
	 * Finds the first public method named collapse on the status bar service and invokes it with
	 * no arguments; if none exists, the null invoke throws inside the try and is printed like any
	 * other failure.
	 */
	public void collapseStatusbar() {
		Object service = getSystemService("statusbar");
		Method[] method;
		Class<?> statusbarManager = service.getClass();
		method = statusbarManager.getMethods();
		Method collapse = null;
		for (Method mMethod : method) {
			if (mMethod.getName().compareTo("collapse") == 0) {
				collapse = mMethod;
				break;
			}
		}
		try {
			collapse.invoke(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		// Losing focus triggers a collapse only when the disable-statusbar setting is on; the
		// superclass is called in every case.
		if (util.isDisableStatusbar()) {
			if (!hasFocus) {
				collapseStatusbar();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Same reflection lookup as collapseStatusbar, but for a method named disable, invoked with
	 * the argument 1; a missing method ends in a caught, printed exception.
	 */
	public void disableStatusbar() {
		Object service = getSystemService("statusbar");
		Method[] method;
		Class<?> statusbarManager = service.getClass();
		method = statusbarManager.getMethods();
		Method disable = null;
		for (Method mMethod : method) {
			if (mMethod.getName().compareTo("disable") == 0) {
				disable = mMethod;
				break;
			}
		}
		try {
			disable.invoke(service, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// The AudioManager is created once and reused; the lock on this covers the null
				// check and the assignment.
				synchronized (this) {
					if (mAudioManager == null) {
						mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					}
				}
				if (mAudioManager.isMusicActive()) {
					mAudioManager
							.adjustStreamVolume(
									AudioManager.STREAM_MUSIC,
									keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
											: AudioManager.ADJUST_LOWER, 0);
				}
				return true;
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				// The original KeyEvent rides in the extra, so receivers see the same key code and
				// action.
				Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				i.putExtra(Intent.EXTRA_KEY_EVENT, event);
				sendOrderedBroadcast(i, null);
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			case KeyEvent.KEYCODE_MUTE:
				Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				i.putExtra(Intent.EXTRA_KEY_EVENT, event);
				sendOrderedBroadcast(i, null);
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		lockScreenView.onResume();

		// A nonzero custom timeout replaces the system value while the lock screen is in front.
		// Example: custom 15000 with a system value of 60000 sets 15000 here, and 60000 is written
		// back in onStop.
		if (custom_time_out != 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, custom_time_out);
		}
		UpdateService.lockScreenShowing = true;
		// Called on every resume, after the shared showing flag is set again.
		KeyGuardLocker.getInstance(getApplicationContext()).disableKeyGuard();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restores the captured system timeout; onStop does the same, so both stop paths write it
		// back.
		if (custom_time_out != 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, screen_time_out);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		UpdateService.lockScreenShowing = false;
		lockScreenView.onStop();
		if (custom_time_out != 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, screen_time_out);
		}
		// A call still ringing when this activity stops opens AnswerCallScreen, which starts this
		// activity again; clearing the flag limits this to once per ring.
		if (isRingingCall) {
			Intent intent = new Intent(this, AnswerCallScreen.class);
			startActivity(intent);
			isRingingCall = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lockScreenView != null) {
			lockScreenView.onDestory();
		}
		// Call updates stop before the view and helpers are dropped. Then com.mileno.UNLOCKED is
		// broadcast.
		if (teleManager != null) {
			teleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		lockScreenView = null;
		mAudioManager = null;
		media_control_layout = null;
		util = null;
		Log.d("mileno", "SenseScreen onDestory: Send BROADCAST_UNLOCKED");
		// Sent on every destroy, with no extras, after call listening has stopped and the
		// references are cleared.
		Intent intentB = new Intent("com.mileno.UNLOCKED");
		sendBroadcast(intentB);

	}

}
