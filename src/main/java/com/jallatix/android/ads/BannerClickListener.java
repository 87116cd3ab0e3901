/*
 * Forwards each click on the view it is attached to to the banner view's onclickBanner.
 */
package com.jallatix.android.ads;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
	private final JallaTixView view;

	BannerClickListener(JallaTixView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.onclickBanner();
	}
}
