package com.tellavo.app.wallpaperchuiqunzi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal gallery of album covers on the settings screen.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
