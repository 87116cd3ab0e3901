/*
 * Drives a whole session in one test. It stores three tracking events, attaches the view to an
 * activity, waits for the banner and the logo, and waits for the records to leave both the list
 * and the table. It then clicks the banner and renders the laid-out view to
 * target/jallatix-banner.png, printing what it saw at each step. waitFor runs the main looper, so
 * banner messages are handled while the background threads work.
 */
package com.jallatix.android.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;

import com.jallatix.android.ads.msg.SYSTEM_EVENT_ENUM;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example (README): an app's activity hosts a JallaTixView against the running stand-in ad
 * server (`java stubs/JallaTixAdServer.java 8089`), shows an ad, clicks it and tracks events.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JallaTixExample {

	@Test
	public void example() throws Exception {
		// The permission is granted before the view is built, just as AdServer.newView does.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JallaTixView view = new JallaTixView(activity, "example-publisher");
		view.trackSystemEvent(SYSTEM_EVENT_ENUM.AppLaunchingEvent, "example");
		view.trackCustomerEvent("open-screen", "example-screen");
		// The user stays 3 s (Robolectric's clock) before the app ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		view.trackSystemEvent(SYSTEM_EVENT_ENUM.AppTeminatingEvent, "example");
		// Records are stored by another thread, so the count is polled instead of being read at
		// once.
		waitFor(() -> view.records.size() == 3, "three stored records");
		for (Object record : view.records) {
			System.out.println("stored: " + record);
		}

		activity.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		view.startRequest();
		// Uses the same property lookup and default that the adapter uses for its server URL.
		System.out.println("ad server: " + System.getProperty("jallatix.server", "http://localhost:8089"));
		waitFor(() -> view.bannerView.getDrawable() != null, "the banner");
		Bitmap banner = ((BitmapDrawable) view.bannerView.getDrawable()).getBitmap();
		Bitmap logo = ((BitmapDrawable) view.overlayView.getDrawable()).getBitmap();
		System.out.printf("banner shown: %dx%d colour #%06X from %s%n", banner.getWidth(), banner.getHeight(),
				banner.getPixel(0, 0) & 0xFFFFFF, view.adapter.bannerUrl);
		System.out.printf("logo shown: %dx%d colour #%06X from %s, cached: %b%n", logo.getWidth(), logo.getHeight(),
				logo.getPixel(0, 0) & 0xFFFFFF, view.adapter.logoUrl, view.getLogoFile(view.adapter.logoUrl));
		// The list loses each record just before its table row is deleted, so both are checked to
		// wait for the last delete.
		waitFor(() -> view.records.isEmpty() && view.sqliteManager.GetAllRecord().isEmpty(), "the records sent");
		System.out.println("sent to the ad server and removed from the table: the 3 stored records"
				+ (view.adapter.getTrackTimeType() == 1 ? ", and the banner's refresh timing" : ""));

		view.bannerView.performClick();
		Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("click started: " + click.getAction() + " " + click.getDataString());

		// An exact width of 480 px and an unspecified height let the view measure its own height
		// for the screenshot.
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		Bitmap shot = Bitmap.createBitmap(480, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/jallatix-banner.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/jallatix-banner.png");
		// Stops the request thread so that it does not keep asking the server after the test.
		view.stopRequest();
	}

	private static void waitFor(Callable<Boolean> condition, String what) throws Exception {
		// Each wait lasts 15 s at most, and a failure message points at the server not running.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("waited for " + what + " (is the ad server running?)", condition.call());
	}
}
