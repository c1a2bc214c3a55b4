package com.mileno.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.mileno.SenseScreen_forfree.SenseScreen;

/**
 * The lock service: while it runs, the screen turning off brings up SenseScreen, unless it is
 * already showing.
 */
public class UpdateService extends Service {
	public static boolean lockScreenShowing = false;

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!lockScreenShowing) {
				Log.d("mileno", "UpdateService screen off: show SenseScreen");
				Intent lockIntent = new Intent(context, SenseScreen.class);
				lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lockIntent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
