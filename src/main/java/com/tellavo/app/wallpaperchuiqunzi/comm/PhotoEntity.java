/*
 * Describes one photo and whether its file is present.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import java.io.Serializable;

public class PhotoEntity implements  Serializable { 
	    public int ID; 
	    public String FileName; 
	    public String FilePath; 
	    public int PictureID; 
	    public int ThumbID;  
	    public int Index; 
	    public  Integer source=0;
        public String bucket_name;
	    
	    // 来源为0或2时需校验文件路径
	    public boolean exists(){
	        // Sources other than 0 and 2 count as present unchecked; a null source throws on
	        // unboxing.
	        return source != 0 && source != 2 || Utils.validatePath(FilePath);
	    }

}
