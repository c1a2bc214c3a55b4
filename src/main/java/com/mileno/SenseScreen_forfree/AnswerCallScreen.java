/*
 * Dialog-themed activity that opens SenseScreen for a result and finishes itself as soon as any
 * result comes back, whatever its request or result code.
 */
package com.mileno.SenseScreen_forfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AnswerCallScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, SenseScreen.class);
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}
}
