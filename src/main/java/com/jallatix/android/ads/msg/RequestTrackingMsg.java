/*
 * Holds the fields of one tracking event, which are set one at a time through setters, and joins
 * them in toString into a single semicolon-separated key=value line. The tracking tests find this
 * line both in the table and among the server's posts. No setter checks its value, and nothing is
 * required before toString is called.
 */
package com.jallatix.android.ads.msg;

/**
 * One tracking record; toString gives its one-line text, the form that is stored and sent.
 */
public class RequestTrackingMsg {
	private String publisherID;
	/**
	 * Written as a number; the tracking test expects 0 for a launch and 6 for a customer event.
	 */
	private int systemEvent;
	private String eventID;
	private String eventObject;
	/**
	 * Printed under the key date, while eventTimeStr below is printed under time.
	 */
	private String startTime;
	private String eventTimeStr;
	/**
	 * Whole seconds as the caller computes them; 0 when never set.
	 */
	private int stayTime;
	/**
	 * Printed as true or false, and false when never set.
	 */
	private boolean isOnline;
	private String networkState;
	private String modelType;
	private String systemVersion;
	private String machineUniqueID;
	private String networkService;
	private String screenDisplay;
	private String systemLanguage;
	private String currVersion;

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public void setSystemEvent(int systemEvent) {
		this.systemEvent = systemEvent;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setEventObject(String eventObject) {
		this.eventObject = eventObject;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEventTimeStr(String eventTimeStr) {
		this.eventTimeStr = eventTimeStr;
	}

	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public void setNetworkState(String networkState) {
		this.networkState = networkState;
	}

	public void setmodelType(String modelType) {
		this.modelType = modelType;
	}

	public void setsystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setmachineUniqueID(String machineUniqueID) {
		this.machineUniqueID = machineUniqueID;
	}

	public void setNetworkService(String networkService) {
		this.networkService = networkService;
	}

	public void setScreenDisplay(String screenDisplay) {
		this.screenDisplay = screenDisplay;
	}

	public void setSystemLanguage(String systemLanguage) {
		this.systemLanguage = systemLanguage;
	}

	public void setCurrVersion(String currVersion) {
		this.currVersion = currVersion;
	}

	@Override
	public String toString() {
		// Keys appear in a fixed order, starting with pid and ending with version. A String field
		// that was never set prints as null (for example ;net=null), and an unset number prints as
		// 0. Values are inserted as given, so a value containing ';' or '=' appears in the line
		// unchanged.
		return "pid=" + publisherID + ";event=" + systemEvent + ";id=" + eventID + ";object=" + eventObject
				+ ";date=" + startTime + ";time=" + eventTimeStr + ";stay=" + stayTime + ";online=" + isOnline
				+ ";net=" + networkState + ";model=" + modelType + ";os=" + systemVersion + ";device="
				+ machineUniqueID + ";operator=" + networkService + ";screen=" + screenDisplay + ";language="
				+ systemLanguage + ";version=" + currVersion;
	}
}
