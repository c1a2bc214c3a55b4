package com.mileno.SenseScreen_forfree.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mileno.SenseScreen_forfree.R;

/**
 * Colours of the lock screen's top texts, read by LockScreen.
 */
public class FontColorSetting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fontcolor_setting);
	}
}
