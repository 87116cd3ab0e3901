/*
 * Builds an ImageResEntity from SAX events: a group element creates a group and hands it to
 * setGroup, an images element is filled from its attributes and added to the latest group, and an
 * image element is added to the latest images. The latest group and images live in fields, so a
 * child must follow its parent; otherwise adding it throws, the catch logs it and that element is
 * not attached. Read the result through getEntity after parsing.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImageResHandler extends DefaultHandler {

	/**
	 * startElement copies orientation verbatim and never compares it with these values.
	 */
	public static final String v_orientation_landscape = "landscape";
	public static final String v_orientation_portrait = "portrait";
	
	private static final String TAG = "ImageResHandler";
	
	ImageResEntity.Group groupentity;
	ImageResEntity.Images imagesentity;
	
	private static final String e_group = "group";
	private static final String e_images = "images";
	private static final String e_image = "image";
	
	private static final String p_name = "name";
	private static final String p_title = "title";
	private static final String p_uri = "uri";
	private static final String p_orientation = "orientation";
	private static final String p_id = "id";
	private static final String p_frontOnce = "frontOnce";
	private static final String p_oncePoints = "oncePoints";
	private static final String p_desc = "desc";
	private static final String p_coverImage = "coverImage";
	private static final String p_network = "network";
	private static final String p_length = "length";
	private static final String p_index = "index";
	private static final String p_adviewId = "adviewId";
	private static final String p_admode = "admode";
	private static final String p_wallpaperPoints = "wallpaperPoints";
	private static final String p_needPoints = "needPoints";
	private static final String p_contractPoints ="contractPoints";

	
	/**
	 * Per-element tables mapping each attribute name to the element carrying it, filled once when
	 * the class loads.
	 */
	static Map<String,String> group  = null;
	static Map<String,String> images  = null;
	static Map<String,String> image  = null;
	static {
		group = new HashMap<String, String>();
		group.put(p_name, e_group);
		group.put(p_desc, e_group);
		group.put(p_id, e_group);
		images = new HashMap<String, String>();
		images.put(p_name, e_images);
		images.put(p_title, e_images);
		images.put(p_length, e_images);
		images.put(p_desc, e_images);
		images.put(p_coverImage, e_images);
		images.put(p_network, e_images);
		images.put(p_id, e_images);
		image = new HashMap<String, String>();
		image.put(p_index, e_image);
		image.put(p_name, e_image);
		image.put(p_title, e_image);
		image.put(p_uri, e_image);
		image.put(p_orientation, e_image);
	}
	
	 String groupId  = "";
	 String imagesId = "";
	 Map<String,Object> gm = null;
	 Map<String,Object> ims = null;
	 Map<String,Object> im = null;
	

	/**
	 * startDocument does not replace imageres, so this returns the same instance for the handler's
	 * lifetime and a second parse works on the entity the first one built.
	 */
	public ImageResEntity getEntity() {
		return imageres;
	}




	private ImageResEntity we = null;
	ImageResEntity imageres = new ImageResEntity();
	
	@Override
	public void startDocument() throws SAXException {
		we = new ImageResEntity();
		super.startDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		Log.d(TAG, "localName:"+localName);
		
		try{
		
			// Matching uses localName and ignores case, so Group or IMAGES are accepted too.
			if(e_group.equalsIgnoreCase(localName)){
				groupentity = imageres.newGroup();
				imageres.setGroup(groupentity);
			groupentity.name = atts.getValue(p_name);
			groupentity.desc = atts.getValue(p_desc);
			// Missing or non-numeric ids become 0.
			groupentity.id = toInt(atts.getValue(p_id));
			}else if(e_images.equalsIgnoreCase(localName)){
			//<!-- 广告模式，0默认，1指定广告，2waps，3积分广告，4用户选择[3常规交互方式不广告 或 1固定模式],5用户选择[3..或2模式]-->
			imagesentity = imageres.newImages();
			imagesentity.needPoints = toInt(atts.getValue(p_needPoints));
			imagesentity.frontOnce  = toInt(atts.getValue(p_frontOnce));
			imagesentity.oncePoints = toInt(atts.getValue(p_oncePoints));
			imagesentity.wallpaperPoints = toInt(atts.getValue(p_wallpaperPoints));
			imagesentity.contractPoints = toInt(atts.getValue(p_contractPoints));
			imagesentity.admode = toInt(atts.getValue(p_admode));
			imagesentity.adviewId  = atts.getValue(p_adviewId);
			
			imagesentity.name = atts.getValue(p_name);
			imagesentity.title = atts.getValue(p_title);
			imagesentity.desc = atts.getValue(p_desc);
			imagesentity.coverImage = atts.getValue(p_coverImage);
			imagesentity.network = toBoolean(atts.getValue(p_network));
			imagesentity.id = toInt(atts.getValue(p_id));
			
			groupentity.addImages(imagesentity);
				
			}else if(e_image.equalsIgnoreCase(localName)){
			ImageResEntity.Image im = imageres.newImage();
			im.name = atts.getValue(p_name);
			im.title = atts.getValue(p_title);
			
			// index stays the raw attribute string, so no toInt conversion or default of 0
			// applies.
			im.index = atts.getValue(p_index);
			
			im.uri = atts.getValue(p_uri);
			im.orientation = atts.getValue(p_orientation);
			
			imagesentity.addImage(im);
			}
		}catch(Exception e){
			// A failure leaves the fields already assigned on that element set, and parsing goes
			// on with the next element.
			Log.d(TAG, "localName:"+e.getMessage(),e);
		}
	}
	
	int toInt(String str){
		// Only a run of ASCII digits is parsed: "12" gives 12, while null, "", "-3", " 7" or "1.5"
		// give 0. A digit string beyond Integer.MAX_VALUE, such as "3000000000", makes parseInt
		// throw NumberFormatException, which the catch in startElement logs.
		return (str==null || "".equals(str) || !str.matches("^\\d+$")) ? 0 : Integer.parseInt(str);
	}
	
	boolean toBoolean(String str){
		// True only for the exact lowercase "true"; "TRUE", "1", empty or absent give false.
		return !(str==null || "".equals(str)) && str.equals("true");
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(e_group.equalsIgnoreCase(localName)){
			
		}else if(e_images.equalsIgnoreCase(localName)){
			
		}else if(e_image.equalsIgnoreCase(localName)){
			
		}
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
