/*
 * Tests how GetPhotoFile, ImageResHandler, Utils and ImageUtils build album lists from
 * image_res.xml, from asset folders and from the media store. It also tests how they load and
 * scale bitmaps. A small ContentProvider under the "media" authority answers media-store queries,
 * so the cursor code runs without a device. setUp clears the shared statics, so parsing and
 * preferences start fresh.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.tellavo.app.wallpaperchuiqunzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoLoadingTest {
	Context ctx;

	/** Media store with three photos in two buckets; the scanner is scanning "external". */
	public static class Media extends ContentProvider {
		/**
		 * When true, photo queries return null instead of a cursor. It is static because
		 * Robolectric creates the provider instance itself.
		 */
		static boolean empty;

		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			// Queries are routed by URI path. A path containing media_scanner gets a one-row
			// "volume" cursor reading "external". Any other path gets the photo rows.
			if (uri.getPath().contains("media_scanner")) {
				MatrixCursor c = new MatrixCursor(new String[] {"volume"});
				c.addRow(new Object[] {"external"});
				return c;
			}
			if (empty) return null;
			MatrixCursor c = new MatrixCursor(GetPhotoFile.project);
			String[][] rows = {{"1", "a.jpg", "cam"}, {"2", "b.jpg", "cam"}, {"3", "c.jpg", "dl"}};
			for (String[] r : rows)
				c.addRow(new Object[] {r[0], r[1], "image/jpeg", 0, 10, r[1], "/mnt/E/" + r[2] + "/" + r[1], r[2]});
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		PointManagerTest.reset();
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void albumsFromImageResXml() throws Exception {
		List<PhotoTopics> l = GetPhotoFile.getPhotos(ctx);
		assertEquals(2, l.size());
		PhotoTopics a = l.get(0), b = l.get(1);
		assertEquals("adview-1", a.adviewId);
		assertEquals("album1/red.png", a.coverImage);
		assertEquals(10, b.contractPoints);
		assertEquals("album2/blue.png", b.coverImage);
		assertEquals(1, b.Index);
		assertEquals(2, b.mCurrentDirectory.get(1).Index);
		assertEquals("album2/yellow.png", b.mCurrentDirectory.get(1).FilePath);
		// getPhotoByAlbum hands back the very object from getPhotos' list, and album numbers count
		// from 1.
		assertSame(b, GetPhotoFile.getPhotoByAlbum(ctx, 2));
		// An unknown album number gives an empty PhotoTopics rather than null.
		PhotoTopics none = GetPhotoFile.getPhotoByAlbum(ctx, 99);
		assertNull(none.title);
		assertTrue(none.mCurrentDirectory.isEmpty());
		// the handler's entity holds the parsed group
		ImageResHandler h = new ImageResHandler();
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		f.newSAXParser().parse(ctx.getAssets().open("image_res.xml"), h);
		assertEquals(2, h.getEntity().getGroup().images.size());
	}

	@Test
	public void albumsFromAssetFolders() {
		// Both loaders must agree on title, folder, 1-based index and file order. Only the
		// asset-folder loader sets a cover, its first file; the XML-based one leaves the cover
		// null.
		for (int k = 0; k < 2; k++) {
			List<PhotoTopics> l = k == 0 ? GetPhotoFile.loadAllImagesForAssets(ctx) : GetPhotoFile.loadAllImagesForXml(ctx);
			PhotoTopics b = l.stream().filter(t -> t.title.equals("album2")).findFirst().get();
			assertEquals("album2", b.title);
			assertEquals("album2", b.FolderPath);
			assertEquals(2, b.Index);
			assertEquals(k == 0 ? "album2/blue.png" : null, b.coverImage);
			assertEquals("yellow.png", b.mCurrentDirectory.get(1).FileName);
			assertEquals(2, b.mCurrentDirectory.get(1).Index);
		}
	}

	@Test
	public void mediaStoreAlbumsAndFiles() throws Exception {
		ContentResolver none = null;
		// With a null resolver, each call returns 0, false or null instead of throwing.
		assertEquals(0, GetPhotoFile.validateSdcardPhotoCount(none));
		assertFalse(Utils.isMediaScannerScanning(none));
		assertNull(GetPhotoFile.miniThumbBitmap(none, 1));
		// "media" is the MediaStore authority, so resolver queries for media URIs reach the Media
		// provider.
		Robolectric.setupContentProvider(Media.class, "media");
		ContentResolver cr = ctx.getContentResolver();
		Media.empty = false;
		assertEquals(3, GetPhotoFile.validateSdcardPhotoCount(cr));
		// The scanner counts as running because the provider reports the "external" volume.
		assertTrue(Utils.isMediaScannerScanning(cr));
		// An entry titled "/" comes first, then one per bucket in order of appearance. cam has
		// Index 2 and two photos. dl's ThumbBitmapID is 3, the id of its only photo.
		List<PhotoTopics> g = GetPhotoFile.loadImagesInFolder(cr);
		assertEquals(3, g.size());
		assertEquals("/", g.get(0).title);
		assertEquals("cam", g.get(1).title);
		assertEquals(2, g.get(1).Index);
		assertEquals(2, g.get(1).mCurrentDirectory.size());
		assertEquals(3, g.get(2).ThumbBitmapID);
		List<PhotoEntity> all = GetPhotoFile.loadAllImages(cr);
		assertEquals(3, all.size());
		assertEquals("/mnt/E/dl/c.jpg", all.get(2).FilePath);
		assertNull(GetPhotoFile.miniThumbBitmap(cr, 1));
		Media.empty = true;
		// A null cursor yields an empty list.
		assertTrue(GetPhotoFile.loadImagesInFolder(cr).isEmpty());
		// files
		File f = File.createTempFile("img", ".png");
		assertTrue(GetPhotoFile.isFileExists(f));
		assertFalse(GetPhotoFile.isFileExists(new File(f.getPath() + ".gone")));
		// A 340x170 bitmap comes back 680x170: the width doubles and the height is kept.
		Bitmap scaled = GetPhotoFile.updateImageSize(Bitmap.createBitmap(340, 170, Bitmap.Config.ARGB_8888));
		assertEquals("680x170", scaled.getWidth() + "x" + scaled.getHeight());
		// It matches only for "mmc" and the path /mnt/E, in any letter case. "sd" or another drive
		// fails.
		assertTrue(Utils.checkDSdcard("mmc", "/mnt/E") && Utils.checkDSdcard("mmc", "/mnt/e"));
		assertFalse(Utils.checkDSdcard("sd", "/mnt/E") || Utils.checkDSdcard("mmc", "/mnt/F"));
	}

	@Test
	public void getBitmapFromFileResAndAssets() throws Exception {
		// A real PNG file is written, so decoding reads true bounds of 120x160.
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		PhotoEntity p = new PhotoEntity();
		p.FilePath = f.getPath();
		// 120x160 for a 40x53 view: scale max(2, 2.02) -> sample 2
		assertEquals(60, Utils.getBitmap(ctx, p, 40, 53).getWidth());
		p.source = Utils.SOURCE_RES;
		p.Index = R.drawable.a6;
		assertEquals(80, Utils.getBitmap(ctx, p, 40, 53).getHeight());
		p.source = Utils.SOURCE_ASSETS;
		p.FilePath = "album1/red.png";
		// A request larger than the image leaves it unscaled at 120 wide.
		assertEquals(120, Utils.getBitmap(ctx, p, 500, 500).getWidth());
		// The String overload takes an asset path directly.
		assertEquals(60, Utils.getBitmap(ctx, "album2/blue.png", 40, 53).getWidth());
	}

	@Test
	public void imageUtilsSamplingLoadingAndDelay() {
		ImageUtils u = ImageUtils.getInstance(ctx);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 1000;
		o.outHeight = 1000;
		// Using -1 for both bounds means no limit, giving sample size 1.
		assertEquals(1, u.computeSampleSize(o, -1, -1));
		// A pixel cap of 111,111 gives sqrt(1,000,000 / 111,111) = 3, which rounds up to the power
		// of two 4.
		assertEquals(4, u.computeSampleSize(o, -1, 1000000 / 9));
		// A cap of 3,460 pixels gives 17. Past 8, the size rounds up to a multiple of 8, which is
		// 24.
		assertEquals(24, u.computeSampleSize(o, -1, 1000000 / 289));
		// bounds in conflict: the pixel cap (3) wins over the side (2)
		assertEquals(4, u.computeSampleSize(o, 500, 1000000 / 9));
		// The asset is scaled to exactly the requested 50x70.
		Bitmap b = u.loadPhotoFromAssets("album2/yellow.png", 50, 70);
		assertEquals(Color.rgb(240, 210, 30), b.getPixel(25, 35));
		assertEquals("50x70", b.getWidth() + "x" + b.getHeight());
		// A missing asset gives a grey bitmap rather than null.
		assertEquals(Color.rgb(128, 128, 128), u.loadPhotoFromAssets("missing.png", 30, 40).getPixel(15, 20));
		assertEquals(48, u.loadPhotoFromRes(R.drawable.icon, 480, 800).getWidth());
		// With no mode stored, the delay is 15000 ms. A stored mode of 60 gives 60000, so the
		// delay is mode times 1000.
		assertEquals(15000, u.getDelayTime());
		ctx.getSharedPreferences("Album", 0).edit().putInt("mode", 60).commit();
		assertEquals(60000, u.getDelayTime());
	}
}
