package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the feedback SDK, which is not served here: opening it only logs.
 */
public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		Log.d("UMFeedbackService", "open feedback");
	}
}
