package com.mileno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.mileno.SenseScreen_forfree.R;

import java.util.Calendar;

/**
 * The app's settings over the default shared preferences, so the preference screens and this
 * class read and write the same values. ListPreference and EditTextPreference keep strings, which
 * the getters below parse.
 */
public class Util {
	private SharedPreferences sp;
	private Context mContext;

	private Util(Context context) {
		mContext = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Util getInstance(Context context) {
		return new Util(context);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	private int getListValue(String key, String defValue) {
		return Integer.parseInt(getValue(key, defValue));
	}

	public void saveIsLocked(boolean isLocked) {
		saveValue("is_locked", isLocked);
	}

	public String getBackground() {
		return getValue("background", "0");
	}

	public boolean isDisplayStatusbar() {
		return getValue("display_statusbar", true);
	}

	public boolean isDisableStatusbar() {
		return getValue("disable_statusbar", false);
	}

	public String getScreenOrientation() {
		return getValue("screen_orientation", "vertical");
	}

	public int getFixDoubleLockIssue() {
		return getListValue("fix_double_lock_issue", "1");
	}

	public void saveFixDoubleLockIssue(int fix) {
		saveValue("fix_double_lock_issue", String.valueOf(fix));
	}

	public boolean isUseSecurityLock() {
		return getValue("use_system_security_lock", false);
	}

	public boolean isUseCallButton() {
		return getValue("use_call_button", true);
	}

	public int getCustomTimeOut() {
		return getListValue("screen_timeout", "0");
	}

	public boolean isFixPowerButtonIssue() {
		return getValue("fix_power_button_issue", false);
	}

	public boolean isDisplayMusicControl() {
		return getValue("display_music_control", true);
	}

	public int getMusicControl() {
		return getListValue("music_player", "2000");
	}

	public boolean isBootupAutoExecute() {
		return getValue("bootup_auto_execute", true);
	}

	public boolean isDisplayCarrier() {
		return getValue("display_carrier", true);
	}

	public void saveDisplayCarrier(boolean display) {
		saveValue("display_carrier", display);
	}

	public boolean isDisplayTime() {
		return getValue("display_time", true);
	}

	public void saveDisplayTime(boolean display) {
		saveValue("display_time", display);
	}

	public boolean isDisplayDate() {
		return getValue("display_date", true);
	}

	public void saveDisplayDate(boolean display) {
		saveValue("display_date", display);
	}

	public boolean isDisplayStatus() {
		return getValue("display_status", true);
	}

	public void saveDisplayStatus(boolean display) {
		saveValue("display_status", display);
	}

	public boolean isDisplayWeatherWidget() {
		return getValue("diplay_weather_widget", true);
	}

	public boolean isUsePassword() {
		return getValue("use_password", false);
	}

	public String getPassword() {
		return getValue("password", "");
	}

	public String getFontStyle() {
		return getValue("font_style", "sans-serif");
	}

	/**
	 * key is one of time_size, date_size, carrier_size and status_size; the clock defaults larger.
	 */
	public int getFontSize(String key) {
		return getListValue(key, key.equals("time_size") ? "60" : "16");
	}

	/**
	 * key is one of time_color, date_color, carrier_color and status_color.
	 */
	public int getFontColor(String key) {
		return Color.parseColor(getValue(key, "#FFFFFF"));
	}

	public int getHoopStyle() {
		return getValue("select_hoop_style", R.drawable.hoop);
	}

	public int getPedestalStyle() {
		return getValue("select_pedestal_style", R.drawable.bottom_back);
	}

	public int getShortcutBaseStyle() {
		return getValue("select_shortcut_base_style", R.drawable.icon_back);
	}

	public String getWeatherServer() {
		return getValue("weather_server", "");
	}

	/**
	 * Purchase check: the free version has ads unless the paid package is installed.
	 */
	public boolean checkHasAd() {
		try {
			mContext.getPackageManager().getPackageInfo("com.mileno.SenseScreen_forpay", 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	/**
	 * True once today is after the given date.
	 */
	public boolean checkTimeDisplayAd(Calendar cal) {
		return Calendar.getInstance().after(cal);
	}

	public boolean isDisplayChangelog(int versionCode) {
		return getValue("display_changelog_" + versionCode, true);
	}

	public void saveDisplayChangelog(boolean display, int versionCode) {
		saveValue("display_changelog_" + versionCode, display);
	}
}
