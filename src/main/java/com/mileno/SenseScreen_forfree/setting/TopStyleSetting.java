/*
 * Settings screen for the top part of the display: checkboxes for carrier, time, date, status, the
 * weather widget and Fahrenheit, a font style list, and two entries that open FontSizeSetting and
 * FontColorSetting. initView loads the stored choices from Util into the checkboxes and registers
 * this activity as their change listener, and onPreferenceChange writes each toggle back through
 * Util. The weather widget flag switches between two groups: when on, only the Fahrenheit option
 * is enabled and the time, date, status, carrier and font options are disabled; when off, the
 * reverse. initView and onPreferenceChange both apply that switch, so the two must stay in step.
 */
package com.mileno.SenseScreen_forfree.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.mileno.SenseScreen_forfree.R;
import com.mileno.util.Util;

public class TopStyleSetting extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	CheckBoxPreference display_carrier;
	CheckBoxPreference display_time;
	CheckBoxPreference display_date;
	CheckBoxPreference display_status;

	ListPreference font_style;

	Preference font_size;

	Preference font_color;

	CheckBoxPreference diplay_weather_widget;

	CheckBoxPreference weather_display_f;

	Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.top_part_setting);
		util = Util.getInstance(this);
		initView();
	}

	private void initView() {
		// These casts need the XML to declare each key as a CheckBoxPreference, or
		// findPreference's result fails to cast here.
		display_carrier = (CheckBoxPreference) findPreference("display_carrier");
		display_time = (CheckBoxPreference) findPreference("display_time");
		display_time.setOnPreferenceChangeListener(this);
		display_date = (CheckBoxPreference) findPreference("display_date");
		display_date.setOnPreferenceChangeListener(this);
		display_status = (CheckBoxPreference) findPreference("display_status");
		display_status.setOnPreferenceChangeListener(this);
		display_carrier.setOnPreferenceChangeListener(this);
		font_size = findPreference("font_size");
		font_color = findPreference("font_color");
		font_style = (ListPreference) findPreference("font_style");
		diplay_weather_widget = (CheckBoxPreference) findPreference("diplay_weather_widget");
		diplay_weather_widget.setOnPreferenceChangeListener(this);
		weather_display_f = (CheckBoxPreference) findPreference("weather_display_f");
		weather_display_f.setOnPreferenceChangeListener(this);

		// Setting the same listener again replaces the earlier registration, so each change still
		// reaches onPreferenceChange once.
		font_style.setOnPreferenceChangeListener(this);
		display_carrier.setOnPreferenceChangeListener(this);
		display_time.setOnPreferenceChangeListener(this);
		display_date.setOnPreferenceChangeListener(this);
		display_status.setOnPreferenceChangeListener(this);

		// Checked states are taken from Util, so the screen shows what Util holds rather than any
		// default from the XML.
		if (util.isDisplayCarrier()) {
			display_carrier.setChecked(true);
		} else {
			display_carrier.setChecked(false);
		}
		if (util.isDisplayTime()) {
			display_time.setChecked(true);
		} else {
			display_time.setChecked(false);
		}
		if (util.isDisplayDate()) {
			display_date.setChecked(true);
		} else {
			display_date.setChecked(false);
		}
		if (util.isDisplayStatus()) {
			display_status.setChecked(true);
		} else {
			display_status.setChecked(false);
		}

		// Fahrenheit defaults to off and the widget defaults to on, so with nothing stored the
		// screen opens with the widget group active.
		if (util.getValue("weather_display_f", false)) {
			weather_display_f.setChecked(true);
		} else {
			weather_display_f.setChecked(false);
		}

		// Enabling rule: the widget and the text-based top options are mutually exclusive, and
		// only weather_display_f depends on the widget being shown.
		if (util.getValue("diplay_weather_widget", true)) {
			diplay_weather_widget.setChecked(true);
			weather_display_f.setEnabled(true);
			display_time.setEnabled(false);
			display_date.setEnabled(false);
			display_status.setEnabled(false);
			display_carrier.setEnabled(false);
			font_style.setEnabled(false);
			font_size.setEnabled(false);
			font_color.setEnabled(false);
		} else {
			diplay_weather_widget.setChecked(false);
			weather_display_f.setEnabled(false);
			display_time.setEnabled(true);
			display_date.setEnabled(true);
			display_status.setEnabled(true);
			display_carrier.setEnabled(true);
			font_style.setEnabled(true);
			font_size.setEnabled(true);
			font_color.setEnabled(true);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Font size and color are edited in their own activities; returning false lets the
		// framework carry on with its default handling.
		if (preference == font_size) {
			Intent intent = new Intent();
			intent.setClass(this, FontSizeSetting.class);
			startActivity(intent);
		} else if (preference == font_color) {
			Intent intent = new Intent();
			intent.setClass(this, FontColorSetting.class);
			startActivity(intent);
		}
		return false;
	}

	// Called before the checkbox toggles, so the new value is the inverse of isChecked()
	@Override
	public boolean onPreferenceChange(Preference pref, Object objVal) {
		String key = pref.getKey();
		// objVal is not read; the new value is derived from the checkbox, so clicking a checked
		// carrier box saves false.
		if (key.equals("display_carrier")) {
			util.saveDisplayCarrier(!display_carrier.isChecked());
		} else if (key.equals("display_time")) {
			util.saveDisplayTime(!display_time.isChecked());
		} else if (key.equals("display_date")) {
			util.saveDisplayDate(!display_date.isChecked());
		} else if (key.equals("display_status")) {
			util.saveDisplayStatus(!display_status.isChecked());
		} else if (key.equals("diplay_weather_widget")) {
			// The same inversion gives the widget's new state, which then drives the same enable
			// switch as initView.
			boolean widgetVal = !diplay_weather_widget.isChecked();
			util.saveValue("diplay_weather_widget", widgetVal);
			if (widgetVal) {
				weather_display_f.setEnabled(true);
				display_time.setEnabled(false);
				display_date.setEnabled(false);
				display_status.setEnabled(false);
				display_carrier.setEnabled(false);
				font_style.setEnabled(false);
				font_size.setEnabled(false);
				font_color.setEnabled(false);
			} else {
				weather_display_f.setEnabled(false);
				display_time.setEnabled(true);
				display_date.setEnabled(true);
				display_status.setEnabled(true);
				display_carrier.setEnabled(true);
				font_style.setEnabled(true);
				font_size.setEnabled(true);
				font_color.setEnabled(true);
			}
		} else if (key.equals("weather_display_f")) {
			util.saveValue("weather_display_f", !weather_display_f
					.isChecked());
		}
		// Returning true accepts every change, so the checkbox actually toggles and the framework
		// also persists it under its own key.
		return true;
	}
}
