/*
 * Tests how PointManager fills an ad area by album admode, and how it applies the need, wallpaper,
 * once and contract charges against the AppConnect balance. The balance reaches PointManager only
 * through requestPoints followed by a main-looper idle, so points() wraps that order. dialogAfter
 * clears earlier dialogs first, so the dialog it returns is the one its action showed. reset() is
 * shared with the other test classes.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.LinearLayout;

import com.adview.AdViewLayout;
import com.waps.AppConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PointManagerTest {
	Activity act;

	/** Clears the process-wide statics that earlier tests may have left. */
	public static void reset() throws Exception {
		PointManager.pm = null;
		PointManager.point = 0;
		GetPhotoFile.photoGroupList_assets.clear();
		// ImageUtils keeps its instance in a private static field, so reflection is used to null
		// it.
		java.lang.reflect.Field f = ImageUtils.class.getDeclaredField("util");
		f.setAccessible(true);
		f.set(null, null);
		// Every test starts with an unpaid balance of 0.
		AppConnect.setBalanceForTest(0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() throws Exception {
		reset();
		// A plain Activity is enough to host the dialogs and views.
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Sets the stand-in balance and lets the points callback reach PointManager. */
	int points(int balance) {
		// A negative argument leaves the balance untouched. points(-1) then reads what earlier
		// charges left.
		if (balance >= 0) AppConnect.setBalanceForTest(balance);
		PointManager.newInstance().requestPoints(act);
		idle();
		return PointManager.newInstance().getCurrentPoints(act);
	}

	PhotoTopics topic(int admode) {
		PhotoTopics t = new PhotoTopics();
		t.id = 7;
		t.admode = admode;
		t.adviewId = "x";
		return t;
	}

	AlertDialog dialogAfter(Runnable r) {
		// After the reset, getLatestAlertDialog returns null if r shows no dialog.
		ShadowAlertDialog.reset();
		r.run();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void addFilterFillsAdAreaByAdmode() {
		PointManager pm = PointManager.newInstance();
		LinearLayout l = new LinearLayout(act);
		// Admode 1 fills the area with an AdViewLayout. Admode 2 adds one child of another kind.
		assertTrue(pm.addFilter(Utils.ACTION_POINTS_NOT, act, l, topic(1)));
		assertTrue(l.getChildAt(0) instanceof AdViewLayout);
		l = new LinearLayout(act);
		pm.addFilter(Utils.ACTION_POINTS_NOT, act, l, topic(2));
		assertEquals(1, l.getChildCount());
		assertFalse(l.getChildAt(0) instanceof AdViewLayout);
		// 3: points check; an album with need points and no balance is refused with the notice
		PhotoTopics p = topic(3);
		p.needPoints = 5;
		assertNotNull(dialogAfter(() -> assertFalse(pm.addFilter(Utils.ACTION_POINTS_NEED, act, new LinearLayout(act), p))));
		// a refusal is not carried over to the next ad-only album
		assertTrue(pm.addFilter(Utils.ACTION_POINTS_NOT, act, new LinearLayout(act), topic(1)));
		// 4 and 5: a choice dialog; the ad choice fills the area with that mode's ad
		for (int mode = 4; mode <= 5; mode++) {
			final LinearLayout lm = new LinearLayout(act);
			final PhotoTopics t = topic(mode);
			// Admodes 4 and 5 first show a two-item choice and leave the area empty. Item 1 picks
			// the ad: mode 4 uses AdViewLayout, mode 5 the other kind.
			AlertDialog d = dialogAfter(() -> pm.addFilter(Utils.ACTION_POINTS_NOT, act, lm, t));
			assertEquals(2, shadowOf(d).getItems().length);
			assertEquals(0, lm.getChildCount());
			shadowOf(d).clickOnItem(1);
			idle();
			assertEquals(1, lm.getChildCount());
			assertEquals(mode == 4, lm.getChildAt(0) instanceof AdViewLayout);
		}
		// 4, points choice: the points check runs
		final PhotoTopics t4 = topic(4);
		t4.needPoints = 3;
		AlertDialog d = dialogAfter(() -> pm.addFilter(Utils.ACTION_POINTS_NEED, act, new LinearLayout(act), t4));
		// Item 0 runs the points check. The balance is 0, so the notice names 0.
		AlertDialog notice = dialogAfter(() -> { shadowOf(d).clickOnItem(0); idle(); });
		assertTrue(shadowOf(notice).getMessage().toString().contains("0"));
	}

	@Test
	public void pointRules() {
		PhotoTopics p = topic(0);
		// An album needing 0 points passes even with no balance.
		assertTrue(PointManager.checkPoints(Utils.ACTION_POINTS_NEED, act, p));
		p.needPoints = 5;
		AlertDialog d = dialogAfter(() -> assertFalse(PointManager.checkPoints(Utils.ACTION_POINTS_NEED, act, p)));
		assertEquals("Not enough points (0). Earn points in the offers.", shadowOf(d).getMessage().toString());
		p.wallpaperPoints = 4;
		d = dialogAfter(() -> assertFalse(PointManager.checkPoints(Utils.ACTION_POINTS_WALLPAPER, act, p)));
		assertEquals("Not enough points (0). Earn points in the offers.", shadowOf(d).getMessage().toString());
		// With 20 points, both the need and wallpaper checks pass and charge, so 20 - 5 - 4 leaves
		// 11.
		assertEquals(20, points(20));
		assertTrue(PointManager.checkPoints(Utils.ACTION_POINTS_NEED, act, p));
		assertTrue(PointManager.checkPoints(Utils.ACTION_POINTS_WALLPAPER, act, p));
		assertEquals(11, points(-1));
		// once: charged from position frontOnce on (0-based index + 1); no index is an error
		p.frontOnce = 3;
		p.oncePoints = 2;
		// Index 1 is position 2, below frontOnce 3, so it is free. Index 2 is position 3, so it
		// costs 2, and 11 becomes 9. A call with no index fails without charging.
		assertTrue(PointManager.checkPoints(Utils.ACTION_POINTS_ONCE, act, p, 1));
		assertTrue(PointManager.checkPoints(Utils.ACTION_POINTS_ONCE, act, p, 2));
		assertFalse(PointManager.checkPoints(Utils.ACTION_POINTS_ONCE, act, p));
		assertEquals(9, points(-1));
		p.oncePoints = 9;
		d = dialogAfter(() -> assertFalse(PointManager.checkPoints(Utils.ACTION_POINTS_ONCE, act, p, 4)));
		// The message names the requested position, 4 + 1 = 5, not frontOnce.
		assertEquals("You have 9 points; from image 5 on, each image costs 9 points.", shadowOf(d).getMessage().toString());
		// a balance equal to the cost is not enough: no charge, album stays locked
		p.wallpaperPoints = 9;
		assertFalse(PointManager.checkPoints(Utils.ACTION_POINTS_WALLPAPER, act, p));
		p.contractPoints = 9;
		d = dialogAfter(() -> assertFalse(PointManager.checkPoints(Utils.ACTION_POINTS_CONTRACT, act, p)));
		assertEquals("You have 9 points; unlocking this album needs more than 9 points.", shadowOf(d).getMessage().toString());
		// A refused contract leaves no record under the album id "7".
		assertFalse(SharePresferencesUtils.checks(act, "7"));
		assertEquals(9, points(-1));
		// ACTION_POINTS_NOT passes whatever the balance.
		assertTrue(PointManager.checkPoints(Utils.ACTION_POINTS_NOT, act, p));
	}
}
