/*
 * Checks the launcher screen and first-run settings: the splash shows its background, loading
 * caption and voice, starts nothing at first, and after 2.6 seconds has changed its caption and
 * started the menu, which is opened here to read its title.
 */
package com.cyratia.book.TheQingmingFestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

	@Test
	public void splashVoiceEndOpensMenuWithTitle() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(R.drawable.page_0_bg, shown(loading.findViewById(R.id.LoadingPageBackground)));
		ImageView caption = loading.findViewById(R.id.LoadingPageText);
		assertEquals(R.drawable.page_0_text_loading, shown(caption));
		assertEquals(R.raw.page_0_voice_bg, playing());
		assertNull(nextStarted());
		// Advancing 2600 ms runs the 300 ms voice to its end and any delayed steps due by then;
		// before this, no screen has been started.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals(R.drawable.page_0_text_audiobooks, shown(caption));

		Intent next = nextStarted();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		MenuActivity menu = open(MenuActivity.class, next);
		assertEquals("清明节", ((TextView) menu.findViewById(R.id.show_title)).getText().toString());
	}

	@Test
	public void firstRunStoresSimplifiedChinese() {
		// The first launch stores CN under the LANG key.
		assertEquals("CN", app.getSettings().getString(MainApplication.SettingKey.LANG.toString(), null));
	}
}
