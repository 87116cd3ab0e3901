package com.jallatix.android.ads.msg;

import android.util.Log;

public final class JallaTixUtility {
	private JallaTixUtility() {
	}

	/** A debug log line; a null text is logged as "null". */
	public static void DebugLog(String tag, String text) {
		Log.d(tag, String.valueOf(text));
	}
}
