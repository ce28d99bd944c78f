package com.cyratia.book.TheQingmingFestival;

import android.app.Activity;

/**
 * Base of the book's screens: frees a screen's images when it stops and asks for it.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onStop() {
		super.onStop();
		// A screen that returns false keeps its images across stop and restart.
		if (shouldReleaseMemory()) {
			releaseMemory();
		}
	}

	protected abstract void releaseMemory();

	protected abstract boolean shouldReleaseMemory();
}
