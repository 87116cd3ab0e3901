/*
 * Puts a downloaded ad on screen from the main looper, the one thread here that touches the banner
 * and overlay image views.
 */
package com.jallatix.android.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a downloaded ad on the main looper. Message 3 carries the logo's path.
 */
final class BannerHandler extends Handler {
	private final JallaTixView view;

	BannerHandler(JallaTixView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3) {
			Bitmap previous = view.previousBannerBitmap;
			view.bannerView.setImageBitmap(view.bannerBitmap);
			String path = (String) msg.obj;
			// A path such as a/b/logo.png loads logo.png, and a path with no slash is used whole;
			// a null path clears the overlay.
			view.overlayView.setImageBitmap(path == null ? null
					: view.getLogoImage(path.substring(path.lastIndexOf("/") + 1)));
			// The old bitmap is recycled only after the new one is set, and not when the same
			// bitmap is shown again.
			if (previous != null && previous != view.bannerBitmap) {
				previous.recycle();
			}
		}
	}
}
