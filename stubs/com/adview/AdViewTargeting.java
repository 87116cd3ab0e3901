// Stand-in for the outside ad SDK (com.adview): only the members this app calls.
package com.adview;

public class AdViewTargeting {
	public enum UpdateMode { EVERYTIME }

	public enum RunMode { NORMAL }

	public enum Channel { OTHER }

	static UpdateMode updateMode;
	static RunMode runMode;
	static Channel channel;

	public static void setUpdateMode(UpdateMode mode) {
		updateMode = mode;
	}

	public static void setRunMode(RunMode mode) {
		runMode = mode;
	}

	public static void setChannel(Channel c) {
		channel = c;
	}
}
