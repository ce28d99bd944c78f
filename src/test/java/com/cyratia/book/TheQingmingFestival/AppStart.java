package com.cyratia.book.TheQingmingFestival;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in Robolectric, its host here, as a device would: the application is created and
 * binds its AudioService, the launcher activity opens and plays its voice to the end, and the
 * screen that opens then is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// Robolectric's MediaPlayer plays a source only once it knows its length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Lets the application's startup work, such as binding AudioService, finish before the
		// launcher opens.
		shadowOf(getMainLooper()).idle();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(LoadingActivity.class, launch).setup();
		// Five seconds passes the 300 ms voice and the loading screen's wait. LaunchTest sees the
		// menu started by 2.6 s.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Robolectric only records a started activity, so the menu is built from that intent by
		// hand.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		TextView title = menu.findViewById(R.id.show_title);
		System.out.println("Opened " + next.getComponent().getShortClassName() + ", title: " + title.getText());
	}
}
