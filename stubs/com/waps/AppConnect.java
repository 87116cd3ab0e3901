// Stand-in for the outside points SDK (com.waps): only the members this app calls. The balance is
// 0 (unpaid); only a test may set it. Offers, feedback and push only log that they were called.
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect(stand-in)";
	private static final String CURRENCY = "points";
	private static AppConnect instance;
	private static int balance = 0;

	/** For tests only: sets the points balance. */
	public static void setBalanceForTest(int points) {
		balance = points;
	}

	public static AppConnect getInstance(Context ctx) {
		if (instance == null) instance = new AppConnect();
		return instance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public void spendPoints(int points, UpdatePointsNotifier notifier) {
		if (points <= balance) {
			balance -= points;
			notifier.getUpdatePoints(CURRENCY, balance);
		} else {
			notifier.getUpdatePointsFailed("balance " + balance + " is below " + points);
		}
	}

	public void showOffers(Context ctx) {
		Log.i(TAG, "showOffers");
	}

	public void showFeedback() {
		Log.i(TAG, "showFeedback");
	}

	public void getPushAd() {
		Log.i(TAG, "getPushAd");
	}

	public void setPushIcon(int resId) {
		Log.i(TAG, "setPushIcon " + resId);
	}
}
