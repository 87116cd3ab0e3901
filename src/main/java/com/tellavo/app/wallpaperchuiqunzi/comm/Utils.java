/*
 * Static helpers for a wallpaper app: shared key, mode and source constants, path and storage
 * checks, a media-scanner query, scaled bitmap decoding from files, resources or assets, and
 * resource string formatting with logging. Both getBitmap overloads first decode bounds only,
 * derive a sample size from the ratio of image size to target size, and then decode again with
 * that size.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
	private static String TAG = "Utils";
	public static final String KEY_CONTRACTPOINTS = "contractPoints";
	public static final String KEY_UPDATE_MODE = "mode";
	public static final String KEY_SHARE_ALBUM = "Album";
	public   static final String SHARE_NAME = "Album";
	
	
	public static final String COM_CARDROID_SDHC_VIDEOPLAY = "com.cardroid.sdhc.videoplay";
	public static final String COM_CARDROID_SDHC_MUSICPLAY = "com.cardroid.sdhc.musicplay";
	
	public final static int ADMODE_ADVIEW_AD = 1;
	public final static int ADMODE_WAPS_AD = 2;
	public final static int ADMODE_POINTS = 3;
	public final static int ADMODE_ADVIEW_POINTS = 4;
	
	public final static int ADMODE_ADWAPS_POINTS = 5;
	
	
	 public static final int VALUE_DELAY_5 =5;
	 public static final int VALUE_DELAY_15 =15;
	 public static final int VALUE_DELAY_30 =30;
	 public static final int VALUE_DELAY_60 =60;	 
	
	
	 /**
	  * getBitmap picks its decode path by comparing info.source with these through equals; any
	  * other value decodes nothing and returns null.
	  */
	 public static final Integer SOURCE_FILE = Integer.valueOf(0);
	 public static final Integer SOURCE_RES = Integer.valueOf(1);
	 public static final Integer SOURCE_ASSETS = Integer.valueOf(2);	
	 
	 public static final  Integer ACTION_POINTS_NOT = Integer.valueOf(-1);
	 public static final  Integer ACTION_POINTS_NEED = Integer.valueOf(0);
	 public static final  Integer ACTION_POINTS_ONCE = Integer.valueOf(1);
	 public static final  Integer ACTION_POINTS_WALLPAPER = Integer.valueOf(2);
	 public static final  Integer ACTION_POINTS_CONTRACT = Integer.valueOf(3);

 
	/**
	 * Always returns true.
	 */
	public static boolean checkSDCard() {
		return true;
	}

/**
 * Logs the path and returns true for any input.
 */
public static boolean validatePath(String path) {
		  Log.d(TAG,"validatePath path:"+path);
		  return true;
		  }
	
 /**
  * True only when path is exactly /mnt/E or /mnt/e and datas is mmc; a null path throws.
  */
 public static boolean checkDSdcard(String datas ,String path){

	 
	 boolean flag = false;
	Log.i(TAG,"=String type, String path=="+datas+"==="+path);
	 
	if(path.equals("/mnt/E")||path.equals("/mnt/e")){
		if(datas.equals("mmc")){
			flag = true;
		}
	}
	 
	 return flag;
 }
	
	/**
	 * Returns null when the resolver is null or the provider throws UnsupportedOperationException,
	 * so callers must check for null and must close any cursor returned.
	 */
	private static final Cursor query(ContentResolver resolver, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = null;
		if (resolver != null) {
			try {
				c = resolver.query(uri, projection, selection, selectionArgs,
						sortOrder);
			} catch (UnsupportedOperationException ex) {
			}
		}

		return c;
	}

	/**
	 * True only when the scanner query returns exactly one row whose volume is external; a null
	 * cursor, any other row count or another volume gives false.
	 */
	public static final boolean isMediaScannerScanning(ContentResolver cr) {
		boolean result = false;
		Cursor cursor = query(cr, MediaStore.getMediaScannerUri(),
				new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null,
				null);
		if (cursor != null) {
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = "external".equals(cursor.getString(0));
			}
			cursor.close();
		}
		Log.i(TAG,"==isMediaScannerScanning=result===="+result);
		return result;
	}

	public static Bitmap getBitmap(Context m_con, PhotoEntity info,
			int c_v_width, int c_v_height) {
		BitmapFactory.Options c_opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		c_opts.inJustDecodeBounds = true;
		Bitmap c_org_pic = null;
		if (info.source.equals(SOURCE_FILE)) {
			c_org_pic = BitmapFactory.decodeFile(info.FilePath, c_opts);
		} else if (info.source.equals(SOURCE_RES)) {
			c_org_pic = BitmapFactory.decodeResource(m_con.getResources(),
					info.Index, c_opts);
		} else if (info.source.equals(SOURCE_ASSETS)) {
			// Each pass opens its own stream, because the first decode consumes the stream it
			// reads.
			try (InputStream in = m_con.getAssets().open(info.FilePath)) {
				c_org_pic = BitmapFactory.decodeStream(in, new Rect(),
						c_opts);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		c_opts.inJustDecodeBounds = false;
		// The sample size is the larger of (image size / target size - 1) over the two sides: a
		// 1600x1200 image into a 400x480 target gives max(3, 1.5) = 3. An image that fits gives 0
		// or less, which becomes 1.1 and truncates to 1. A zero target dimension divides to
		// infinity and casts to Integer.MAX_VALUE. The decoder may round the sample size down to a
		// power of two.
		float c_scale_h = (float) c_opts.outHeight / c_v_height - 1;
		float c_scale_w = (float) c_opts.outWidth / c_v_width - 1;
		float c_scale = c_scale_w > c_scale_h ? c_scale_w : c_scale_h;
		if (c_scale <= 0) {
			c_scale = 1.1f;
		}
		c_opts.inSampleSize = (int) c_scale;

		if (info.source.equals(SOURCE_FILE)) {
			c_org_pic = BitmapFactory.decodeFile(info.FilePath, c_opts);
		} else if (info.source.equals(SOURCE_RES)) {
			c_org_pic = BitmapFactory.decodeResource(m_con.getResources(),
					info.Index, c_opts);
		} else if (info.source.equals(SOURCE_ASSETS)) {
			try (InputStream in = m_con.getAssets().open(info.FilePath)) {
				c_org_pic = BitmapFactory.decodeStream(in, new Rect(),
						c_opts);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return c_org_pic;
	}

	/**
	 * Uses the same two-pass scaling as the overload above, for a path inside assets.
	 */
	public static Bitmap getBitmap(Context m_con, String path, int c_v_width,
			int c_v_height) {
		BitmapFactory.Options c_opts = new BitmapFactory.Options();
		c_opts.inJustDecodeBounds = true;
		Bitmap c_org_pic = null;
		try (InputStream in = m_con.getAssets().open(path)) {
			c_org_pic = BitmapFactory.decodeStream(in,
					new Rect(), c_opts);
		} catch (IOException e) {
			e.printStackTrace();
		}

		c_opts.inJustDecodeBounds = false;
		float c_scale_h = (float) c_opts.outHeight / c_v_height - 1;
		float c_scale_w = (float) c_opts.outWidth / c_v_width - 1;
		float c_scale = c_scale_w > c_scale_h ? c_scale_w : c_scale_h;
		if (c_scale <= 0) {
			c_scale = 1.1f;
		}
		c_opts.inSampleSize = (int) c_scale;

		// Decode again, this time with the computed sample size
		try (InputStream in = m_con.getAssets().open(path)) {
			// This Rect is the outPadding argument, which the decoder fills with padding; it does
			// not crop the image.
			c_org_pic = BitmapFactory.decodeStream(in,
					new Rect(0, 0, c_v_width, c_v_height), c_opts);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return c_org_pic;
	}
	
	
    /**
     * Joins formatArgs only for the log line; the returned text is the resource string formatted
     * with the original arguments.
     */
    public static String getString (Context ctx, int resId, String... formatArgs){
		String args = "";
		for(String arg : formatArgs){
			args = args +" "+arg;
		}
		Log.d(TAG, "msg:"+ctx.getString(resId)+" args:"+args);
    	return ctx.getString(resId, formatArgs);
    }
}
