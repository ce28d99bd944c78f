/*
 * Splash screen: it shows the loading background, fades out a text image, swaps in a second image
 * and fades it in, all while a voice clip plays. When the clip completes it starts MenuActivity.
 * onPause calls finish, so the splash ends as soon as the menu covers it or the user leaves, and
 * onDestroy releases the player.
 */
package com.cyratia.book.TheQingmingFestival;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;

public class LoadingActivity extends Activity {
	private MainApplication application;

	private MediaPlayer player;

	/**
	 * Times are in milliseconds. The first image waits 1000 ms and then fades over 1500 ms. The
	 * second image therefore starts appearing at 2500 ms and is fully shown at 4000 ms.
	 */
	private int anim1Offset = 1000, anim1Duration = 1500, anim2Duration = 1500;
	private Animation anim1, anim2;

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		Log.d(Constants.LOG_TAG, "device model: " + Build.MODEL );

		MobclickAgent.onError(this.getApplicationContext());

		super.onCreate( savedInstanceState );

		setContentView( R.layout.loading );

		application = (MainApplication) getApplication();
		application.setScreenOn(LoadingActivity.this);
		application.allActivity.add(LoadingActivity.this);


		ImageView backgroundView = (ImageView) findViewById( R.id.LoadingPageBackground );
		backgroundView.setImageResource( application.getBackgroundID( Constants.LoadingPageIndex ) );

		final ImageView animText = (ImageView) findViewById( R.id.LoadingPageText );

		// Fades the text image from opaque to transparent.
		anim1 = new AlphaAnimation(1.0f, 0.0f);
		anim1.setStartOffset( anim1Offset );
		anim1.setDuration( anim1Duration );
		anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Log.d(Constants.LOG_TAG, "anim1 start");
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.d(Constants.LOG_TAG, "anim1 end");
					// The image is swapped only once the first one is invisible. The anim2 field
					// is read here at end time, so it can be created after this listener.
					animText.setImageResource(R.drawable.page_0_text_audiobooks);
					animText.setAnimation(anim2);
				}
			});

		// Fades the swapped image back in from fully transparent.
		anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim2.setDuration( anim2Duration );
		anim2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});

		animText.setAnimation( anim1 );

		player = MediaPlayer.create( LoadingActivity.this, R.raw.page_0_voice_bg );
		player.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion( MediaPlayer mp ) {
				Intent intent =
						new Intent(LoadingActivity.this, MenuActivity.class);
				startActivity(intent);
			}
		});

		player.start();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this.getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(Constants.LOG_TAG, "onPause: " + this);
		MobclickAgent.onPause(this.getApplicationContext());
		super.onPause();
		// The splash is finished on every pause, so it is never returned to from the menu.
		finish();
		System.gc();
	}

	@Override
	protected void onStop()
	{
		Log.d(Constants.LOG_TAG, "onStop: " + this);
		super.onStop();
		// Asks the application to release any sound it holds for this clip. The activity's own
		// player is released separately in onDestroy.
		application.releaseSound(R.raw.page_0_voice_bg);
		System.gc();
	}

	@Override
	protected void onDestroy()
	{
		Log.d(Constants.LOG_TAG, "onDestroy: " + this);
		super.onDestroy();

		player.release();
		System.gc();
	}
}
