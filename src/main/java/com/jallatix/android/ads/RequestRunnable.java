package com.jallatix.android.ads;

import com.jallatix.android.ads.msg.JallaTixUtility;

/**
 * The request thread: while requests are allowed, one ad request per round, then the pending
 * tracking records go to the ad server.
 */
final class RequestRunnable implements Runnable {
	private final JallaTixView view;

	RequestRunnable(JallaTixView view) {
		this.view = view;
	}

	@Override
	public void run() {
		JallaTixViewAdapter adapter = view.adapter;
		while (true) {
			try {
				adapter.waitForRequest();
			} catch (InterruptedException e) {
				return;
			}
			try {
				adapter.requestAd();
				view.refreshBanner(adapter.bannerUrl, adapter.bannerHeight, adapter.logoUrl);
			} catch (Exception e) {
				JallaTixUtility.DebugLog("request", e.toString());
			}
			// From the last index down, so a removal doesn't shift the indexes still to report.
			Object[] pending = view.records.toArray();
			for (int i = pending.length - 1; i >= 0; i--) {
				view.setDeleteIndex(i, adapter.sendTrakMsg((String) pending[i]));
			}
		}
	}
}
