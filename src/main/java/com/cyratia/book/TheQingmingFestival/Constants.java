/*
 * Holds the log tag and the page indexes as static fields that init fills from string and integer
 * resources. Until init runs, the tag is null and every index is zero, so any code that reads
 * these fields must run after it.
 */
package com.cyratia.book.TheQingmingFestival;

import android.content.Context;
import android.content.res.Resources;

/**
 * Log tag and page indexes, read from the resources once when the application starts.
 */
public class Constants {
	public static String LOG_TAG;
	public static int LoadingPageIndex;
	public static int MenuPageIndex;
	public static int MenuBackgroundAnimPageIndex;
	public static int FirstContentPageIndex;
	public static int LastContentPageIndex;

	/**
	 * Each call rereads every value, so calling it again reloads the same resources without other
	 * effect.
	 */
	public static void init(Context context) {
		Resources res = context.getResources();
		LOG_TAG = res.getString(R.string.log_tag);
		LoadingPageIndex = res.getInteger(R.integer.loading_page_index);
		MenuPageIndex = res.getInteger(R.integer.menu_page_index);
		MenuBackgroundAnimPageIndex = res.getInteger(R.integer.menu_background_anim_page_index);
		FirstContentPageIndex = res.getInteger(R.integer.first_content_page_index);
		LastContentPageIndex = res.getInteger(R.integer.last_content_page_index);
	}
}
