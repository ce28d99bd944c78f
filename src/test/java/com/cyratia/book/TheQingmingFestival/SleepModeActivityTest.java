/*
 * Tests the sleep mode screen reached from the menu. Opening it must show its background and
 * language text, hold a wake lock, disable the keyguard lock and loop the page voices. Leaving by
 * the back button or the back key must stop looping and reopen the menu, and destroying it must
 * release both locks.
 */
package com.cyratia.book.TheQingmingFestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

public class SleepModeActivityTest extends AppTestCase {

	/**
	 * Enters sleep mode as a user would, through the menu's sleep button, and checks that the
	 * started intent targets SleepModeActivity before opening with it.
	 */
	private SleepModeActivity openSleepMode() {
		open(MenuActivity.class, new Intent(app, MenuActivity.class))
				.findViewById(R.id.SleepModeButtonImageView).performClick();
		Intent intent = nextStarted();
		assertEquals(SleepModeActivity.class.getName(), intent.getComponent().getClassName());
		return open(SleepModeActivity.class, intent);
	}

	/**
	 * Checks shared by both exits: the voice captured beforehand no longer loops, the page-flip
	 * sound plays, the menu starts next and sleep mode is finishing.
	 */
	private void assertBackToMenu(SleepModeActivity sleep, MediaPlayer voice) {
		assertFalse(voice.isLooping());
		assertEquals(R.raw.pageflipsound, playing());
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(sleep.isFinishing());
	}

	@Test
	public void playsPageVoicesInALoopUnderAWakeLock() {
		app.setLanguage(MainApplication.Language.CH);
		SleepModeActivity sleep = openSleepMode();
		assertEquals(R.drawable.page_sleepmode_bg, shown(sleep.findViewById(R.id.SleepModeBackgroundImageView)));
		assertEquals(R.drawable.page_sleepmode_text_ch, shown(sleep.findViewById(R.id.SleepModeTextImageView)));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(sleep.keyguardLock)).isEnabled());
		assertEquals(R.raw.page_3_voice_cn_1, playing());
		// With CH set, the voices still come from the cn files. Each finished clip advances one
		// page, from 4 to 13, ten steps in all.
		for (int page = 4; page <= 13; page++) {
			playToEnd();
			assertEquals(app.getRawID("page_" + page + "_voice_cn_1"), playing());
		}
		// After page 13 the sequence wraps back to page 3.
		playToEnd();
		assertEquals(R.raw.page_3_voice_cn_1, playing());
	}

	@Test
	public void backButtonAndKeyTurnLoopingOffAndOpenMenu() {
		SleepModeActivity sleep = openSleepMode();
		// Looping is forced on so the exit can be seen turning it off. The last player created is
		// the one checked.
		app.setSoundLooping(true);
		MediaPlayer voice = players.get(players.size() - 1);
		sleep.findViewById(R.id.SleepModeBackButton).performClick();
		assertBackToMenu(sleep, voice);

		// Built through a controller so it can later be paused, stopped and destroyed to check
		// that both locks are released.
		ActivityController<SleepModeActivity> controller =
				Robolectric.buildActivity(SleepModeActivity.class, new Intent(app, SleepModeActivity.class)).setup();
		sleep = controller.get();
		app.setSoundLooping(true);
		voice = players.get(players.size() - 1);
		sleep.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertBackToMenu(sleep, voice);
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(sleep.keyguardLock)).isEnabled());
	}
}
