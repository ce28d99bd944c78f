/*
 * Keeps the current page number in page, seeded from the application's saved content index. Each
 * flip releases the old page's voice, saves the new index, animates the two-frame flipper and
 * refills whichever frame is now displayed. Voices play through the application with one shared
 * completion listener. onResume redraws and replays the page, onStop releases its voice, and
 * BaseActivity clears both backgrounds on stop.
 */
package com.cyratia.book.TheQingmingFestival;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;

/**
 * Reading screen: shows the content pages one at a time with their background, text and voice,
 * flips on the buttons or when a voice ends in auto flip mode, and opens the ending after the
 * last page.
 */
public class ContentActivity extends BaseActivity {
	MainApplication application;
	ViewFlipper pageFlipper;
	TextView showText;
	ImageView audioButton;
	int page;
	/**
	 * Created once in onCreate and reused for every voice, so each playSound call hands the
	 * application the same listener.
	 */
	private MediaPlayer.OnCompletionListener voiceCompletionListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Constants.LOG_TAG, "onCreate: " + this);
		MobclickAgent.onError(this.getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);

		application = (MainApplication) getApplication();
		application.setContentActivity(this);
		application.setScreenOn(this);
		application.allActivity.add(this);

		pageFlipper = (ViewFlipper) findViewById(R.id.PageFlipper);
		showText = (TextView) findViewById(R.id.showText);
		audioButton = (ImageView) findViewById(R.id.ButtonAudioOnOff);
		audioButton.setOnClickListener(new ViewClickListener());
		findViewById(R.id.ButtonBackToMenu).setOnClickListener(new ViewClickListener());
		findViewById(R.id.ButtonNextPage).setOnClickListener(new ViewClickListener());
		findViewById(R.id.ButtonPreviousPage).setOnClickListener(new ViewClickListener());

		// Read only here; showPage in onResume then draws this page, so whatever index was saved
		// before the screen opens is where reading starts.
		page = application.getContentIndex();
		voiceCompletionListener = new VoiceCompletionListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this.getApplicationContext());
		showPage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.getApplicationContext());
		System.gc();
	}

	@Override
	protected void onStop() {
		// BaseActivity's onStop clears both backgrounds here because shouldReleaseMemory returns
		// true; the next onResume's showPage sets the displayed one again.
		super.onStop();
		// Release Voice
		application.releaseSound(page, 1);
	}

	/**
	 * Fills the frame the flipper shows with the page's background and text, and plays its voice
	 * when sound is on.
	 */
	private void showPage() {
		// The flipper alternates between two frames, and only the displayed one gets the new
		// background, so the other still holds the previous page's image while it slides out.
		ImageView background = (ImageView) findViewById(pageFlipper.getDisplayedChild() == 0
				? R.id.Page0Background : R.id.Page1Background);
		background.setImageResource(application.getBackgroundID(page));
		showText.setText(application.getText(page, application.getLanguage(), 1));
		audioButton.setImageResource(application.isAudioOn()
				? R.drawable.icon_audio_on : R.drawable.icon_audio_off);
		if (application.isAudioOn()) {
			playVoice();
		}
	}

	private void playVoice() {
		application.playSound(application.getVoiceID(page, application.getLanguage(), 1),
				voiceCompletionListener);
	}

	private void flipTo(int newPage, boolean forward) {
		// The old voice is released before page changes, because releaseSound is keyed by page;
		// after the assignment it would target the new page instead.
		application.releaseSound(page, 1);
		page = newPage;
		application.saveContentIndex(page);
		// Forward slides the new frame in from the right and the old one out to the left; backward
		// mirrors both directions.
		pageFlipper.setInAnimation(this, forward ? R.anim.slide_in_right : R.anim.slide_in_left);
		pageFlipper.setOutAnimation(this, forward ? R.anim.slide_out_left : R.anim.slide_out_right);
		if (forward) {
			pageFlipper.showNext();
		} else {
			pageFlipper.showPrevious();
		}
		showPage();
	}

	public void onNextPage() {
		// At or past the last content index the ending opens and this screen finishes; for
		// example, with LastContentPageIndex 13, page 12 flips to 13 and page 13 opens the ending.
		if (page >= Constants.LastContentPageIndex) {
			startActivity(new Intent(this, EndingActivity.class));
			finish();
		} else {
			flipTo(page + 1, true);
		}
	}

	public void onPreviousPage() {
		// Nothing happens on the first content page, so this button never leaves the reading
		// screen.
		if (page > Constants.FirstContentPageIndex) {
			flipTo(page - 1, false);
		}
	}

	public void onAudioOnOff() {
		// The setting flips first so the button image and the sound follow the new value; turning
		// sound off releases only this page's voice.
		boolean audioOn = !application.isAudioOn();
		application.setAudioOn(audioOn);
		audioButton.setImageResource(audioOn ? R.drawable.icon_audio_on : R.drawable.icon_audio_off);
		if (audioOn) {
			playVoice();
		} else {
			application.releaseSound(page, 1);
		}
	}

	public void onBackToMenu() {
		application.playPageFlipSound();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back to menu
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here so it plays the flip sound and finishes, exactly like the menu
			// button.
			onBackToMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void releaseMemory() {
		((ImageView) findViewById(R.id.Page0Background)).setImageResource(0);
		((ImageView) findViewById(R.id.Page1Background)).setImageResource(0);
	}

	@Override
	protected boolean shouldReleaseMemory() {
		// Returns true unconditionally, so every stop clears both backgrounds.
		return true;
	}

	/* click listener for the page menu buttons */
	class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ButtonBackToMenu:
				onBackToMenu();
				break;
			case R.id.ButtonAudioOnOff:
				onAudioOnOff();
				break;
			case R.id.ButtonNextPage:
				onNextPage();
				break;
			case R.id.ButtonPreviousPage:
				onPreviousPage();
				break;
			default:
				break;
			}
		}
	}

	// Turns the page when its voice ends in auto flip mode
	private class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (application.isAutoFlip()) {
				onNextPage();
			}
		}
	}
}
