package com.jallatix.android.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.jallatix.android.ads.msg.JallaTixUtility;
import com.jallatix.android.ads.net.RequesetHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Talks to the ad server for the view: GET /ad?pid=&size=&keyword=&testing=&net= answers key=value
 * lines (banner, height, logo, link, trackType, trackTimeType); POST /track takes one record and
 * answers "ok".
 */
final class JallaTixViewAdapter {
	/** The ad server's base URL. */
	private final String server = System.getProperty("jallatix.server", "http://localhost:8089");
	private final JallaTixView view;
	private final RequesetHelper requestHelper = new RequesetHelper();

	private boolean canReqAD = false;
	/** The first request comes as soon as requests are allowed. */
	private boolean requestNow = true;
	/** True while the request thread waits for its next round. */
	volatile boolean waiting = false;
	private long lastRequest = 0;

	volatile String bannerUrl;
	volatile int bannerHeight;
	volatile String logoUrl;
	private volatile String link;
	private volatile int trackType = 0;
	private volatile int trackTimeType = 0;

	JallaTixViewAdapter(JallaTixView view) {
		this.view = view;
	}

	synchronized void setCanReqAD(boolean canReqAD) {
		this.canReqAD = canReqAD;
		notifyAll();
	}

	/** The next ad request happens now; a round already under way is the one asked for. */
	synchronized void StartRequeset() {
		if (waiting) {
			requestNow = true;
			notifyAll();
		}
	}

	/** Waits while requests are off, then until StartRequeset or getInterval() after the last request. */
	synchronized void waitForRequest() throws InterruptedException {
		waiting = true;
		while (true) {
			long left = lastRequest + view.getInterval() - SystemClock.elapsedRealtime();
			if (canReqAD && (requestNow || left <= 0)) {
				break;
			}
			wait(canReqAD ? left : 0);
		}
		waiting = false;
		requestNow = false;
		lastRequest = SystemClock.elapsedRealtime();
	}

	/** Asks the ad server for an ad; a failure throws and leaves the last ad as it was. */
	void requestAd() throws IOException {
		String query = "pid=" + encode(view.getPublisherID()) + "&size=" + view.getViewSize()
				+ "&keyword=" + encode(view.getKeyWord()) + "&testing=" + view.isTesting()
				+ "&net=" + encode(view.getNetWorkName());
		String answer = new String(requestHelper.getResourceStream(server + "/ad?" + query), "UTF-8");
		HashMap<String, String> ad = new HashMap<String, String>();
		for (String line : answer.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				ad.put(line.substring(0, eq), line.substring(eq + 1).trim());
			}
		}
		bannerHeight = Integer.parseInt(ad.get("height"));
		trackType = Integer.parseInt(ad.get("trackType"));
		trackTimeType = Integer.parseInt(ad.get("trackTimeType"));
		link = ad.get("link");
		logoUrl = ad.get("logo");
		bannerUrl = ad.get("banner");
	}

	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	int getTrackType() {
		return trackType;
	}

	int getTrackTimeType() {
		return trackTimeType;
	}

	/** Posts one record; true when the server took it. */
	boolean sendTrakMsg(String record) {
		try {
			return "ok".equals(requestHelper.postText(server + "/track", record).trim());
		} catch (IOException e) {
			JallaTixUtility.DebugLog("track", e.toString());
			return false;
		}
	}

	void OnClickBanner() {
		if (link != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		}
	}
}
