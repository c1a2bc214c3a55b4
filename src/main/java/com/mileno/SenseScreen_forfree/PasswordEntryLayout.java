package com.mileno.SenseScreen_forfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.util.Util;

/**
 * PIN keypad. The entry is shown masked; ok compares it with the password saved in MainSetting.
 */
public class PasswordEntryLayout extends LinearLayout implements View.OnClickListener {
	TextView pinDisplay;
	StringBuilder pin = new StringBuilder();
	Intent quickIntent;
	/** True when the right PIN unlocks: the activity showing this entry finishes. */
	boolean isUnlock;

	public PasswordEntryLayout(Context context, AttributeSet attrs, boolean isUnlock) {
		super(context, attrs);
		this.isUnlock = isUnlock;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.password_entry, this, true);
		pinDisplay = (TextView) findViewById(R.id.pinDisplay);
		int[] ids = new int[] { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
				R.id.seven, R.id.eight, R.id.nine, R.id.backspace, R.id.ok, R.id.cancel };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setQuickIntent(Intent intent) {
		quickIntent = intent;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backspace) {
			if (pin.length() > 0) {
				pin.deleteCharAt(pin.length() - 1);
			}
		} else if (id == R.id.cancel) {
			pin.setLength(0);
		} else if (id == R.id.ok) {
			checkPassword();
		} else {
			pin.append(((Button) v).getText());
		}
		pinDisplay.setText(pin.toString().replaceAll(".", "*"));
	}

	private void checkPassword() {
		if (pin.toString().equals(Util.getInstance(getContext()).getPassword())) {
			if (isUnlock) {
				Activity activity = (Activity) getContext();
				if (quickIntent != null) {
					activity.startActivity(quickIntent);
				}
				activity.finish();
			}
		} else {
			Toast.makeText(getContext(), R.string.password_wrong, Toast.LENGTH_SHORT).show();
		}
		pin.setLength(0);
	}
}
