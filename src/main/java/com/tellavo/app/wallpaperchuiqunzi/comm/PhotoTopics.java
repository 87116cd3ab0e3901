/*
 * Holds one album's settings as plain fields: the cost and ad-mode values PointManager reads when
 * gating access, and mCurrentDirectory, the photo list getRandomImage picks from, which must not
 * be empty there.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoTopics implements Serializable {

		public String FolderPath;  
		   
	    public int ThumbBitmapID;

	    public int id;
    public String title;
	    
	    public String coverImage;
	    public int needPoints;
	    public int wallpaperPoints;
	    public int contractPoints;
	    public int oncePoints;
	    public int frontOnce;
	    public boolean network;
	    public int admode;//广告模式，0默认，1指定广告，2waps，3积分广告，4用户选择[3常规交互方式不广告 或 1固定模式]，5用户选择[3..或2模式]
	    public String adviewId;
        public	int Index;
	    public	List<PhotoEntity> mCurrentDirectory = new ArrayList<PhotoEntity>();
}
