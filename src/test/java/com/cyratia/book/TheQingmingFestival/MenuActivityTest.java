/*
 * Tests the menu screen's views, settings and exit path on the default host screen and, where
 * configured, on a 480 by 800 dp screen. Settings are read back through the application, and one
 * test creates a second MainApplication on the same base context to show that the language choice
 * outlives the running instance.
 */
package com.cyratia.book.TheQingmingFestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MenuActivityTest extends AppTestCase {

	private MenuActivity openMenu() {
		return open(MenuActivity.class, new Intent(app, MenuActivity.class));
	}

	private ViewGroup mainLayout(MenuActivity menu) {
		// The first child of the content frame is the layout's root, so its child count shows
		// whether a banner was added.
		return (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void otherScreenSizeShowsMenuWithoutBanner() {
		MenuActivity menu = openMenu();
		// On the default screen size the root has a single child: no banner.
		assertEquals(1, mainLayout(menu).getChildCount());
		assertEquals(R.drawable.page_1_bg, shown(menu.findViewById(R.id.MenuBackground)));
		ImageView anim = menu.findViewById(R.id.MenuBackgroundAnim);
		assertEquals(R.drawable.page_2_bg, shown(anim));
		assertNotNull(anim.getAnimation());
		TextView title = menu.findViewById(R.id.show_title);
		assertEquals("清明节", title.getText().toString());
		assertNotNull(title.getAnimation());
		assertEquals(R.drawable.page_1_text_cn_1, shown(menu.findViewById(R.id.LanguageTextImageView)));
		// With CN stored, the simplified selector is checked and auto flip is the highlighted
		// mode; the manual image is empty.
		assertTrue(((RadioButton) menu.findViewById(R.id.LanguageSelectorCHS)).isChecked());
		assertEquals(R.drawable.menu_pagefilp_auto_b, shown(menu.findViewById(R.id.AutoFlipButtonImageView)));
		assertEquals(0, shown(menu.findViewById(R.id.ManualFlipButtonImageView)));
		// The menu's voice is the newest player created while the screen opened.
		assertEquals(R.raw.page_1_voice_cn_1, lastSound());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void width480LaysBannerOverMenu() {
		ViewGroup main = mainLayout(openMenu());
		// At 480 dp wide the root gains a second child whose first view is an AdView.
		assertEquals(2, main.getChildCount());
		assertTrue(((ViewGroup) main.getChildAt(1)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void languageSelectorsChangeImageTitleVoiceAndSetting() {
		MenuActivity menu = openMenu();
		ImageView langText = menu.findViewById(R.id.LanguageTextImageView);
		TextView title = menu.findViewById(R.id.show_title);
		// Clearing the recorded players makes playing() consider only players created by the
		// selector click.
		players.clear();

		((RadioButton) menu.findViewById(R.id.LanguageSelectorCHT)).performClick();
		assertEquals(R.drawable.page_1_text_ch_1, shown(langText));
		assertEquals("清明節", title.getText().toString());
		Spanned underlined = (Spanned) title.getText();
		// The traditional title carries exactly one underline span.
		assertEquals(1, underlined.getSpans(0, underlined.length(), UnderlineSpan.class).length);
		assertEquals(R.raw.page_1_voice_cn_1, playing());
		assertEquals(MainApplication.Language.CH, app.getLanguage());

		// A fresh MainApplication, attached to the same base context and created again, reads the
		// stored setting, so CH survives a restart.
		MainApplication restarted = new MainApplication();
		ReflectionHelpers.callInstanceMethod(restarted, "attach",
				ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		assertEquals(MainApplication.Language.CH, restarted.getLanguage());

		((RadioButton) menu.findViewById(R.id.LanguageSelectorCHS)).performClick();
		assertEquals(R.drawable.page_1_text_cn_1, shown(langText));
		assertEquals("清明节", title.getText().toString());
		assertEquals(MainApplication.Language.CN, app.getLanguage());
	}

	@Test
	public void languageSelectorFocusChangesLanguage() {
		MenuActivity menu = openMenu();
		RadioButton cht = menu.findViewById(R.id.LanguageSelectorCHT);
		// Gaining focus on a selector acts like a click, so moving focus alone changes the
		// language.
		cht.getOnFocusChangeListener().onFocusChange(cht, true);
		assertEquals(R.drawable.page_1_text_ch_1, shown(menu.findViewById(R.id.LanguageTextImageView)));
		assertEquals(MainApplication.Language.CH, app.getLanguage());
	}

	@Test
	public void flipButtonsSwapImagesAndStoreMode() {
		MenuActivity menu = openMenu();
		ImageView auto = menu.findViewById(R.id.AutoFlipButtonImageView);
		ImageView manual = menu.findViewById(R.id.ManualFlipButtonImageView);

		manual.performClick();
		assertEquals(R.drawable.menu_pageflip_manual_b, shown(manual));
		assertEquals(0, shown(auto));
		assertFalse(app.isAutoFlip());

		auto.performClick();
		assertEquals(R.drawable.menu_pagefilp_auto_b, shown(auto));
		assertEquals(0, shown(manual));
		assertTrue(app.isAutoFlip());

		// Gaining focus on a flip button swaps the images as a click does; only the images are
		// checked here.
		manual.getOnFocusChangeListener().onFocusChange(manual, true);
		assertEquals(R.drawable.menu_pageflip_manual_b, shown(manual));
		assertEquals(0, shown(auto));
	}

	@Test
	public void moreBooksOpensBrowser() {
		openMenu().findViewById(R.id.MoreBooksButtonImageView).performClick();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.books.example", intent.getDataString());
	}

	@Test
	public void resumeResetsReadingPosition() {
		// Opening the menu resets the content index to the first page, 3, whatever was saved
		// before.
		app.saveContentIndex(9);
		openMenu();
		assertEquals(3, app.getContentIndex());
	}

	@Test
	public void backReleasesSoundFinishesAllAndKillsProcess() {
		MenuActivity menu = openMenu();
		// Back on the menu releases the sound, finishes the screen and kills the process;
		// ShadowProcess only records the kill, so the test keeps running.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
