// Stand-in for the outside ad SDK (com.adview): only the members this app calls. A plain
// placeholder that names its ad id, so the ad area is seen filled.
package com.adview;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdViewLayout extends TextView {
	private AdViewInterface adViewInterface;

	public AdViewLayout(Activity activity, String adviewId) {
		super(activity);
		setText("ad " + adviewId);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 90, 200));
		setMinHeight(50);
	}

	public void setAdViewInterface(AdViewInterface i) {
		adViewInterface = i;
	}
}
