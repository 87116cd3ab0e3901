/*
 * Settings screen for the live wallpaper. It loads the photo topics from GetPhotoFile and shows
 * them in a gallery, with a lock or unlock icon on each topic. The user picks a topic and a
 * refresh delay. On confirm, if PointManager.checkPoints allows it, the choice is written to the
 * "Album" preferences as "mode" and "Album", and those preferences are handed to ImageUtils. The
 * group list, the preferences and the gallery tag (the last tapped topic) are shared by the
 * callbacks. onCreate must load group and build the gallery before initSelect runs.
 */
package com.tellavo.app.wallpaperchuiqunzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.app.wallpaperchuiqunzi.comm.GetPhotoFile;
import com.tellavo.app.wallpaperchuiqunzi.comm.ImageUtils;
import com.tellavo.app.wallpaperchuiqunzi.comm.PhotoTopics;
import com.tellavo.app.wallpaperchuiqunzi.comm.PointManager;
import com.tellavo.app.wallpaperchuiqunzi.comm.SharePresferencesUtils;
import com.tellavo.app.wallpaperchuiqunzi.comm.Utils;
import com.waps.AppConnect;

import java.io.File;
import java.util.List;

public class MyLiveWallpaperActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MyLiveWallpaperActivity";
	private MyGallery gallery;
	private Button btn_comfirm,btn_chanel;
	private List<PhotoTopics> group;
	private RadioGroup radioGroup1;
	private RelativeLayout id_layout_image;
	private ImageView iv_hide;
	private SharedPreferences share;
	private BaseAdapter gAdapter;
	int selectPosition=0;
	void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏模式
		setContentView(R.layout.main);
		share = getSharedPreferences("Album", Context.MODE_PRIVATE);
		
		  // The help dialog is built and shown on every onCreate, before any topics are loaded.
		  AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle("天使帮助").setMessage("如果想要吹裙子妹、那么请将专题下的锁打开,你的桌面会变得裙子满屏飘!").
		  setNeutralButton("知道了", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				});
	    AlertDialog dialog=builder.create();
		dialog.show();
		
		
		// group must be filled before the gallery adapter and initSelect read it.
		group = GetPhotoFile.getPhotos(this);
		
		
		
		initMyGallery3();
		
		btn_chanel = (Button)findViewById(R.id.btn_chanel);
		btn_chanel.setOnClickListener(this);
		
		btn_comfirm = (Button)findViewById(R.id.btn_comfirm);
		btn_comfirm.setOnClickListener(this);
		radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
		id_layout_image=(RelativeLayout)findViewById(R.id.id_layout_image);
		iv_hide=(ImageView)findViewById(R.id.iv_hide);
		iv_hide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				id_layout_image.setVisibility(View.GONE);
				
			}
		});
		// initSelect runs after the gallery and the label and image views exist, because it calls
		// gallery.setSelection and writes to those views.
		initSelect();
		
		
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// Passes the first topic to PointManager, so group must hold at least one entry or get(0)
		// throws.
		PointManager.newInstance().addFilter(Utils.ACTION_POINTS_NOT, this, adLayout,group.get(0),-1);
	}
	
   /**
    * Linear search by id that returns the first matching topic. It returns null when no topic has
    * that id.
    */
   PhotoTopics getPhotoTopics(int album){
	    PhotoTopics pt=null;
	    for (PhotoTopics p : group) {
			if(p.id==album){
				pt=p;
				break;
			}
		}
	    return pt;
	  }
	void initSelect(){
		// Falls back to VALUE_DELAY_5 when no mode has been saved yet.
		int mode=share.getInt("mode", Utils.VALUE_DELAY_5);
		setSelect(mode);
		// The stored album id, or 1 if unset, must match a topic, because p.title is read right
		// after without a null check.
		int album=share.getInt("Album", 1);
		PhotoTopics p=getPhotoTopics(album);
		TextView label = (TextView) findViewById(R.id.txt_label);
        setLabel(label, p.title);
		ImageView image = (ImageView) findViewById(R.id.selectedImage);
		setImage(image,p.coverImage, 150, 150);
		
		// selects the stored album's position in group
		selectPosition=group.indexOf(p);
		gallery.setSelection(selectPosition);
	}
	/**
	 * Maps a stored delay constant to its radio button. Any unknown value keeps rb_5 checked.
	 */
	void setSelect(int mode){
		int id=R.id.rb_5;
		switch (mode) {
		case Utils.VALUE_DELAY_5:
			id=R.id.rb_5;
			break;
		case Utils.VALUE_DELAY_15:
			id=R.id.rb_15;
			break;
		case Utils.VALUE_DELAY_30:
			id=R.id.rb_30;
			break;
		case Utils.VALUE_DELAY_60:
			id=R.id.rb_60;
			break;
		default:
			break;
		}
		((RadioButton)findViewById(id)).setChecked(true);
	}
	private void initMyGallery3() {
		gallery = (MyGallery) findViewById(R.id.myGallery3);
		

		// Adapter backed directly by group, so getCount and getItem follow whatever that list
		// holds. getItemId returns the position.
		gAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d(TAG, "initMyGallery3 getView:"+position+"\tname:"+group.get(position).title);
				PhotoTopics pts = group.get(position);
				View v = convertView;
				if (convertView == null) {
					// Inflates a row only when no recycled view is offered. Otherwise the recycled
					// row is refilled.
					v = getLayoutInflater().inflate(R.layout.gallerychild, null);
				}
				ImageView selectedframe = (ImageView) v
						.findViewById(R.id.selectedframe);
				TextView label = (TextView) v.findViewById(R.id.label);

				// A failure loading a cover or setting a label is only printed, so the row is
				// still returned with its lock icon.
				try {
					setImage(selectedframe,pts.coverImage, 150, 150);

					setLabel(label, pts.title);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rereads the saved album for each row. Rendering the saved topic's row sets
				// selectPosition to that row's position.
				int album=share.getInt("Album", 1);
				if(pts.id==album){
					selectPosition=position;
					
				}
				ImageView iv_selected = (ImageView) v
						.findViewById(R.id.iv_selected);
				// A topic shows as unlocked when SharePresferencesUtils.checks passes for its id
				// as a string, or when it costs zero contract points.
				if(SharePresferencesUtils.checks(MyLiveWallpaperActivity.this, pts.id+"")||pts.contractPoints==0){
					iv_selected.setImageResource(R.drawable.unlock_icon);
				}else{
					iv_selected.setImageResource(R.drawable.lock_icon);
				}

				return v;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return group.get(position);
			}
			
			@Override
			public int getCount() {
				return group.size();
			}
		};

		gallery.setAdapter(gAdapter);

		gallery.setOnItemClickListener(itemclick_listener3);
	}
	@Override
	protected void onResume() {
		
		// Points are requested again each time the screen resumes, so the count can change after
		// the user returns from elsewhere.
		PointManager.newInstance().requestPoints(this);
		
		super.onResume();
	}
	AdapterView.OnItemClickListener itemclick_listener3 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped topic is kept in the gallery tag, where the confirm handler reads it.
			// getItem returns the group entry itself.
			gallery.setTag(gAdapter.getItem(position));
			PhotoTopics pts = group.get(position);
			ImageView selectImage = (ImageView) findViewById(R.id.selectedImage);
			setImage(selectImage,pts.coverImage, 150, 150);

			TextView label = (TextView) findViewById(R.id.txt_label);
			setLabel(label, pts.title);
			
			// The preview is loaded at 320x480, larger than the thumbnails, and set as the overlay
			// background. The overlay stays visible until iv_hide is tapped.
			Drawable d=new BitmapDrawable(ImageUtils.getInstance(MyLiveWallpaperActivity.this).loadPhotoFromAssets(pts.coverImage,320,480));
			id_layout_image.setBackgroundDrawable(d);
			
			id_layout_image.setVisibility(View.VISIBLE);
			iv_hide.setVisibility(View.VISIBLE);
		}
	};

	void setImage(ImageView image, String path,
			int width,int height) {
		
		// Every thumbnail is decoded from assets at 250x300.
		image.setImageBitmap(ImageUtils.getInstance(this).loadPhotoFromAssets(path, 250,300));
	}

	void setLabel(TextView txt, String value) {

		txt.setText(value);
	}

	
	/**
	 * Returns the group entry at index when source is SOURCE_FILE or SOURCE_ASSETS. Any other
	 * source yields a new, empty PhotoTopics.
	 */
	PhotoTopics getPhotos(int index, int source) {
		PhotoTopics groupFile = new PhotoTopics();

		if (source == Utils.SOURCE_FILE) {
			groupFile = group.get(index);
		} else if (source == Utils.SOURCE_ASSETS) {
			groupFile = group.get(index);
		}

		return groupFile;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comfirm:
			// Stays VALUE_DELAY_5 if no listed radio button is checked.
			int delay=Utils.VALUE_DELAY_5;
			switch (radioGroup1.getCheckedRadioButtonId()) {
			case R.id.rb_5:
				delay=Utils.VALUE_DELAY_5;
				break;
			case R.id.rb_15:
				delay=Utils.VALUE_DELAY_15;
				break;
			case R.id.rb_30:
				delay=Utils.VALUE_DELAY_30;
				break;
			case R.id.rb_60:
				delay=Utils.VALUE_DELAY_60;
				break;
			}
			// The tag is null until a gallery item has been tapped. In that case the currently
			// saved album is confirmed again.
			PhotoTopics pt=(PhotoTopics)gallery.getTag();
			int album=share.getInt("Album", 1);
			
			if(pt==null){
				pt=getPhotoTopics(album);
			}
			// Nothing is saved unless checkPoints approves the contract action for the chosen
			// topic.
			if(PointManager.checkPoints(Utils.ACTION_POINTS_CONTRACT, this, pt)){
			SharedPreferences.Editor edit=share.edit();
			edit.putInt("mode", delay);
			edit.putInt("Album", pt.id);
			// commit writes the values before the preferences are passed to ImageUtils.
			edit.commit();
			ImageUtils.getInstance(this).setShareData(share);
			Toast.makeText(this, "保存成功!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_chanel:
			finish();
			break;
		}
			
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.share:
			share();
			break;
		case R.id.feedback:			
			AppConnect.getInstance(this).showFeedback();
			break;
		case R.id.help:
			AlertDialog builder = new AlertDialog.Builder(this)
					.setTitle(R.string.str_help_info)
					.setMessage(R.string.str_message_info)
					.setNegativeButton(R.string.str_confirm_info, null).create();
			builder.show();
			break;
		case R.id.exit:
			// Exit behaves like the back key, finishing this screen.
			onBackPressed();

			break;

		}

		// Every handled item still falls through to the superclass return value.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 分享当前应用
	 */
	void share(){
		// Shares the app's own package file as the attachment.
		File file = new File(getPackageResourcePath());//此应用的路径

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.str_share_title_msg_info));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_share_content_msg_info));

		// 选择所支持的附件类型
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// The MIME type comes from the file extension. For example, a name ending in ".apk"
		// matches neither test and is sent as application/octet-stream.
		if(file.getName().endsWith(".gz")){
			intent.setType("application/x-gzip");
		}else if(file.getName().endsWith(".txt")){
			intent.setType("text/plain");
		}else{
			intent.setType("application/octet-stream");
		}

		// If starting the send chooser throws, the error is only logged and the screen stays as it
		// is.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);

		}
	
	}

}
