package com.mileno.SenseScreen_forfree;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the device's phone, registered for every run in robolectric.properties. Its
 * getITelephony() hands SenseScreen the stubs/ ITelephony, which answers (off-hook) and ends (idle)
 * the call through the host's call state, so the call listeners see each change.
 */
@Implements(TelephonyManager.class)
public class ShadowPhone extends ShadowTelephonyManager {
	/** The phone of the TelephonyManager that last listened for the call state. */
	private static ShadowPhone listening;

	@Implementation
	@Override
	protected void listen(PhoneStateListener listener, int events) {
		super.listen(listener, events);
		if ((events & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
			listening = this;
		}
	}

	@Implementation
	protected static ITelephony getITelephony() {
		final ShadowPhone phone = listening;
		return new ITelephony() {
			public boolean endCall() {
				if (phone.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					return false;
				}
				phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
				return true;
			}

			public void answerRingingCall() {
				if (phone.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
					phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
				}
			}
		};
	}
}
