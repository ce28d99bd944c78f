/*
 * Checks the reading screen through its views and the shared application state: which background
 * each flipper frame shows, the text, the voice that plays and the saved page index. The host
 * starts with page 3, auto flip and sound on; tests change settings through the application before
 * opening the screen.
 */
package com.cyratia.book.TheQingmingFestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class ContentActivityTest extends AppTestCase {

	private ContentActivity openContent() {
		// Opens the screen without the menu, so it starts at whatever content index the
		// application holds.
		return open(ContentActivity.class, new Intent(app, ContentActivity.class));
	}

	private String text(ContentActivity content) {
		return ((TextView) content.findViewById(R.id.showText)).getText().toString();
	}

	private void click(ContentActivity content, int id) {
		content.findViewById(id).performClick();
	}

	@Test
	public void readButtonOpensFirstPageThatTurnsWhenItsVoiceEnds() {
		open(MenuActivity.class, new Intent(app, MenuActivity.class))
				.findViewById(R.id.ReadButtonImageView).performClick();
		Intent read = nextStarted();
		assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
		ContentActivity content = open(ContentActivity.class, read);
		assertEquals(R.drawable.page_3_bg, shown(content.findViewById(R.id.Page0Background)));
		assertEquals("春天来了，柳树发芽，清明节快到了。", text(content));
		assertEquals(R.raw.page_3_voice_cn_1, playing());

		// With auto flip on, the voice's completion turns to page 4, which appears in the second
		// flipper frame and becomes the saved content index.
		playToEnd();
		assertEquals(1, ((ViewFlipper) content.findViewById(R.id.PageFlipper)).getDisplayedChild());
		assertEquals(R.drawable.page_4_bg, shown(content.findViewById(R.id.Page1Background)));
		assertEquals(app.getText(4, MainApplication.Language.CN, 1), text(content));
		assertEquals(R.raw.page_4_voice_cn_1, playing());
		assertEquals(4, app.getContentIndex());
		View next = content.findViewById(R.id.ButtonNextPage);
		Rect onScreen = new Rect();
		// The next button must be fully on screen: its visible width equals its full width.
		assertTrue(next.getGlobalVisibleRect(onScreen) && onScreen.width() == next.getWidth());
	}

	@Test
	public void manualModeFlipsOnlyByButtonsAndNotBeforeFirstPage() {
		app.setAutoFlip(false);
		app.setLanguage(MainApplication.Language.CH);
		ContentActivity content = openContent();
		assertEquals("春天來了，柳樹發芽，清明節快到了。", text(content));
		// In manual mode the voice ending leaves the screen on page 3.
		playToEnd();
		assertEquals(3, content.page);

		// Previous on the first content page changes nothing.
		click(content, R.id.ButtonPreviousPage);
		assertEquals(3, content.page);
		click(content, R.id.ButtonNextPage);
		assertEquals(4, app.getContentIndex());
		assertEquals(app.getText(4, MainApplication.Language.CH, 1), text(content));
		assertEquals(R.raw.page_4_voice_cn_1, playing());
		click(content, R.id.ButtonPreviousPage);
		assertEquals(3, app.getContentIndex());
		assertEquals(R.drawable.page_3_bg, shown(content.findViewById(R.id.Page0Background)));
	}

	@Test
	public void soundOffStopsVoiceAndSoundOnPlaysIt() {
		ContentActivity content = openContent();
		ImageView audio = content.findViewById(R.id.ButtonAudioOnOff);
		click(content, R.id.ButtonAudioOnOff);
		assertFalse(app.isAudioOn());
		assertEquals(R.drawable.icon_audio_off, shown(audio));
		// Turning sound off releases the page voice, and a later flip starts none.
		assertEquals(State.END, shadowOf(players.get(players.size() - 1)).getState());
		click(content, R.id.ButtonNextPage);
		assertEquals(0, playing());

		click(content, R.id.ButtonAudioOnOff);
		assertTrue(app.isAudioOn());
		assertEquals(R.drawable.icon_audio_on, shown(audio));
		assertEquals(R.raw.page_4_voice_cn_1, playing());
	}

	@Test
	public void nextOnLastPageOpensEnding() {
		// Page 13 is the last content page here, so Next opens the ending and finishes the reading
		// screen.
		app.saveContentIndex(13);
		ContentActivity content = openContent();
		assertEquals(R.drawable.page_13_bg, shown(content.findViewById(R.id.Page0Background)));
		click(content, R.id.ButtonNextPage);
		assertEquals(EndingActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(content.isFinishing());
	}

	@Test
	public void backButtonAndKeyFinish() {
		ContentActivity content = openContent();
		click(content, R.id.ButtonBackToMenu);
		assertTrue(content.isFinishing());
		// A new screen is opened because the first one is already finishing.
		content = openContent();
		content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(content.isFinishing());
	}
}
