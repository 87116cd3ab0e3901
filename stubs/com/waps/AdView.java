// Stand-in for the outside ad SDK (com.waps): only the members this app calls. It shows a plain
// placeholder in the layout it is given.
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context ctx;
	private final LinearLayout layout;

	public AdView(Context ctx, LinearLayout layout) {
		this.ctx = ctx;
		this.layout = layout;
	}

	public void DisplayAd(int seconds) {
		TextView ad = new TextView(ctx);
		ad.setText("ad (waps)");
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(255, 200, 0));
		layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
	}
}
