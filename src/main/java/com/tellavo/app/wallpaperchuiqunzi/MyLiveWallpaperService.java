/*
 * Live wallpaper service. Its engine draws one image from ImageUtils.getRandomImage, centered on a
 * black background, and redraws after ImageUtils.getDelayTime while visible. onCreateEngine
 * records the display size used when requesting images. onSurfaceChanged sets the drawing center.
 * Each drawFrame draws once and then reschedules itself through mHandler. Pending redraws are
 * removed when the wallpaper is hidden, its surface is destroyed or the engine is destroyed. Touch
 * positions are tracked in mTouchX and mTouchY.
 */
package com.tellavo.app.wallpaperchuiqunzi;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tellavo.app.wallpaperchuiqunzi.comm.ImageUtils;

import java.util.Random;

public class MyLiveWallpaperService extends WallpaperService {
	private static final String TAG = "MyLiveWallpaperService";
	private int width = 480;
	private int height = 800;
	Random r = new Random();
	/**
	 * Handler bound to the service's thread, on which every redraw of mDrawPicture is posted.
	 */
	Handler mHandler = new Handler() {

	};
	static Resources res;
	static WallpaperManager wallpaperManager;

	@Override
	public Engine onCreateEngine() {
		res=getResources();
		Log.d(TAG, "onCreateEngine");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Shared by all engines of this service and overwritten each time an engine is created.
		width = display.getWidth();
		height = display.getHeight();
		return new PictureEngine();
	}

	class PictureEngine extends Engine {
		private final Paint mPaint = new Paint();
		private float mOffset;
		private float mTouchX = -1;
		private float mTouchY = -1;
		private long mStartTime;
		private float mCenterX;
		private float mCenterY;
		private boolean mVisible;
		/**
		 * Calls drawFrame, which posts this runnable again while visible, forming the redraw loop.
		 */
		private final Runnable mDrawPicture = new Runnable() {
			public void run() {
				drawFrame("run");
			}

		};
		private Matrix m_matrix = new Matrix();

		PictureEngine() {
			final Paint paint = mPaint;
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			mStartTime = SystemClock.elapsedRealtime();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
	
			super.onDestroy();
			mHandler.removeCallbacks(mDrawPicture);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Becoming visible draws at once, which also schedules the next frame. Becoming hidden
			// only cancels the pending frame.
			if (visible) {
				
				drawFrame("onVisibilityChanged");
			} else {
			
				mHandler.removeCallbacks(mDrawPicture);
			}

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// The center is half the surface size. For example, 480x800 gives 240, 400.
			mCenterX = width / 2.0f;
			mCenterY = height / 2.0f;
			drawFrame("onSurfaceChanged");

		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			Log.d(TAG, "onSurfaceCreated");
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			Log.d(TAG, "onSurfaceDestroyed");

			mHandler.removeCallbacks(mDrawPicture);

		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			mOffset = xOffset;
			Log.d(TAG, "onOffsetsChanged xOffset:" + xOffset + "  yOffset:"//xOffset 为0.0-1.0之间的值 
					+ yOffset + "\txStep:" + xOffsetStep + "\tyStep:"
					+ yOffsetStep + "\txPixels:" + xPixelOffset + "\tyPixels:"
					+ yPixelOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			// Coordinates are kept only during a move. Any other action resets them to -1, meaning
			// no touch.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mTouchX = event.getX();
				mTouchY = event.getY();
			} else {
				mTouchX = -1;
				mTouchY = -1;
			}
			Log.d(TAG, "onTouchEvent");
			super.onTouchEvent(event);
		}

		void drawFrame(String source) {
			Log.d(TAG, "source:"+source);
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();//通过 SurfaceHolder 的 lockCanvas 方法来 获取一个 Canvas 对象。
				if (c != null) {
					// Draw something.
					drawPicture(c);
				}
			} finally {
				// Unlocking sits in finally, so the surface is released even if drawPicture
				// throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing first keeps at most one pending frame, even when drawFrame is triggered by
			// callbacks as well as by the loop.
			mHandler.removeCallbacks(mDrawPicture);
			if (mVisible) {
				// The delay is read on every frame, so a new delay from ImageUtils applies from
				// the next frame on.
				mHandler.postDelayed(mDrawPicture, ImageUtils.getInstance(MyLiveWallpaperService.this).getDelayTime());
			
			}
			Animation an=AnimationUtils.loadAnimation(MyLiveWallpaperService.this,R.anim.push_up_in);
			an.start();
		}

		void drawPicture(Canvas c) {
			c.save();
			m_matrix.reset();
			int i=r.nextInt(5);
			Bitmap m_source_bmp=ImageUtils.getInstance(MyLiveWallpaperService.this).getRandomImage(width,height);
			Log.d(TAG,"m_source_bmp:"+m_source_bmp+" i:"+i);
			int c_org_pic_w = m_source_bmp.getWidth();
			int c_org_pic_h = m_source_bmp.getHeight();
			// With the canvas moved to the center, this offset centers the image. For example, a
			// 400x600 bitmap on a 480x800 surface lands at 240-200, 400-300, which is 40, 100.
			m_matrix.postTranslate(-c_org_pic_w / 2, -c_org_pic_h / 2);// 先把图片中心移回原点
			c.translate(mCenterX, mCenterY);// 画布原点移到屏幕中心
			// Fills the whole surface with black before the bitmap, so the previous frame's image
			// does not show around a smaller one.
			c.drawColor(Color.BLACK);

			 c.drawBitmap(m_source_bmp,m_matrix,null);
			// Restores the state saved above, undoing the translate before the canvas is posted.
			c.restore();
		}

		// 在触摸点画圆
		void drawTouchPoint(Canvas c) {
			// Draws an 80-pixel-radius circle only while a move position is recorded.
			if (mTouchX >= 0 && mTouchY >= 0) {
				c.drawCircle(mTouchX, mTouchY, 80, mPaint);
			}
		}
	}
}
