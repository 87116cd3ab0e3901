package com.jallatix.android.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Keeps the view's records and the table in step: message 1 stores "INSERTVALUE", message 2
 * removes record "RECORDINDEX" when "SendResult" is true.
 */
final class TrackingWorker extends HandlerThread implements Handler.Callback {
	private final JallaTixView view;
	Handler handler;

	TrackingWorker(JallaTixView view) {
		super("JallaTixTracking");
		this.view = view;
	}

	/** The handler is made here, so it is ready when start() returns. */
	@Override
	public void start() {
		super.start();
		handler = new Handler(getLooper(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		if (msg.what == 1) {
			String record = data.getString("INSERTVALUE");
			view.sqliteManager.InsertRecord(record);
			view.records.add(record);
		} else if (msg.what == 2 && data.getBoolean("SendResult")) {
			String record = (String) view.records.remove(data.getInt("RECORDINDEX"));
			view.sqliteManager.DeleteRecord(record);
		}
		return true;
	}
}
