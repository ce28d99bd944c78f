/*
 * Reaches the ending as a reader does and checks its gallery, caption switcher, link buttons and
 * back handling, plus the reflected images ImageAdapter builds. Selection changes are delivered
 * through the main looper, so each setSelection is followed by an idle before the caption is read.
 */
package com.cyratia.book.TheQingmingFestival;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class EndingActivityTest extends AppTestCase {

	/** Opens the ending as the reading screen does after its last page. */
	private EndingActivity openEnding() {
		// Saving index 13 makes Next on the reading screen open the ending; the started intent is
		// then opened as the real screen.
		app.saveContentIndex(13);
		open(ContentActivity.class, new Intent(app, ContentActivity.class))
				.findViewById(R.id.ButtonNextPage).performClick();
		return open(EndingActivity.class, nextStarted());
	}

	private String caption(EndingActivity ending) {
		TextSwitcher texts = ending.findViewById(R.id.texts);
		return ((TextView) texts.getCurrentView()).getText().toString();
	}

	@Test
	public void galleryCaptionsFollowSelectionAndLanguage() {
		EndingActivity ending = openEnding();
		AppIconGalleryFlow gallery = ending.findViewById(R.id.appIconGallery);
		// The ending's gallery holds 30 entries, and the caption of the first selected entry shows
		// on open.
		assertEquals(30, gallery.getAdapter().getCount());
		assertEquals(R.raw.page_lastpage_voice, lastSound());
		assertEquals("猴子捞月", caption(ending));
		gallery.setSelection(5);
		shadowOf(getMainLooper()).idle();
		assertEquals("小红帽", caption(ending));

		// The language is read when the ending opens, so a new screen is needed to see the CH
		// captions.
		app.setLanguage(MainApplication.Language.CH);
		ending = open(EndingActivity.class, new Intent(app, EndingActivity.class));
		((AppIconGalleryFlow) ending.findViewById(R.id.appIconGallery)).setSelection(29);
		shadowOf(getMainLooper()).idle();
		assertEquals("三個和尚", caption(ending));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void itemAndMoreBooksOpenLinks() {
		EndingActivity ending = openEnding();
		AppIconGalleryFlow gallery = ending.findViewById(R.id.appIconGallery);
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("search?q=publisher"));
		// The store link must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ending.findViewById(R.id.EndingMoreBooksButton).performClick();
		assertEquals("http://www.publisher.example", nextStarted().getDataString());
	}

	@Test
	public void backButtonAndKeyPlayFlipSoundAndFinish() {
		EndingActivity ending = openEnding();
		ending.findViewById(R.id.EndingBackToMenuButton).performClick();
		assertEquals(R.raw.pageflipsound, playing());
		assertTrue(ending.isFinishing());

		// A new ending is opened because the first one has finished.
		ending = open(EndingActivity.class, new Intent(app, EndingActivity.class));
		ending.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(R.raw.pageflipsound, playing());
		assertTrue(ending.isFinishing());
	}

	@Test
	public void adapterServesReflectedImagesInOrder() {
		Integer[] ids = {R.drawable.icon_150_380882090, R.drawable.icon_150_439221071};
		ImageAdapter adapter = new ImageAdapter(app, ids);
		adapter.createReflectedImages();
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < ids.length; i++) {
			// Each reflected bitmap keeps the icon's width, grows taller by the gap and
			// reflection, and keeps the icon's own pixels at the top, where point (32, 32) lies.
			Bitmap icon = BitmapFactory.decodeResource(app.getResources(), ids[i]);
			Bitmap reflected = ((BitmapDrawable) ((ImageView) adapter.getView(i, null, null)).getDrawable()).getBitmap();
			assertEquals(icon.getWidth(), reflected.getWidth());
			assertTrue(reflected.getHeight() > icon.getHeight());
			assertEquals(icon.getPixel(32, 32), reflected.getPixel(32, 32));
		}
	}
}
