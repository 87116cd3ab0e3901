/*
 * Runs a JallaTixView against the local ad server that AdServer starts before each test; the
 * views' request threads are stopped after each test. One test checks that the banner and the
 * cached logo appear, and that a second ad replaces and recycles the first. Another checks the
 * query parameters, request control by window focus and startRequest, and the interval bounds. The
 * third checks that a banner click starts a VIEW activity.
 */
package com.jallatix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JallaTixBannerTest {

	@Before
	public void server() throws Exception {
		AdServer.start();
	}

	@After
	public void stop() {
		AdServer.stopViews();
	}

	private static Bitmap shown(ImageView view) {
		// Null when the view shows nothing; otherwise the drawable is taken to be a
		// BitmapDrawable, which is what setImageBitmap sets.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void bannerAndCachedLogoFromServer() throws Exception {
		JallaTixView view = AdServer.newView();
		String logoUrl = AdServer.url + "/logo.png";
		// The logo starts out uncached, so the later true comes from this run's download.
		assertFalse(view.getLogoFile(logoUrl));
		view.startRequest();
		AdServer.await(() -> shown(view.bannerView) != null);
		Bitmap first = shown(view.bannerView);
		int firstColour = first.getPixel(0, 0);
		assertSame(view.bannerBitmap, first);
		assertEquals(480, first.getWidth());
		assertEquals(40, first.getHeight());
		Bitmap logo = shown(view.overlayView);
		assertEquals(40, logo.getWidth());
		// The logo is 40 px wide, and its pixel (5, 5) must have the expected colour.
		assertEquals(0xFFFF9800, logo.getPixel(5, 5));
		assertTrue(view.getLogoFile(logoUrl));
		assertEquals(0xFFFF9800, view.getLogoImage("logo.png").getPixel(0, 0));

		// The next ad replaces the banner and recycles the one shown before.
		AdServer.awaitRoundEnd(view);
		view.startRequest();
		// Compares instances rather than pixels, so it waits for a new bitmap object to be shown.
		AdServer.await(() -> shown(view.bannerView) != first);
		assertNotEquals(firstColour, shown(view.bannerView).getPixel(0, 0));
		assertTrue(first.isRecycled());
	}

	@Test
	public void requestControlAndSettingsReachNextRequest() throws Exception {
		List<String> queries = AdServer.list("adQueries");
		JallaTixView view = AdServer.newView();
		view.setKeyword("music");
		view.setTesting(true);
		// Even with Size_NA set, the query below still expects size=Size_480X40.
		view.setViewSize(AdOfSize.Size_NA);
		view.startRequest();
		AdServer.await(() -> queries.size() == 1);
		assertTrue(queries.get(0), queries.get(0).matches(
				"pid=pub-test&size=Size_480X40&keyword=music&testing=true&net=.*"));

		// Losing focus stops requests: a wake-up then brings none; startRequest brings one at once.
		AdServer.awaitRoundEnd(view);
		view.dispatchWindowFocusChanged(false);
		view.adapter.StartRequeset();
		// One second gives any request the wake-up might cause time to reach the server before the
		// count is checked.
		Thread.sleep(1000);
		assertEquals(1, queries.size());
		view.startRequest();
		AdServer.await(() -> queries.size() == 2);

		// Accepted intervals run from 10000 to 60000 ms inclusive, and setting the value already
		// in force returns false.
		assertFalse(view.setInterval(9999));
		assertFalse(view.setInterval(60001));
		assertTrue(view.setInterval(10000));
		assertTrue(view.setInterval(60000));
		assertFalse(view.setInterval(60000));
		assertEquals(60000, view.getInterval());
	}

	@Test
	public void clickOpensTheAdsLink() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JallaTixView view = AdServer.newView();
		view.startRequest();
		AdServer.await(() -> shown(view.bannerView) != null);
		view.bannerView.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The trailing digits after ad= are stripped, so any ad number passes.
		assertEquals(AdServer.url + "/click?ad=", intent.getDataString().replaceAll("\\d+$", ""));
	}
}
