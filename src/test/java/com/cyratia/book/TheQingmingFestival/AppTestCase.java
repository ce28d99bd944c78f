/*
 * Prepares each test's Robolectric host. Every MediaPlayer reports a fixed length so it can play,
 * every created player is recorded in players, and pending main-looper work runs before the test
 * starts. Helpers then read what plays, advance the clock past one sound, fetch the last started
 * activity and open activities through their full lifecycle.
 */
package com.cyratia.book.TheQingmingFestival;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for the app's tests: sound lengths, the service binding, the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Every sound lasts this many milliseconds; playToEnd advances 10 ms more so completion
	 * callbacks fire.
	 */
	static final int SOUND_MS = 300;
	MainApplication app;
	final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUpHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		app = (MainApplication) RuntimeEnvironment.getApplication();
		shadowOf(getMainLooper()).idle();
	}

	/** The raw sound that plays now, or 0. */
	int playing() {
		// Returns the first recorded player in the STARTED state; released players stay in the
		// list but are in END, so they are skipped.
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
				return shadow.getSourceResId();
			}
		}
		return 0;
	}

	/** The raw sound of the newest player, playing or not. */
	int lastSound() {
		return players.isEmpty() ? 0 : shadowOf(players.get(players.size() - 1)).getSourceResId();
	}

	void playToEnd() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS + 10));
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static int shown(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}
}
