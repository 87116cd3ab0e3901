package com.jallatix.android.ads.msg;

/** System events that trackSystemEvent records; CustomerEvent marks trackCustomerEvent. */
public enum SYSTEM_EVENT_ENUM {
	AppLaunchingEvent, AppTeminatingEvent, ObjEntryingEvent, ObjLeaveingEvent, ForegroundEvent,
	BackgroundEvent, CustomerEvent
}
