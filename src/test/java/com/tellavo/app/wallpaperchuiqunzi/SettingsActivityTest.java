/*
 * Robolectric tests drive MyLiveWallpaperActivity and check its help dialog, album gallery, save
 * and cancel buttons, paid-album charging and options menu against the "Album" preferences and the
 * AppConnect points balance. Each test first clears process-wide statics with
 * PointManagerTest.reset, then builds the activity with start(). It then clicks views and idles
 * the main looper, so queued handlers run before the asserts. Native graphics mode gives bitmaps
 * real pixels, which the centre-pixel colour checks rely on.
 */
package com.tellavo.app.wallpaperchuiqunzi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.adview.AdViewLayout;
import com.tellavo.app.wallpaperchuiqunzi.comm.PointManager;
import com.tellavo.app.wallpaperchuiqunzi.comm.PointManagerTest;
import com.waps.AppConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
	/**
	 * Expected centre-pixel colours. RED is the free album's frame and BLUE the selected image of
	 * the paid album. LOCK is what the paid album's iv_selected shows while it is unpaid.
	 */
	static final int RED = Color.rgb(220, 40, 40), BLUE = Color.rgb(40, 80, 220), LOCK = Color.rgb(200, 30, 30);
	/**
	 * The same preferences file the activity reads on start and writes on save. Robolectric gives
	 * each test a fresh application, so values put here before start() are what the activity sees.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// This must run before the activity is built. PointManager, the parsed asset album list
		// and ImageUtils are static and would otherwise keep the previous test's points and
		// albums.
		PointManagerTest.reset();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Album", 0);
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so the dialog, gallery
	 * and ad area already exist. It returns the controller rather than the activity so a test can
	 * pause and resume it later.
	 */
	ActivityController<MyLiveWallpaperActivity> start() {
		return Robolectric.buildActivity(MyLiveWallpaperActivity.class).setup();
	}

	/**
	 * Samples the middle pixel: a 100x60 bitmap is read at (50, 30). The cast throws
	 * ClassCastException if the view holds a drawable that is not a BitmapDrawable.
	 */
	static int centre(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Proves that showOffers or showFeedback was reached: it looks for that exact message under
	 * the AppConnect log tag.
	 */
	static boolean standInLogged(String msg) {
		return ShadowLog.getLogsForTag("AppConnect(stand-in)").stream().anyMatch(l -> l.msg.equals(msg));
	}

	/**
	 * Runs every task queued on the main looper, such as handlers posted by clicks.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithHelpAlbumsSavedChoiceAndAd() {
		// Album numbers count from 1 and gallery positions from 0. So the stored album 2 must come
		// back as position 1, and mode 30 as the checked rb_30.
		prefs.edit().putInt("mode", 30).putInt("Album", 2).commit();
		MyLiveWallpaperActivity a = start().get();
		// The help dialog is expected to be showing right after start, with no click.
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals("天使帮助", shadowOf(help).getTitle());
		MyGallery gallery = (MyGallery) a.findViewById(R.id.myGallery3);
		assertEquals(1, gallery.getSelectedItemPosition());
		Adapter ad = gallery.getAdapter();
		assertEquals(2, ad.getCount());
		// A null convertView and parent make the adapter inflate fresh item views.
		View free = ad.getView(0, null, null), paid = ad.getView(1, null, null);
		assertEquals("Red and green", ((TextView) free.findViewById(R.id.label)).getText().toString());
		assertEquals(RED, centre((ImageView) free.findViewById(R.id.selectedframe)));
		// The paid album is drawn locked because reset left the balance at 0.
		assertEquals(LOCK, centre((ImageView) paid.findViewById(R.id.iv_selected)));
		assertEquals("Blue and yellow", ((TextView) a.findViewById(R.id.txt_label)).getText().toString());
		assertEquals(BLUE, centre((ImageView) a.findViewById(R.id.selectedImage)));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_30)).isChecked());
		assertTrue(((LinearLayout) a.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdViewLayout);
	}

	@Test
	public void saveFreePickPaidHideAndCancel() {
		MyLiveWallpaperActivity a = start().get();
		// no pick yet: the stored (default) free album saves with a toast
		((RadioButton) a.findViewById(R.id.rb_15)).setChecked(true);
		// With no gallery pick, confirm stores the checked interval and album 1. Album 1 is what
		// it writes when no album was stored, since getInt's default here is 0.
		a.findViewById(R.id.btn_comfirm).performClick();
		assertEquals(15, prefs.getInt("mode", 0));
		assertEquals(1, prefs.getInt("Album", 0));
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		View preview = a.findViewById(R.id.id_layout_image);
		assertEquals(View.GONE, preview.getVisibility());
		((MyGallery) a.findViewById(R.id.myGallery3)).performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertNotNull(preview.getBackground());
		assertEquals("Blue and yellow", ((TextView) a.findViewById(R.id.txt_label)).getText().toString());
		a.findViewById(R.id.iv_hide).performClick();
		assertEquals(View.GONE, preview.getVisibility());
		// the paid album without points: nothing stored, the notice's button opens the offers
		((RadioButton) a.findViewById(R.id.rb_60)).setChecked(true);
		// With a zero balance, confirm on the locked album writes neither key, so mode stays 15
		// although rb_60 is checked.
		a.findViewById(R.id.btn_comfirm).performClick();
		assertEquals(1, prefs.getInt("Album", 0));
		assertEquals(15, prefs.getInt("mode", 0));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Points", shadowOf(notice).getTitle());
		// The neutral button's handler may be queued, so the looper is idled before checking the
		// log.
		notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(standInLogged("showOffers"));
		// Cancel finishes the activity without saving.
		a.findViewById(R.id.btn_chanel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void paidAlbumWithPointsChargedOnce() {
		// The balance is set before start, so the activity's first points request already sees 25.
		AppConnect.setBalanceForTest(25);
		MyLiveWallpaperActivity a = start().get();
		MyGallery g = (MyGallery) a.findViewById(R.id.myGallery3);
		g.performItemClick(null, 1, 1);
		// Paying stores album 2 and a contractPoints_2 key. After that the album no longer shows
		// LOCK.
		a.findViewById(R.id.btn_comfirm).performClick();
		assertEquals(2, prefs.getInt("Album", 0));
		assertTrue(prefs.contains("contractPoints_2"));
		// A second confirm must not charge again. Album 2's contractPoints is 10 in image_res.xml,
		// so 25 - 10 leaves 15 after both clicks.
		a.findViewById(R.id.btn_comfirm).performClick();
		PointManager pm = PointManager.newInstance();
		// The cached balance is refreshed only after requestPoints and an idle.
		pm.requestPoints(a);
		idle();
		assertEquals(15, pm.getCurrentPoints(a));
		assertNotEquals(LOCK, centre((ImageView) g.getAdapter().getView(1, null, null).findViewById(R.id.iv_selected)));
	}

	@Test
	public void menuAndPointsOnResume() {
		ActivityController<MyLiveWallpaperActivity> c = start();
		MyLiveWallpaperActivity a = c.get();
		RoboMenu m = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(m));
		// Four menu items are expected: share, feedback, help and exit.
		assertEquals(4, m.size());
		assertEquals("Exit", m.findItem(R.id.exit).getTitle());
		shadowOf(a).clickMenuItem(R.id.share);
		// Share starts an ACTION_SEND intent directly, carrying the subject text.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("A live wallpaper", i.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(a).clickMenuItem(R.id.feedback);
		assertTrue(standInLogged("showFeedback"));
		shadowOf(a).clickMenuItem(R.id.help);
		assertEquals("Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		AppConnect.setBalanceForTest(9);
		// The balance changes after start. Pausing and resuming makes the activity ask for points
		// again, so the cached value becomes 9.
		c.pause().resume();
		idle();
		assertEquals(9, PointManager.newInstance().getCurrentPoints(a));
		shadowOf(a).clickMenuItem(R.id.exit);
		assertTrue(a.isFinishing());
	}
}
