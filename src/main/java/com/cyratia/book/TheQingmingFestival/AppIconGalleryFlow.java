package com.cyratia.book.TheQingmingFestival;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The ending page's gallery of app icons, as the ending layouts declare it.
 */
@SuppressWarnings("deprecation")
public class AppIconGalleryFlow extends Gallery {

	/**
	 * Layout inflation calls this two-argument constructor, so the ending layouts need it.
	 */
	public AppIconGalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
