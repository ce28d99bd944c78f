/*
 * Drives AudioService directly, without the application or a binding, and uses the host's recorded
 * players to see which player is replaced, kept, paused or released. completions counts calls of
 * the single listener passed to every playSound.
 */
package com.cyratia.book.TheQingmingFestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class AudioServiceTest extends AppTestCase {
	private AudioService service;
	private int completions;
	private final MediaPlayer.OnCompletionListener listener = mp -> completions++;

	@Before
	public void createService() {
		// create() runs only onCreate; the tests never bind, so the service is called like a plain
		// object.
		service = Robolectric.buildService(AudioService.class).create().get();
	}

	private MediaPlayer last() {
		return players.get(players.size() - 1);
	}

	@Test
	public void differentSoundReplacesWhatPlays() {
		service.playSound(R.raw.page_3_voice_cn_1, listener, false);
		MediaPlayer first = last();
		service.playSound(R.raw.page_4_voice_cn_1, listener, false);
		assertEquals(State.END, shadowOf(first).getState());
		assertEquals(R.raw.page_4_voice_cn_1, playing());
		playToEnd();
		assertEquals(1, completions);
	}

	@Test
	public void sameSoundPlaysOnUnlessForcedOrEnded() {
		service.playSound(R.raw.page_3_voice_cn_1, listener, false);
		MediaPlayer first = last();
		// Same sound, not forced and still playing: no new player is created and the first keeps
		// going.
		service.playSound(R.raw.page_3_voice_cn_1, listener, false);
		assertSame(first, last());
		assertEquals(State.STARTED, shadowOf(first).getState());

		service.playSound(R.raw.page_3_voice_cn_1, listener, true);
		assertEquals(State.END, shadowOf(first).getState());
		MediaPlayer second = last();
		assertEquals(R.raw.page_3_voice_cn_1, playing());

		// Once the sound has ended isPlaying is false, so even an unforced call with the same id
		// releases that player and creates a new one.
		playToEnd();
		service.playSound(R.raw.page_3_voice_cn_1, listener, false);
		assertEquals(State.END, shadowOf(second).getState());
		assertEquals(R.raw.page_3_voice_cn_1, playing());
	}

	@Test
	public void loopingAndPauseActOnWhatPlays() {
		service.playSound(R.raw.page_3_voice_cn_1, listener, false);
		service.setSoundLooping(true);
		assertTrue(last().isLooping());
		service.pauseSound();
		assertEquals(State.PAUSED, shadowOf(last()).getState());
	}

	@Test
	public void releaseFreesOnlyTheNamedSoundOrAny() {
		service.playSound(R.raw.page_3_voice_cn_1, listener, false);
		// A different id leaves the current player untouched; only the matching id or -1 releases
		// it.
		service.releaseSound(R.raw.page_4_voice_cn_1);
		assertEquals(R.raw.page_3_voice_cn_1, playing());
		service.releaseSound(R.raw.page_3_voice_cn_1);
		assertEquals(0, playing());
		assertEquals(State.END, shadowOf(last()).getState());

		service.playSound(R.raw.page_5_voice_cn_1, listener, false);
		service.releaseSound(-1);
		assertEquals(State.END, shadowOf(last()).getState());
		// The list keeps released players, so the last one is still present, in the END state.
		assertFalse(players.isEmpty());
	}
}
