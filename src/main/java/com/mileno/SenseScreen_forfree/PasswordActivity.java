/*
 * Portrait activity that shows a PasswordEntryLayout over the wallpaper in a keyguard-type window.
 * On each resume it reads an optional Intent URI string from the launching intent's extras and
 * passes the parsed Intent, or null, to the layout.
 */
package com.mileno.SenseScreen_forfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import java.net.URISyntaxException;

public class PasswordActivity extends Activity {
	PasswordEntryLayout passwordLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		passwordLayout = new PasswordEntryLayout(this, null, true);
		setContentView(passwordLayout);
	}

	@Override
	public void onAttachedToWindow() {
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String quick_intent_string = getIntent().getStringExtra(
				"quick_intent_string");
		Intent quick_intent = null;
		if (quick_intent_string != null) {
			try {
				// A malformed URI is only printed, so quick_intent stays null and the layout still
				// gets a call with null.
				quick_intent = Intent.getIntent(quick_intent_string);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		passwordLayout.setQuickIntent(quick_intent);
	}
}
