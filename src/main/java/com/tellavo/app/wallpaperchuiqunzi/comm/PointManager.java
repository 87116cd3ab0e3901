/*
 * Gates album viewing behind waps points or banner ads through one shared instance. checkPoints
 * picks a cost from the PhotoTopics group by action and runs the matching private check. That
 * check spends the cost when the cached total is strictly greater; otherwise it shows a shortfall
 * dialog and returns false. The cached total is the static point field, changed only when waps
 * reports back via getUpdatePoints and mHandler, while addFilter chooses ads, points or a user
 * choice from group.admode.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.adview.AdViewTargeting;
import com.tellavo.app.wallpaperchuiqunzi.R;
import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.DisplayAdNotifier;
import com.waps.UpdatePointsNotifier;

public class PointManager implements UpdatePointsNotifier,AdViewInterface,DisplayAdNotifier  {
	
	private static final String TAG = "PointManager";
	
	boolean flag = true;
	
	private LinearLayout waps_adlayout;
	private Context waps_ctx;
	
	
	static int point ;
	static PointManager pm;
	
	/**
	 * Handler() binds to the Looper of the thread that builds the singleton, so point is written
	 * on that thread; message 0 carries the total in arg1 and message 1 an error text in obj.
	 */
	final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	point = msg.arg1;
            	break;
            case 1:
                
                Log.d(TAG, "message:"+msg.obj);
                break;
            default:
                break;
            }
        }
	};
	
	private PointManager(){
		
	}
	
	public static PointManager newInstance(){
		
		if(pm==null)pm = new PointManager();

		return pm;
	}
	
	private boolean checkContractPoints(Context ctx,int contractPoints,String id){
		boolean flag = true;
		// Charged at most once per album id: after spending, the id's key is stored, and later
		// calls skip the charge because checks finds it. Holding exactly contractPoints is not
		// enough.
		if(contractPoints>0 && !SharePresferencesUtils.checks(ctx, id)){
				if(getCurrentPoints(ctx)>contractPoints){
					speedPoints(ctx, contractPoints);
					SharePresferencesUtils.putPoints(ctx, id);
				}else{
					flag = showMessage(ctx, R.string.msg_content3_notify, point,contractPoints);
				}
		}
		return flag;
	}
	
	private boolean checkWallpaperPoints(Context ctx,int points){
		boolean flag = true;
		if(points>0){
			if(getCurrentPoints(ctx)>points){
				speedPoints(ctx, points);
			}else{
				//当前积分不足
				flag = showMessage(ctx, R.string.msg_content_notify, point,points);
			}
		}
		return flag;
	}
	
	private boolean checkNeedPoints(Context ctx,int needPoints){
		boolean flag = true;
		if(needPoints>0){
		if(getCurrentPoints(ctx)>needPoints){
			//当前积分可消费
			speedPoints(ctx, needPoints);
		}else{
			//当前积分不足
			flag = showMessage(ctx, R.string.msg_content_notify, point,needPoints);
			}
		}
		return flag;
	}
	
	private boolean checkOncePoints(Context ctx,int frontOnce,int oncePoints,int currentIndex){
		boolean flag = true;
		// Images before position frontOnce are free: with frontOnce 3, indexes 0 and 1 pass and
		// index 2, the third image, costs oncePoints; frontOnce 0 or 1 charges from the first
		// image.
		if(currentIndex+1>=frontOnce && oncePoints>0){
			//当前索引大于规定值，积分消费
				if(getCurrentPoints(ctx)>oncePoints){
					speedPoints(ctx, oncePoints);
				}else{
					//当前积分不足
					flag = showMessage(ctx, R.string.msg_content2_notify, point,currentIndex+1,oncePoints);
				}
		}
		return flag;
	}
	
	
	public static boolean checkPoints(final Integer action,
			final Context ctx, final PhotoTopics group,final int...currentIndex){
		boolean flag = false;
		// action must be non-null: it is unboxed here, before the try, so null throws to the
		// caller.
		Log.d(TAG, "action:"+action.intValue()+"  needPoints:"+group.needPoints
				+"  frontOnce:"+group.frontOnce+" oncePoints:"+group.oncePoints
				+" wallpaperPoints:"+group.wallpaperPoints+" currentIndex:"+((currentIndex!=null && currentIndex.length==1)?currentIndex[0]:0)
				+" contractPoints:"+group.contractPoints);
	try{
		AppConnect.getInstance(ctx);

		// ACTION_POINTS_ONCE reads currentIndex[0], so calling it without an index throws, the
		// catch logs it and false is returned. An action matching no branch passes with true.
		if(Utils.ACTION_POINTS_NEED.equals(action)){
			return newInstance().checkNeedPoints(ctx, group.needPoints);
		}else if(Utils.ACTION_POINTS_ONCE.equals(action)){
			return newInstance().checkOncePoints(ctx, group.frontOnce, group.oncePoints, currentIndex[0]);
			
		}
		if(Utils.ACTION_POINTS_WALLPAPER.equals(action)){
			return newInstance().checkWallpaperPoints(ctx, group.wallpaperPoints);
			
		}else if(Utils.ACTION_POINTS_CONTRACT.equals(action)){
			return newInstance().checkContractPoints(ctx, group.contractPoints, group.id+"");
		}
		return true;
	}catch(Exception e){
		Log.e(TAG, e.getMessage(),e);
	}
		return flag;
	}

	public boolean addFilter(final Integer action,
			final Context ctx, final LinearLayout adlayout, final PhotoTopics group,final int...currentIndex) {
				
			// flag starts true on each call: modes 0, 1 and 2 return true, and modes 4 and 5 return
			// before the user chooses, with the choice updating flag later.
			flag = true;
			switch(group.admode){
			case Utils.ADMODE_ADVIEW_AD://1指定广告平台
				invalidateAdview(ctx, adlayout,group.adviewId);		
				break;
			case Utils.ADMODE_WAPS_AD://2waps
				
				invalidateWapsAd(ctx, adlayout);
				break;
			case Utils.ADMODE_POINTS://3积分广告
				flag = checkPoints(action, ctx, group,currentIndex);
				break;
			case Utils.ADMODE_ADVIEW_POINTS://3常规交互方式不广告 或 1固定模式
				// No entry starts selected; the first runs checkPoints and the second adds an
				// AdView banner. Backing out without a pick leaves flag true.
				new AlertDialog.Builder(ctx).setTitle("选择浏览模式").setSingleChoiceItems(new String[]{"积分模式","广告模式"}, 
						 -1
						, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which==0){
									flag = checkPoints(action, ctx, group,currentIndex);
								}else{
									invalidateAdview(ctx, adlayout,group.adviewId);
								}
								dialog.dismiss();
							}
						}).create().show();
				
				break;
			case Utils.ADMODE_ADWAPS_POINTS://3..或2模式
				// Same chooser as the mode above, but the ad entry shows the waps banner.
				new AlertDialog.Builder(ctx).setTitle("选择浏览模式").setSingleChoiceItems(new String[]{"积分模式","广告模式"}, 
						 -1
						, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which==0){
									flag = checkPoints(action, ctx, group,currentIndex);
								}else{
									invalidateWapsAd(ctx, adlayout);
								}
								dialog.dismiss();
							}
						}).create().show();
				break;
			case 0://0不设置广告
			default:
				break;
			}
			
		return flag;
	}


	void invalidateWapsAd(Context ctx, LinearLayout adlayout) {
		// Kept so getDisplayAdResponseFailed can put an AdView banner into the same layout if this
		// waps ad fails.
		waps_ctx = ctx;
		waps_adlayout = adlayout;
		new AdView(ctx, adlayout).DisplayAd(30);
	}
	
	private void invalidateAdview(Context ctx, LinearLayout adlayout,String adviewId) {
		Log.d(TAG, "invalidateAdview adviewId:"+adviewId);
		AdViewTargeting.setUpdateMode (AdViewTargeting.UpdateMode.EVERYTIME); // 每次都更新
		/* 可选：设置运行模式 */
		AdViewTargeting.setRunMode(AdViewTargeting.RunMode.NORMAL);
		/* 可选：指定渠道 */
		AdViewTargeting.setChannel(AdViewTargeting.Channel.OTHER);

		// ctx must be an Activity or the cast throws ClassCastException; each call adds another
		// AdViewLayout to adlayout without removing earlier ones.
		AdViewLayout adViewLayout = new AdViewLayout( (Activity)ctx,adviewId);
		adViewLayout.setAdViewInterface(this);
		adlayout.addView(adViewLayout);
		adlayout.invalidate();
	}

	
	private boolean showMessage(final Context ctx,int message,final int...formatArgs){
		// Integer arguments become strings for the message format, e.g. point, currentIndex+1 and
		// oncePoints for the per-image text. The result is false whatever the user presses, which
		// makes a check fail on a shortfall; the button only opens the waps offer wall.
		String[] args = new String[formatArgs.length];
		for(int i=0;i<formatArgs.length;i++){
			Log.d(TAG, "formatArgs["+i+"]:"+formatArgs[i]);
			args[i] = formatArgs[i]+"";
		}
		new AlertDialog.Builder(ctx).setTitle(R.string.msg_title_notify).
		setMessage(Utils.getString(ctx, message, args)).
		setNeutralButton(R.string.msg_confirm_notify, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppConnect.getInstance(ctx).showOffers(ctx);
				
			}
		})
		.create().show();
		return false;
	}
	
	public void requestPoints(Context ctx){
		// Requests the push ad and its icon, then the total with this as notifier, so the answer
		// arrives in getUpdatePoints.
		AppConnect.getInstance(ctx);
		AppConnect.getInstance(ctx).getPushAd();
		AppConnect.getInstance(ctx).setPushIcon(R.drawable.icon);
		//获取用户当前积分
		AppConnect.getInstance(ctx).getPoints(this);
	}
	
	public int getCurrentPoints(Context ctx){
		// The request is asynchronous, so the value returned is what point held before, 0 until
		// the first report.
		AppConnect.getInstance(ctx).getPoints(this);
		return point;
	}
	
	public void speedPoints(Context ctx,int points){
		Log.d(TAG, "消费积分:"+points);
		// The outcome comes back through getUpdatePoints or getUpdatePointsFailed, so point drops
		// only once waps answers.
		AppConnect.getInstance(ctx).spendPoints(points, this);
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.d(TAG, "waps getUpdatePoints currencyName:"+currencyName+"\tpointTotal:"+pointTotal);
		// Posted to mHandler instead of assigning point here, so the write happens on the
		// handler's thread.
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = pointTotal;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.d(TAG, "waps getUpdatePointsFailed error:"+error);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = error;
		mHandler.sendMessage(msg);

	}

	@Override
	public void onClickAd() {
		Log.i(TAG, "adview onClickAd");
		
	}

	@Override
	public void onDisplayAd() {
		Log.i(TAG, "adview onDisplayAd");

	}

	@Override
	public void getDisplayAdResponse(View view) {
		Log.d(TAG, "waps getDisplayAdResponse success");

	}

	@Override
	public void getDisplayAdResponseFailed(String msg) {
		Log.d(TAG, "waps getDisplayAdResponseFailed message:"+msg);
		// Uses the layout saved by the last invalidateWapsAd and an empty AdView id; before any
		// waps ad both fields are null and nothing is shown.
		if(waps_ctx!=null && waps_adlayout != null){
			invalidateAdview(waps_ctx, waps_adlayout, "");
		}
	}

}
