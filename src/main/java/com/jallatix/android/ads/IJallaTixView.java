package com.jallatix.android.ads;

/**
 * What the adapter and the request thread read from the banner view.
 */
public interface IJallaTixView {
	int getInterval();

	String getKeyWord();

	String getNetWorkName();

	String getPublisherID();

	AdOfSize getViewSize();

	boolean isTesting();

	void setDeleteIndex(int recordIndex, boolean sendResult);
}
