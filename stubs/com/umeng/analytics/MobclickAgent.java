package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK, which is not served here: it logs what it is told and has no
 * online config unless a test's own call sets one.
 */
public class MobclickAgent {
	private static final Map<String, String> configParams = new HashMap<String, String>();

	public static void updateOnlineConfig(Context context) {
		Log.d("MobclickAgent", "updateOnlineConfig");
	}

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "event " + eventId);
	}

	public static String getConfigParams(Context context, String key) {
		return configParams.get(key);
	}

	/** For tests only. */
	public static void setConfigParams(String key, String value) {
		configParams.put(key, value);
	}
}
