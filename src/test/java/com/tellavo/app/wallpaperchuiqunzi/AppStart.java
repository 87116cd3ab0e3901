/*
 * Finds both components through the package manager instead of naming classes, so it follows
 * whatever the manifest declares. After the settings screenshot, it prints the shown dialog, each
 * album in the gallery, the selected album, the checked delay and the number of views in the ad
 * area. It then taps the first album for the preview shot. The wallpaper engine is driven by hand
 * through its callbacks, and one frame is drawn into a bitmap. The drawn image is identified by
 * comparing centre pixels.
 */
package com.tellavo.app.wallpaperchuiqunzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.tellavo.app.wallpaperchuiqunzi.comm.GetPhotoFile;
import com.tellavo.app.wallpaperchuiqunzi.comm.ImageUtils;
import com.tellavo.app.wallpaperchuiqunzi.comm.PhotoEntity;
import com.tellavo.app.wallpaperchuiqunzi.comm.PhotoTopics;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): does the host's part the way Android would, launching the activity that the
 * manifest marks as launcher and the wallpaper service that it declares, then writes what they show
 * to target/settings.png, target/preview.png and target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// getLaunchIntentForPackage gives null when no activity is marked as launcher, and then
		// the next line fails.
		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name from the intent and checked to be an Activity; setup() takes
		// it through the lifecycle until it is visible.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs work posted during start-up before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		save(root, "target/settings.png");
		System.out.println("settings screen: target/settings.png");
		// getLatestDialog is null if no dialog was ever shown, so this line expects one to exist.
		System.out.println("help dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
		Gallery gallery = activity.findViewById(R.id.myGallery3);
		// The gallery's adapter items are read as PhotoTopics, in adapter order.
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			PhotoTopics p = (PhotoTopics) gallery.getAdapter().getItem(i);
			System.out.println("album " + p.id + ": " + p.title + ", " + p.mCurrentDirectory.size()
					+ " images, contract points " + p.contractPoints);
		}
		System.out.println("selected album: " + ((TextView) activity.findViewById(R.id.txt_label)).getText());
		RadioGroup delays = activity.findViewById(R.id.radioGroup1);
		// getCheckedRadioButtonId is -1 when nothing is checked, and findViewById then gives null.
		System.out.println("delay checked: " + ((RadioButton) activity.findViewById(delays.getCheckedRadioButtonId())).getText());
		System.out.println("ad area views: " + ((LinearLayout) activity.findViewById(R.id.adLayout)).getChildCount());
		// a tap on the first album opens its preview, closed by the hide control at its top right
		gallery.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		save(root, "target/preview.png");
		System.out.println("album preview: target/preview.png");

		ResolveInfo info = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE)
				.setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0);
		WallpaperService service = Robolectric.buildService(
				Class.forName(info.serviceInfo.name).asSubclass(WallpaperService.class)).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		// The callbacks are called in the order the system uses: create, surface change, then
		// visibility.
		engine.onCreate(engine.getSurfaceHolder());
		// A scrolling home screen gives the wallpaper a surface twice the display's width.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 720, 640);
		engine.onVisibilityChanged(true);
		// The frame bitmap has the same 720x640 size that onSurfaceChanged was given.
		Bitmap frame = Bitmap.createBitmap(720, 640, Bitmap.Config.ARGB_8888);
		((MyLiveWallpaperService.PictureEngine) engine).drawPicture(new Canvas(frame));
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The frame's centre (360, 320) is compared with each image's centre pixel; an image is
		// printed only on an exact match, so none may print.
		int centre = frame.getPixel(360, 320);
		// The album number comes from the Album preference, and is 1 when unset.
		for (PhotoEntity image : GetPhotoFile.getPhotoByAlbum(service, service.getSharedPreferences("Album", 0)
				.getInt("Album", 1)).mCurrentDirectory) {
			// Each image is decoded from the app's assets by its FilePath.
			Bitmap b = BitmapFactory.decodeStream(service.getAssets().open(image.FilePath));
			if (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == centre) {
				System.out.println("wallpaper frame: target/wallpaper.png, image " + image.FilePath
						+ " centred, corner #" + Integer.toHexString(frame.getPixel(0, 0)));
			}
		}
		System.out.println("redraw every " + ImageUtils.getInstance(service).getDelayTime() + " ms");
	}

	static void save(View view, String file) throws Exception {
		// The view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
