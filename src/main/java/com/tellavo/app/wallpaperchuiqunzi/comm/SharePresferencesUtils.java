/*
 * Records and checks, per album id, that its one-time contract charge was made, as a boolean under
 * "contractPoints_" plus the id in the "Album" preferences.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePresferencesUtils {

		public static void putPoints(Context ctx,String id) {
			SharedPreferences share = ctx.getSharedPreferences("Album", Context.MODE_WORLD_READABLE);
			String key = "contractPoints_"+id;
			SharedPreferences.Editor e = share.edit();
			e.putBoolean(key,true);
			e.commit();
		}

		public static boolean checks(Context ctx,String id) {
			SharedPreferences share = ctx.getSharedPreferences("Album", Context.MODE_WORLD_READABLE);
			String key = "contractPoints_"+id;
			// Only presence counts; the stored value is never read.
			return share.contains(key);
		}

}
