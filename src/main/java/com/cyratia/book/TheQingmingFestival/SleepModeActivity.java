/*
 * Runs a hands-free mode that keeps reading the book's page voices aloud, with the screen allowed
 * to sleep, until the user presses back. onCreate takes a partial wake lock and disables the
 * keyguard. onResume shows the localized images and starts the voice for the current page.
 * VoiceCompletionListener chains each finished clip to the next one through the shared page field.
 * onDestroy undoes the wake lock and keyguard changes, and the back key or button returns to
 * MenuActivity.
 */
package com.cyratia.book.TheQingmingFestival;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;

public class SleepModeActivity extends BaseActivity {

	private MediaPlayer.OnCompletionListener voiceCompletionListener;
	MainApplication application;
	MainApplication.Language language;
	/**
	 * The partial lock keeps the CPU running, so the voice chain continues after the screen turns
	 * off.
	 */
	PowerManager.WakeLock wakeLock;
	KeyguardManager km;
	KeyguardManager.KeyguardLock keyguardLock;
	boolean isLock = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(getApplicationContext());
		setContentView(R.layout.sleep_mode);
		application = (MainApplication) getApplication();
		language = application.getLanguage();
		application.allActivity.add(this);
		if (wakeLock == null) {

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"wake lock for sleepmode");
		}
		// Acquired on every create; released on destroy.
		wakeLock.acquire();
		km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("ddd");
		// The keyguard stays disabled while this mode runs and is re-enabled only in onDestroy.
		keyguardLock.disableKeyguard();
		voiceCompletionListener = new VoiceCompletionListener();
	}

	/**
	 * The page whose voice is playing; the completion listener advances it and resets it once it
	 * runs past the content pages.
	 */
	int page = Constants.FirstContentPageIndex;

	/**
	 * The name is built from the page field and the language, with CH and CN sharing the "cn"
	 * suffix. For example, page 5 in CN gives "page_5_voice_cn_1"; the "_1" suffix is always added
	 * because audioIndex is fixed at 1.
	 */
	public String getFileName(int audio_index) {
		String filename;
		String file = "page_" + page + "_voice_";

		if (language == MainApplication.Language.CH || language == MainApplication.Language.CN) {

			file += "cn";
		} else {
			file += language.toString().toLowerCase();
		}

		int audioIndex = 1;

		if (audioIndex != 0) {
			filename = file + "_" + audioIndex;
		} else
			filename = file;

		return filename;
	}

	@Override
	protected void onResume() {
		Log.d(Constants.LOG_TAG, "onResume: " + this);
		MobclickAgent.onResume(getApplicationContext());

		super.onResume();
		ImageView image = (ImageView) findViewById(R.id.SleepModeBackgroundImageView);
		image.setImageResource(R.drawable.page_sleepmode_bg);

		ImageView textView = (ImageView) findViewById(R.id.SleepModeTextImageView);
		textView.setImageResource(application.getTextID("sleepmode", language));

		// The chain starts from whatever page was last reached, not from the first page.
		application.playSound(
				application.getRawID(getFileName(page)),
				voiceCompletionListener, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());

	}

	@Override
	protected void onStop() {

		super.onStop();
		keyguardLock.disableKeyguard();
		isLock = true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Both locks are undone only here, so they stay in effect across pause and stop.
		keyguardLock.reenableKeyguard();
		wakeLock.release();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back to menu
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackButtonClicked(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackButtonClicked(View view) {
		// finish removes this activity after MenuActivity starts, so pressing back from the menu
		// does not return here.
		application.setSoundLooping(false);
		application.playPageFlipSound();
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}

	// Plays the pages' voices one after another, starting over at page 3
	private class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The page is incremented first. Pages up to LastContentPageIndex, other than 0, play
			// their own clip. Otherwise a page equal to 23 plays the last-page clip, and any other
			// value resets to FirstContentPageIndex and plays that page.
			page = page + 1;
			if (page < Constants.LastContentPageIndex + 1 && page != 0) {
				application.playSound(
						application.getRawID(getFileName(page)),
						voiceCompletionListener, false);
			} else if (page == 23) {

				application.playSound(R.raw.page_lastpage_voice,
						voiceCompletionListener, false);
			} else {
				page = Constants.FirstContentPageIndex;
				application.playSound(
						application.getRawID(getFileName(page)),
						voiceCompletionListener, false);

			}

		}
	}

	@Override
	protected void releaseMemory() {
		// Resource id 0 clears each image; onResume sets both again, so the screen is restored
		// when the activity returns.
		ImageView textView = (ImageView) findViewById(R.id.SleepModeTextImageView);
		textView.setImageResource(0);
		ImageView background = (ImageView) findViewById(R.id.SleepModeBackgroundImageView);
		background.setImageResource(0);
	}

	@Override
	protected boolean shouldReleaseMemory() {
		return true;
	}

}
