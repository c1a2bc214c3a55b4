package com.mileno.SenseScreen_forfree.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mileno.SenseScreen_forfree.R;

/**
 * The main settings; its entries open TopStyleSetting and ThemeSetting.
 */
public class MainSetting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.main_setting);
	}
}
