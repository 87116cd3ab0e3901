/*
 * Checks that MyLiveWallpaperService's PictureEngine draws the saved album's image on a black
 * frame. It also checks that the engine redraws once per interval, but only while visible. Redraws
 * are counted from the service's "source:run" log lines, while the main looper's clock is advanced
 * by hand.
 */
package com.tellavo.app.wallpaperchuiqunzi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.tellavo.app.wallpaperchuiqunzi.comm.PointManagerTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServiceTest {

	/**
	 * The count depends on the exact log message text.
	 */
	static long redraws() {
		return ShadowLog.getLogsForTag("MyLiveWallpaperService").stream().filter(l -> l.msg.equals("source:run")).count();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void drawsSavedAlbumAndRedrawsWhileVisible() throws Exception {
		PointManagerTest.reset();
		// Mode 5 gives a 5000 ms redraw interval, because ImageUtils turns mode seconds into
		// milliseconds (mode 60 gives 60000).
		RuntimeEnvironment.getApplication().getSharedPreferences("Album", 0).edit().putInt("Album", 2).putInt("mode", 5).commit();
		MyLiveWallpaperService s = Robolectric.setupService(MyLiveWallpaperService.class);
		MyLiveWallpaperService.PictureEngine e = (MyLiveWallpaperService.PictureEngine) s.onCreateEngine();
		SurfaceHolder h = e.getSurfaceHolder();
		// The engine's callbacks are called by hand in platform order: create, then the 480x800
		// surface size, then visible.
		e.onCreate(h);
		e.onSurfaceChanged(h, 0, 480, 800);
		e.onVisibilityChanged(true);
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		e.drawPicture(new Canvas(frame));
		// Album 2 holds a blue and a yellow image, and either may be current when the frame is
		// drawn.
		assertTrue(Arrays.asList(Color.rgb(40, 80, 220), Color.rgb(240, 210, 30)).contains(frame.getPixel(240, 400)));
		// The black corners show that the image does not fill the whole 480x800 frame.
		assertEquals(Color.BLACK, frame.getPixel(0, 0));
		assertEquals(Color.BLACK, frame.getPixel(479, 799));
		// The first redraw lands exactly at 5000 ms: none at 4999, one after one more millisecond,
		// a second at 10000.
		idleFor(4999);
		assertEquals(0, redraws());
		idleFor(1);
		assertEquals(1, redraws());
		idleFor(5000);
		assertEquals(2, redraws());
		// Once hidden, no redraw runs even after a further 60 seconds.
		e.onVisibilityChanged(false);
		idleFor(60000);
		assertEquals(2, redraws());
	}
}
