/*
 * Loads wallpaper bitmaps through one shared instance whose static Context is replaced on each
 * getInstance call, so getInstance must run before any loader. getRandomImage reads the stored
 * album number, picks a random photo of that album and passes its asset path to
 * loadPhotoFromAssets. That loader reads the image bounds, derives a sample size via
 * computeSampleSize, decodes again and stretches the result to the requested size. Both loaders
 * fall back to the drawable a6 when decoding yields null.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.tellavo.app.wallpaperchuiqunzi.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class ImageUtils {

	private static final String TAG = "MyLiveWallpaperService";
 
	/**
	 * Sentinel for no limit: a pixel limit of -1 makes the lower bound 1, and a side limit of -1
	 * makes the upper bound 128.
	 */
	private int UNBOUND = -1;
	
	private static Context ctx;
	
	private SharedPreferences share;
	
	public void setShareData(SharedPreferences share){
		this.share	= share;
	}
	
	private static ImageUtils util;
	
	private ImageUtils() {
		
	}

	public static ImageUtils getInstance(Context context) {
		ctx = context;
		if(util==null)util =  new ImageUtils();
		return util;
	}

	/**
	 * 得到一个随机图片
	 */
	public Bitmap getRandomImage(int width,int height) {
		if(share==null)share = ctx.getSharedPreferences("Album", Context.MODE_PRIVATE);
		int i = share.getInt("Album", 1);
		PhotoTopics pt = GetPhotoFile.getPhotoByAlbum(ctx, i);
		List<PhotoEntity> p = pt.mCurrentDirectory;
		Random r = new Random();
		Log.d(TAG,"width:"+width+"\t\theight:"+height);
		// An album without photos makes nextInt(0) throw IllegalArgumentException. No flag
		// arguments are passed, so flag is an empty array, not null, and the picture is stretched
		// to width by height.
		return   loadPhotoFromAssets(p.get(r.nextInt(p.size())).FilePath, width, height);
	}
	
	/**
	 * "mode" holds seconds, default 15, giving 15000 ms. share is taken from the "Album"
	 * preferences when neither setShareData nor getRandomImage has set it yet.
	 */
	public long getDelayTime(){
		if(share==null)share = ctx.getSharedPreferences("Album", Context.MODE_PRIVATE);
		int i = share.getInt("mode", Utils.VALUE_DELAY_15);
		return i*1000;
	}
	
	private Rect getScreenRegion(int width,int height) {
		return new Rect(0,0,width,height);
	}
	
	
	//反序列化时根据图片的大小自动调节图片压缩率
	  
    /** 
     * 计算inSampleSize，用于压缩图片 
     */  
    public int computeSampleSize(BitmapFactory.Options options,
                int minSideLength, int maxNumOfPixels) {  
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);  
          
        int roundedSize;  
        // Factors up to 8 round up to a power of two and larger ones up to a multiple of 8: 3
        // gives 4, 5 gives 8, 10 gives 16.
        if (initialSize <= 8) {  
            roundedSize = 1;  
            while (roundedSize < initialSize) {  
                roundedSize <<= 1;  
            }  
        } else {  
            roundedSize = (initialSize + 7) / 8 * 8;  
        }  
        return roundedSize;  
    }  
  
    /** 
     * 计算初始缩放倍数 
     */  
    private int computeInitialSampleSize(BitmapFactory.Options options,  
            int minSideLength, int maxNumOfPixels) {  
            
        double w = options.outWidth;  
        double h = options.outHeight;  
          
        /* 
         * 原图宽高分别除以目标图的宽高，得到缩放倍数，需要取整。 
         */  
        int lowerBound = (maxNumOfPixels == UNBOUND) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));  
        /* 
         * Math.floor() 获取小于等于其自变量的最大整数 
         */  
        int upperBound = (minSideLength == UNBOUND) ? 128 : (int) Math  
                .min(Math.floor(w / minSideLength),  
                        Math.floor(h / minSideLength));  
  
        // Take a 1600×960 image with side limit 800 and pixel limit 384000: lowerBound =
        // ceil(sqrt(1536000/384000)) = 2 and upperBound = min(floor(1600/800), floor(960/800)) =
        // 1, so 2 is returned. The larger factor wins whenever the bounds cross.
        if (upperBound < lowerBound) {  
            return lowerBound;  
        }  
         
  
        if ((maxNumOfPixels == UNBOUND) && (minSideLength == UNBOUND)) {  
            return 1;  
        } else if (minSideLength == UNBOUND) {  
            return lowerBound;  
        } else {  
            return upperBound;  
        }  
    } 
    
    /** 
     * 从res目录加载照片 
     */ 
    public Bitmap loadPhotoFromRes(int resId,int c_v_width,int c_v_height){  
        Bitmap c_org_pic;             
          
        /** 
         * 设置位图显示图片的大小 
         */  
        BitmapFactory.Options c_opts = new BitmapFactory.Options();  
        c_opts.inJustDecodeBounds = true;  
        BitmapFactory.decodeResource(ctx.getResources(), resId, c_opts);
        c_opts.inJustDecodeBounds = false;
        
        if(c_opts!=null){
        // Sampling here always targets an 800×480 region, giving a side limit of 800 and a pixel
        // limit of 384000.
        Rect r = getScreenRegion(800,480);
       int i =  computeSampleSize(c_opts,r.width()>r.height()?r.width():r.height(),r.width()*r.height());
       c_opts.inSampleSize = i;
        Log.i(TAG, "==inSimpleSize="+i);
        c_opts.inJustDecodeBounds = false;
        }
          
        c_org_pic = BitmapFactory.decodeResource(ctx.getResources(), resId, c_opts);  
          
        if(c_org_pic==null){  
            c_org_pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.a6);  
        }  

        return c_org_pic;  
    }  
  
      
    /** 
     * 获取assets目录照片 
     */  
    public  Bitmap loadPhotoFromAssets(String assPath,int c_v_width,int c_v_height,boolean...flag){  
        Bitmap c_org_pic = null;  
          
        /** 
         * 设置位图显示图片的大小 
         */  
        BitmapFactory.Options c_opts = new BitmapFactory.Options();  
        c_opts.inJustDecodeBounds = true;  
          
        // Bounds-only pass: the decoder returns null but fills outWidth and outHeight, and because
        // it consumes the stream a second one is opened for the real decode.
        try (InputStream in = ctx.getAssets().open(assPath)) {  
        	c_org_pic = BitmapFactory.decodeStream(in,new Rect(),c_opts);  
        } catch (IOException e1) {  
            e1.printStackTrace();  
        } 
        c_opts.inJustDecodeBounds = false;  
          
        if(c_opts!=null){
            Rect r = getScreenRegion(c_v_width,c_v_height);
           // The side limit is the larger view dimension and the pixel limit is the area; a
           // 480×800 view gives 800 and 384000.
           int i =  computeSampleSize(c_opts,r.width()>r.height()?r.width():r.height(),r.width()*r.height());
           c_opts.inSampleSize = i;
            Log.i(TAG, "==inSimpleSize="+i);
            c_opts.inJustDecodeBounds = false;
            }
          
        try (InputStream in = ctx.getAssets().open(assPath)) {
			c_org_pic = BitmapFactory.decodeStream(in,new Rect(),c_opts);
		} catch (IOException e) {
			e.printStackTrace();
		}  
          
        if(c_org_pic==null){  
            c_org_pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.a6);  
        }  
          
        // Each axis is scaled separately, so aspect ratio is not kept: a 400×300 decode into
        // 800×480 uses factors 2.0 and 1.6. The source is recycled after drawing, leaving only the
        // new ARGB_8888 bitmap usable.
        if(flag != null) {  
            /** 
             * 缩放到手机相应的屏幕大小 
             */  
            Bitmap c_zome_pic = Bitmap.createBitmap(c_v_width, c_v_height, Bitmap.Config.ARGB_8888);  
            Canvas c = new Canvas(c_zome_pic);  
            Matrix mt = new Matrix();  
            mt.postScale((float)c_v_width/c_org_pic.getWidth(), (float)c_v_height/c_org_pic.getHeight());  
            c.drawBitmap(c_org_pic, mt, new Paint());  
            c_org_pic.recycle();  
            return c_zome_pic;  
        }  
        return c_org_pic;  
    }  
	
}
