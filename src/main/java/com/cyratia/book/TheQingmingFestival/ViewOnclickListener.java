/*
 * Handles clicks for the read and more-books buttons by view id: read opens ContentActivity and
 * more-books opens a web page in the browser, while other ids do nothing.
 */
package com.cyratia.book.TheQingmingFestival;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ViewOnclickListener implements View.OnClickListener {
	private Context context;
	private MainApplication application;

	public ViewOnclickListener(Context context) {
		this.context = context;
		application = (MainApplication) context.getApplicationContext();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ReadButtonImageView:

			Intent readintent = new Intent();
			readintent.setClass(context, ContentActivity.class);
			// NEW_TASK is required when the stored context is not an Activity, such as an
			// application context; the same holds for the browser intent.
			readintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(readintent);
			break;
		case R.id.MoreBooksButtonImageView:

			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.books.example"));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(browserIntent);

			break;

		}
	}

}
