/*
 * Times one period between two Time values and prints it as a timeType=;start=;end=;stay= line.
 */
package com.jallatix.android.ads.msg;

import android.text.format.Time;

/**
 * A timing record: its type, start and end, and the whole seconds between them.
 */
public class RequestTrackingTimeMsg {
	private int timeType;
	private Time startTime;
	private Time endTime;
	private long stayTime;

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	public void calulateStaytime() {
		// Both times must be set first. The division truncates to whole seconds, so 2999 ms gives
		// 2; until this is called, toString prints stay=0.
		stayTime = (endTime.toMillis(true) - startTime.toMillis(true)) / 1000;
	}

	@Override
	public String toString() {
		return "timeType=" + timeType + ";start=" + startTime.format("%Y-%m-%d %H:%M:%S")
				+ ";end=" + endTime.format("%Y-%m-%d %H:%M:%S") + ";stay=" + stayTime;
	}
}
