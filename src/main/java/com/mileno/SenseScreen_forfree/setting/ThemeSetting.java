/*
 * Lets the user pick the artwork for three display parts (hoop, pedestal and shortcut base) from
 * fixed sets of drawables. Clicking one of the three keyed preferences opens a dialog holding a
 * Gallery fed from the matching array. Tapping an image saves that drawable's resource ID through
 * Util under the same preference key, shows a success toast and closes the dialog. The dialog
 * reference sits in a field that each opening replaces and the gallery listener reads.
 */
package com.mileno.SenseScreen_forfree.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.mileno.SenseScreen_forfree.R;
import com.mileno.util.Util;

public class ThemeSetting extends PreferenceActivity {

	Preference select_hoop_style;

	Preference select_pedestal_style;

	Preference select_shortcut_base_style;

	/**
	 * Gallery positions index straight into these arrays, so this order is the order shown and the
	 * stored value is the resource ID itself: tapping position 2 for the hoop saves
	 * R.drawable.hoop_3.
	 */
	int[] hoopArray = new int[] { R.drawable.hoop, R.drawable.hoop_2,
			R.drawable.hoop_3, R.drawable.hoop_4, R.drawable.hoop_5,
			R.drawable.hoop_6, R.drawable.hoop_7, R.drawable.hoop_8,
			R.drawable.hoop_9, R.drawable.hoop_10, R.drawable.hoop_11,
			R.drawable.hoop_12 };
	int[] pedestalArray = new int[] { R.drawable.bottom_back,
			R.drawable.bottom_back_2, R.drawable.bottom_back_3,
			R.drawable.bottom_back_4, R.drawable.bottom_back_5,
			R.drawable.bottom_back_6 };
	int[] shortcutBaseArray = new int[] { R.drawable.icon_back,
			R.drawable.icon_back_2, R.drawable.icon_back_3 };

	Util util;

	/**
	 * Only the most recently shown dialog is kept, and that is the one the gallery listener
	 * closes.
	 */
	Dialog selectStyleDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.theme_setting);
		util = Util.getInstance(this);
		initView();
	}

	private void initView() {
		select_hoop_style = findPreference("select_hoop_style");
		select_pedestal_style = findPreference("select_pedestal_style");
		select_shortcut_base_style = findPreference("select_shortcut_base_style");
	}

	private void showSelectThemeDialog(int[] imageArray, final String key) {
		View themeLayout = LayoutInflater.from(this).inflate(
				R.layout.select_theme_dialog, null);
		Gallery listView = (Gallery) themeLayout
				.findViewById(R.id.theme_list_img);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The listener chooses its array by key rather than using imageArray, so each key
				// must be paired with its own array in onPreferenceTreeClick or a tap would save
				// the wrong drawable or go out of bounds.
				if (key.equals("select_hoop_style")) {
					Util.getInstance(ThemeSetting.this).saveValue(key,
							hoopArray[position]);
				} else if (key.equals("select_pedestal_style")) {
					Util.getInstance(ThemeSetting.this).saveValue(key,
							pedestalArray[position]);
				} else if (key.equals("select_shortcut_base_style")) {
					Util.getInstance(ThemeSetting.this).saveValue(key,
							shortcutBaseArray[position]);
				}
				Toast.makeText(ThemeSetting.this, R.string.setting_success,
						Toast.LENGTH_SHORT).show();
				// The null and isShowing checks keep dismiss from running when the dialog was
				// never built or is already gone.
				if (selectStyleDialog != null && selectStyleDialog.isShowing()) {
					selectStyleDialog.dismiss();
				}
			}
		});
		listView.setAdapter(new ImageAdapter(this, imageArray));
		// Cancel saves nothing; AlertDialog closes itself after any button click, so the listener
		// needs no body.
		selectStyleDialog = new AlertDialog.Builder(this).setView(themeLayout)
				.setTitle(R.string.please_select).setNegativeButton(
						R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		if (key.equals("select_hoop_style")) {
			showSelectThemeDialog(hoopArray, key);
		} else if (key.equals("select_pedestal_style")) {
			showSelectThemeDialog(pedestalArray, key);
		} else if (key.equals("select_shortcut_base_style")) {
			showSelectThemeDialog(shortcutBaseArray, key);
		}
		// Returning true marks every preference click as handled, including keys not matched
		// above.
		return true;
	}

}
