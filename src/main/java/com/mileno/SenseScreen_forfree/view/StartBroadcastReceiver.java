/*
 * On boot, restarts UpdateService only when Util's boot auto-run option is on, the broadcast is
 * BOOT_COMPLETED and the last saved state is STATE_START; in every other case it does nothing.
 */
package com.mileno.SenseScreen_forfree.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mileno.lockscreen.UpdateService;
import com.mileno.util.Util;

public class StartBroadcastReceiver extends BroadcastReceiver {
    private static final String BOOTUP_ACTION = "android.intent.action.BOOT_COMPLETED";
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean auto_execute = Util.getInstance(context).isBootupAutoExecute();
		if(auto_execute){
		    
			if(intent.getAction().equals(BOOTUP_ACTION)){
				
				SharedPreferences sp = context.getSharedPreferences(MyLockScreen.MYLOCKSCREEN_PREF, Context.MODE_PRIVATE);
				// Defaults to STATE_STOP, so a device where the lock was never switched on starts
				// nothing.
				int state = sp.getInt(MyLockScreen.PREF_STATE, MyLockScreen.STATE_STOP);
				if(state == MyLockScreen.STATE_START){
					Intent service = new Intent(context, UpdateService.class);
					context.startService(service);
				}
		    }
		}
	}

}
