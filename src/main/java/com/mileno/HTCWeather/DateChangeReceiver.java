/*
 * Any broadcast delivered here makes the shared WeatherUtil, obtained without a layout, run its
 * weather fetch.
 */
package com.mileno.HTCWeather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("mileno", "DateNetworkChangeReceiver receive message");
		WeatherUtil.getInstance(context, null).lockToGetWeather();
	}

}
