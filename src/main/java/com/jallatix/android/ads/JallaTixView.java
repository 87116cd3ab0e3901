/*
 * Shows a banner ad as a RelativeLayout that holds a banner image with a logo overlay on its
 * bottom-right corner, and records usage events for tracking. The constructor builds the views,
 * creates the adapter, starts a request thread, fills one shared tracking message with device
 * details, loads stored records and starts a tracking worker. Window focus and visibility changes
 * turn requesting on and off through the adapter's can-request flag. refreshBanner downloads
 * images and posts to a UI handler, while the track methods serialize the shared message and post
 * it to the worker's handler.
 */
package com.jallatix.android.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallatix.android.ads.msg.JallaTixUtility;
import com.jallatix.android.ads.msg.RequestTrackingMsg;
import com.jallatix.android.ads.msg.RequestTrackingTimeMsg;
import com.jallatix.android.ads.msg.SYSTEM_EVENT_ENUM;
import com.jallatix.android.ads.net.RequesetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Banner ad view that also records tracking events.
 */
public final class JallaTixView extends RelativeLayout implements IJallaTixView {
	public static File logoImageFile = null;
	Bitmap logoBitmap;
	Bitmap bannerBitmap;
	/**
	 * Set to the old banner each time refreshBanner decodes a new one.
	 */
	Bitmap previousBannerBitmap;
	/**
	 * Holds the logo that saveLogo replaced; getLogoImage recycles it.
	 */
	private Bitmap previousLogoBitmap;
	/*****************************************************************************
	 * * * * * publisher settings * * *
	 ****************************************************************************/
	private String publisherId = "";
	private boolean testing = false;
	private AdOfSize viewSize = AdOfSize.Size_480X40;
	private String keyword;

	/**
	 * Fetches the raw banner and logo bytes for refreshBanner and saveLogo.
	 */
	private RequesetHelper requestHelper = new RequesetHelper();
	/**
	 * Set by stopRequest and cleared by resumeRequest, always through the synchronized accessors.
	 */
	private boolean userStopped = false;
	
	/**
	 * Filled from the SQLite store in the constructor, before the worker is created.
	 */
	CopyOnWriteArrayList records = null;
	
	/**
	 * Field initializers run after the RelativeLayout super constructor, so getContext() already
	 * returns the context passed in.
	 */
	JallaTixSqliteManager sqliteManager = new JallaTixSqliteManager(getContext());

	/**
	 * One message object reused by every tracking call; each call overwrites the event fields and
	 * then serializes it.
	 */
	private RequestTrackingMsg trackingMsg = new RequestTrackingMsg();

	RequestTrackingTimeMsg startTimingMsg = new RequestTrackingTimeMsg();
	private RequestTrackingTimeMsg refreshTimingMsg = new RequestTrackingTimeMsg();

	/**
	 * Maps an event object to the Time of its start event; terminate, object-leave and background
	 * events look up the same key to compute stay time.
	 */
	private HashMap eventTimes = new HashMap();
	
	private final int bannerViewId = 10;

	/**
	 * All field initializers, including handler, adapter and worker = null, run before this body
	 * wherever they are declared.
	 */
	public JallaTixView(Context context, String publisherId) {
		super(context);
		this.publisherId = publisherId;
		initViews(); 
		// The adapter is assigned before the request thread is started.
		adapter = new JallaTixViewAdapter(this);
		requestThread.start();
		initTrackingMsg();
		
		// Time is built with a fixed zone ID, not the device default.
		Time now =new Time("Asia/Chongqing");
		now.setToNow();
		startTimingMsg.setStartTime(now);
		
		// records is filled before the worker is constructed and started.
		records = sqliteManager.GetAllRecord();
		worker = new TrackingWorker(this);
		worker.start();
	}
	
	private boolean initialized = false;
	private Handler handler = new BannerHandler(this);
	JallaTixViewAdapter adapter;

	private TrackingWorker worker = null;
	
	
	
	/**
	 * Fills the device-level fields of the shared tracking message once; the track methods set the
	 * per-event fields later.
	 */
	private void initTrackingMsg(){
		String MobileModel = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) getContext()
		.getSystemService(Context.TELEPHONY_SERVICE);
		
		trackingMsg.setmodelType(MobileModel);
		trackingMsg.setsystemVersion(Build.VERSION.RELEASE);
		trackingMsg.setPublisherID(publisherId);
		String uniqueID = tm.getDeviceId();
		trackingMsg.setmachineUniqueID(uniqueID);
		String operatorName = tm.getNetworkOperatorName();
		trackingMsg.setNetworkService(operatorName);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		 
		      int displayResolutionWidth = display.getWidth();
		      int displayResolutionHeight = display.getHeight();
		      
		      // Puts the long side first, so a 480x800 portrait display and an 800x480 landscape
		      // one both report 800x480.
		      if(displayResolutionWidth < displayResolutionHeight){
		    	  int temp = displayResolutionWidth;
		    	  displayResolutionWidth = displayResolutionHeight;
		    	  displayResolutionHeight = temp;
		      }
		      
		      
		      String resolution = Integer.toString(displayResolutionWidth)+"x"+Integer.toString(displayResolutionHeight);
		      trackingMsg.setScreenDisplay(resolution);
		      
		      String systemLanguage = getContext().getResources().getConfiguration().locale.getDisplayName();
		      
		      trackingMsg.setSystemLanguage(systemLanguage);
		      
		      try {
		    	PackageManager manager = getContext().getPackageManager();
		    	PackageInfo info = manager.getPackageInfo(
		    		getContext().getPackageName(), 0);
		    	String versioncode = info.versionName;
		    	trackingMsg.setCurrVersion(versioncode);
		    	
		    	JallaTixUtility.DebugLog("versioncode", versioncode);
		        } catch (PackageManager.NameNotFoundException e) {

		           // The version field then stays unset and only a log line is written.
		           JallaTixUtility.DebugLog("has exception with","can't get the version of the application");
		        }
		
	}
	

	

	/**
	 * The callers in this class pass override as true, so the user-stopped flag never blocks the
	 * pause.
	 */
	private void pauseAdRequest(boolean override) {
		if (override || !isUserStopped()) {
			adapter.setCanReqAD(false);
		}
	}


	Handler uiHandler = new Handler();

	/**
	 * Caches the logo in the app cache dir under the text after the last slash: a path ending in
	 * /img/logo.png is stored as logo.png, and a path with no slash keeps its whole text. It
	 * downloads only when that file is absent, and then also replaces logoBitmap, keeping the old
	 * one in previousLogoBitmap. Returns true when the file already existed or was written; a null
	 * path or any exception gives false.
	 */
	private boolean saveLogo(String logoImgPath) {
		boolean result = false;
		try {
			if (logoImgPath != null) {
				File cacheDir =getContext().getCacheDir(); 
				String fileName = logoImgPath.substring(logoImgPath
						.lastIndexOf("/") + 1);
				 File file = new File(cacheDir, fileName);
				FileOutputStream fileOutputStream = null;
				
				if(file.exists() == false)
				{
					byte[] imageData = requestHelper.getResourceStream(logoImgPath);
					previousLogoBitmap = logoBitmap;
					logoBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
					 fileOutputStream = new FileOutputStream(file); 
					 try {
						 fileOutputStream.write(imageData);  
					 } catch (Exception e) {
						 fileOutputStream.close();
						 file.delete();
						 throw e;
					 }
					 fileOutputStream.close();  
				}
				JallaTixUtility.DebugLog("downlogo",file.toString());
				result = true;
			}
		} catch (Exception e) {
			JallaTixUtility.DebugLog("downlogo",e.getMessage());
		} 
		return result;

	}

	Thread requestThread = new Thread(new RequestRunnable(this));
	
	
	
	/**
	 * The banner sits at the top and is centered; the overlay is laid out against the banner's
	 * right and bottom edges, so it covers the banner's bottom-right corner.
	 */
	private void initViews(){
		bannerView = new ImageView(getContext());
		overlayView = new ImageView(getContext());
		bannerView.setOnClickListener(new BannerClickListener(this));
		// The id lets overlayView align to bannerView's right and bottom edges.
		bannerView.setId(bannerViewId);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.
		LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.
		LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.ALIGN_RIGHT, bannerViewId);
		logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, bannerViewId);
		
		bannerView.setFocusable(true);
		bannerView.setFocusableInTouchMode(true);
		addView(bannerView,bannerParams);	
		addView(overlayView,logoParams);
		
		WebView webView = new WebView(getContext());
	}

	/**
	 * As with pauseAdRequest, the callers in this class pass override as true.
	 */
	private void resumeAdRequest(boolean override) {
		if (override || !isUserStopped()) {
			adapter.setCanReqAD(true);
		}
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.dispatchWindowFocusChanged(hasFocus);
		// Losing focus calls stopRequest, which also sets userStopped, so a focus loss is recorded
		// the same way as a user stop until focus returns.
		if (hasFocus) {
			resumeRequest();
		} else{
			stopRequest();
		}
	}

	/** Request interval in milliseconds. */
	private int interval = 15 * 1000;

	@Override
	final public int getInterval() {
		return interval;
	}

	@Override
	final public String getKeyWord() {
		return keyword;
	}

	/**
	 * Loads the cached logo, named as in saveLogo, into logoBitmap. A zero-length cached file is
	 * deleted and counts as absent. If decodeFile returns null, the toString call throws, the
	 * exception is logged and the result is false; the result is true only after a non-empty file
	 * decodes.
	 */
	public boolean getLogoFile(String logoImgPath)
	{
		boolean result = false;
		if (logoImgPath != null) {
			
			File cacheDir =getContext().getCacheDir(); 
			String fileName = logoImgPath.substring(logoImgPath.lastIndexOf("/") + 1);
			File file = new File(cacheDir,fileName);
			if(file.exists() == true)
			{
				if(file.length() == 0)
				{
					file.delete();
				}else
				{
					String path= file.getAbsolutePath();
					try{
						logoBitmap = BitmapFactory.decodeFile(path);
						JallaTixUtility.DebugLog("logoCurrImage",logoBitmap.toString());
						result = true;
					}catch (Exception e) {
						JallaTixUtility.DebugLog("Exception",e.toString());
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike getLogoFile, this uses the whole argument as the file name in the cache dir. When
	 * that file exists it is decoded into logoBitmap; otherwise the current logoBitmap is returned
	 * unchanged. Each call recycles previousLogoBitmap, and any exception is logged and yields
	 * null.
	 */
	public Bitmap getLogoImage(String logoImgPath) {
		 Bitmap myBitmap = null;
		try{
			JallaTixUtility.DebugLog("logoImgPath",logoImgPath);
			File cacheDir =getContext().getCacheDir(); 
			String fileName = logoImgPath;
			File file = new File(cacheDir,fileName);
			String path= file.getAbsolutePath();
			if(file.exists() != false)
			{
				logoBitmap = BitmapFactory.decodeFile(path);
			}
			if(previousLogoBitmap != null)
			{
				previousLogoBitmap.recycle();
			}
			myBitmap = logoBitmap;
		} catch (Exception e) {
			JallaTixUtility.DebugLog("LogoImageWrong",e.getMessage());
		}
		
		return myBitmap;

	}

	@Override
	public final String getNetWorkName() {
		String typeName = null;

		try{
			ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);    
			cm.getAllNetworkInfo();
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null) {
				typeName = netInfo.getTypeName();
			}
		}catch (Exception e) {
		}
		
		return typeName;
	}

	@Override
	final public String getPublisherID() {
		return publisherId;
	}

	@Override
	final public AdOfSize getViewSize() {
		return viewSize;
	}

	@Override
	final public boolean isTesting() {
		return testing;
	}

	final synchronized public boolean isUserStopped() {
		return userStopped;
	}
	
	@Override 
	protected final void onWindowVisibilityChanged(int visibility){
		super.onWindowVisibilityChanged(visibility);
		// VISIBLE resumes requesting; INVISIBLE and GONE both stop it.
		if(visibility == View.VISIBLE){
			resumeRequest();
		}else if(visibility == View.INVISIBLE){
			 stopRequest();
		}else if(visibility == View.GONE){
			stopRequest();
		}
	}
	

	/**
	 * Set the time interval between requests in milliseconds. Only values
	 * from 10000 to 60000 are accepted.
	 */
	final public synchronized boolean setInterval(int interval) {
		boolean change = false;
		// Returns false for out-of-range values and also for the current value: with interval at
		// 15000, setInterval(15000) and setInterval(5000) return false, while setInterval(30000)
		// returns true. Both bounds are inclusive.
		if (this.interval != interval && interval >= 10000 && interval <= 60000) {
			this.interval = interval;
			change = true;
		}
		return change;
	}

	final public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	

	final public void setTesting(boolean test) {
		this.testing = test;
	}

	final synchronized public void setUserStopped(boolean userStopped) {
		this.userStopped = userStopped;
	}

	final public void setViewSize(AdOfSize viewSize) {
		// A null argument throws here, because equals is called on it.
		if (viewSize.equals(AdOfSize.Size_NA)) {
			// Size_NA keeps the current size
		} else {
			this.viewSize = viewSize;
		}
	}

	/**
	 * Unlike resumeRequest, this leaves userStopped as it is and also tells the adapter to start
	 * requesting.
	 */
	public void startRequest() {
		adapter.setCanReqAD(true);
		adapter.StartRequeset();
	}


	public void stopRequest() {
		setUserStopped(true);
		pauseAdRequest(true);   
	}

	/**
	 * Downloads and decodes the banner, keeping the old one in previousBannerBitmap, caches the
	 * logo, then posts message code 3 with the logo path to the banner handler. A false result
	 * from saveLogo does not stop the post. The timing covers the downloads and the post, not the
	 * handler's work, and is sent only when the adapter's track-time type is 1. Any exception,
	 * such as a failed banner download, is swallowed before the post, so no message is posted and
	 * no timing is sent.
	 */
	public void refreshBanner(String imgUrl, int newH, String logoImgPath) {
		try {
			
			refreshTimingMsg.setTimeType(3);
			
			Time refreshStart =new Time("Asia/Chongqing");
			refreshStart.setToNow();
			
			refreshTimingMsg.setStartTime(refreshStart);
			byte[] imageData = requestHelper.getResourceStream(imgUrl);
			previousBannerBitmap = bannerBitmap;
			bannerBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			
			saveLogo(logoImgPath); 

			
			Message msgob = handler.obtainMessage();
			msgob.what = 3;
			msgob.obj = logoImgPath;

			handler.sendMessage(msgob);
			
			Time refreshEnd =new Time("Asia/Chongqing");
			refreshEnd.setToNow();
			
			refreshTimingMsg.setEndTime(refreshEnd);
			
			refreshTimingMsg.calulateStaytime();
			
			if(adapter.getTrackTimeType() == 1){
				adapter.sendTrakMsg(refreshTimingMsg.toString());
			}

		} catch (MalformedURLException e) {

		} catch (Exception e) {

		}  
		
	}
	
	
	ImageView bannerView;
	ImageView overlayView;

	/**
	 * Forwards banner clicks from BannerClickListener to the adapter.
	 */
	protected void onclickBanner() {
		adapter.OnClickBanner();
	}

	public void resumeRequest() {
		setUserStopped(false);    
		resumeAdRequest(true);
	}
	
	
	/**
	 * Fills the shared tracking message for one system event and queues its string form. Launch,
	 * object-entry and foreground events store the current Time under eventObject. Terminate,
	 * object-leave and background events compute whole seconds since the stored time for the same
	 * key, so a start at 10:00:00 and an end at 10:02:05 give 125 s. When no start was stored, no
	 * stay time is set.
	 */
	public void trackSystemEvent(SYSTEM_EVENT_ENUM eventType, String eventObject){
		trackingMsg.setSystemEvent(eventType.ordinal());
		trackingMsg.setEventObject(eventObject);

		// The four app and object events get short IDs; every other event uses its enum name.
		switch (eventType) {
		case AppLaunchingEvent:
			trackingMsg.setEventID("in");
			break;
		case AppTeminatingEvent:
			trackingMsg.setEventID("out");
			break;
		case ObjEntryingEvent:
			trackingMsg.setEventID("objin");
			break;
		case ObjLeaveingEvent:
			trackingMsg.setEventID("objout");
			break;
			
		default:
			trackingMsg.setEventID(eventType.toString());
			break;	
		}

		String nettype = this.getNetWorkName();
		if (nettype == null) {
			trackingMsg.setIsOnline(false);
		} else {
			trackingMsg.setIsOnline(true);
		}

		trackingMsg.setNetworkState(nettype);

		Time CurrenttimeStamp = new Time("Asia/Chongqing");
		CurrenttimeStamp.setToNow();

		// The date and time strings use the device's default zone, while stay times come from
		// millisecond differences, which do not depend on the zone of the Time objects.
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateformat2 = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();

		String dateStr = dateformat1.format(date);
		String timeStr = dateformat2.format(date);

		trackingMsg.setStartTime(dateStr);
		trackingMsg.setEventTimeStr(timeStr);

		

		switch (eventType) {
		case AppLaunchingEvent:

			if (eventTimes != null) {
				eventTimes.put(eventObject, CurrenttimeStamp);
			}
			break;
		case AppTeminatingEvent:
			if (eventTimes != null && eventTimes.containsKey(eventObject)) {
				Time event = (Time) eventTimes.get(eventObject);
				Time now = new Time("Asia/Chongqing");
				now.setToNow();

				long beginTime = event.toMillis(true);
				long endTime = now.toMillis(true);
				long escapeTime = endTime - beginTime;
				// Integer division drops the remainder, so 125900 ms becomes 125 s.
				trackingMsg.setStayTime((int)(escapeTime / 1000));
			}
			break;
		case ObjEntryingEvent:
			if (eventTimes != null) {
				eventTimes.put(eventObject, CurrenttimeStamp);
			}
			break;
		case ObjLeaveingEvent:
			if (eventTimes.containsKey(eventObject)) {
				Time event = (Time) eventTimes.get(eventObject);
				Time now = new Time("Asia/Chongqing");
				now.setToNow();

				long beginTime = event.toMillis(true);
				long endTime = now.toMillis(true);
				long escapeTime = endTime - beginTime;
				trackingMsg.setStayTime((int) (escapeTime / 1000));
			}
			break;
		case ForegroundEvent:
			if (eventTimes != null) {
				eventTimes.put(eventObject, CurrenttimeStamp);
			}
			break;
		case BackgroundEvent:
			if (eventTimes.containsKey(eventObject)) {
				Time event = (Time) eventTimes.get(eventObject);
				Time now = new Time("Asia/Chongqing");
				now.setToNow();

				long beginTime = event.toMillis(true);
				long endTime = now.toMillis(true);
				long escapeTime = endTime - beginTime;
				trackingMsg.setStayTime((int) (escapeTime / 1000));
			}
			break;

		default:
			break;
		}
		
		String event = trackingMsg.toString();
		
		// When the adapter's track type is 1 nothing is queued; otherwise message code 1 carries
		// the serialized event under INSERTVALUE to the worker's handler.
		if(adapter.getTrackType() != 1 ){
			Message msgob = worker.handler.obtainMessage();
			msgob.what = 1;
			Bundle data = new Bundle();
			data.putString("INSERTVALUE", event);
			msgob.setData(data);
			worker.handler.sendMessage(msgob);
		}
				
	}
	
	/**
	 * Follows the same flow as trackSystemEvent, using the caller's event ID and the CustomerEvent
	 * ordinal, but it records no start time and sets no stay time.
	 */
	public void trackCustomerEvent(String eventID, String eventObject){
		
		trackingMsg.setSystemEvent(SYSTEM_EVENT_ENUM.CustomerEvent.ordinal());
		
		trackingMsg.setEventID(eventID);
		
		trackingMsg.setEventObject(eventObject);

		String nettype = this.getNetWorkName();
		if (nettype == null) {
			trackingMsg.setIsOnline(false);
		} else {
			trackingMsg.setIsOnline(true);
		}

		trackingMsg.setNetworkState(nettype);

		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateformat2 = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();

		String dateStr = dateformat1.format(date);
		String timeStr = dateformat2.format(date);

		trackingMsg.setStartTime(dateStr);
		trackingMsg.setEventTimeStr(timeStr);

		
	
		String event = trackingMsg.toString();
		
		
		if(adapter.getTrackType() != 1 ){

			Message msgob = worker.handler.obtainMessage();
			msgob.what = 1;
			Bundle data = new Bundle();
			data.putString("INSERTVALUE", event);
			msgob.setData(data);
			worker.handler.sendMessage(msgob);
		}
		
	}


	/**
	 * Does not touch records here; it posts message code 2 with the record index and send result
	 * to the worker's handler.
	 */
	@Override
	public final void setDeleteIndex(int recordIndex, boolean sendResult) {
		
		
		Message msgob = worker.handler.obtainMessage();
		msgob.what = 2;
	
		Bundle data = new Bundle();
		data.putBoolean("SendResult",sendResult);
		data.putInt("RECORDINDEX",recordIndex);
		msgob.setData(data);
		worker.handler.sendMessage(msgob);
		
	}
}
