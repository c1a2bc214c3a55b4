package com.mileno.SenseScreen_forfree.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mileno.SenseScreen_forfree.R;

/**
 * Sizes of the lock screen's top texts, read by LockScreen.
 */
public class FontSizeSetting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fontsize_setting);
	}
}
