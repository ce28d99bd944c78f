/*
 * Runs the book's start menu. onCreate measures the display, picks one of several menu layouts by
 * its exact width and height, adds an ad banner on some of them, and sets up the language radio
 * buttons and the rotating title. Each onResume loads the images, restores the language and
 * page-flip choices from the shared MainApplication, and plays the menu voice. releaseMenu,
 * reached through releaseMemory, blanks those images again, and onStop releases the voice. The
 * click and focus listeners write the auto-flip flag and the language back to the application, and
 * Home or Back calls exitApplication.
 */
package com.cyratia.book.TheQingmingFestival;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

public class MenuActivity extends BaseActivity {

	/**
	 * Display size in pixels, read in onCreate; these fields are static, so every instance shares
	 * the last measured values.
	 */
	private static int m_dispWidth;
	private static int m_dispHeight;
	private static DisplayMetrics dm;
	/**
	 * Suffix passed with MenuPageIndex to every text, voice and sound-release lookup, so the voice
	 * played in initMenu and the one released in onStop are the same entry.
	 */
	int menuSuffixIndex = 1;
	RadioButton en, cn, jp, ch;
	TextView showTitle ;
	Animation titleRight;
	/**
	 * The two flip buttons are kept as fields so the listeners can swap their highlight images;
	 * they stay null until initMenu has run.
	 */
	ImageView autoFlipButton = null;
	ImageView manualFlipButton = null;
	ImageView sleepmode_view = null;
	
	View menu_view ; 

	/**
	 * Shared application object that holds the language, the auto-flip flag and sound playback; it
	 * is assigned in onCreate and used by every later callback.
	 */
	MainApplication application;
	FrameLayout main_Layout ; 
	FrameLayout adviewLayout ; 
	
	private AdView adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		Log.d(Constants.LOG_TAG, "onCreate: " + this);
		MobclickAgent.onError(this.getApplicationContext());
		super.onCreate(savedInstanceState);
		
		// The activity registers with the application before anything else, because the title
		// lookup at the end of onCreate goes through it.
		application = (MainApplication) getApplication();
		application.setMenuActivity(this);
		application.setScreenOn(this);
		application.allActivity.add(this);

		// Metrics are read first because both the ad frame size and the choice of layout depend on
		// them.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		m_dispWidth = dm.widthPixels;
		m_dispHeight = dm.heightPixels;

		adView = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");

		AdRequest request = new AdRequest();
		request.setTesting(false);
		adView.loadAd(request);

		Debug.startMethodTracing("test_trace");

		// The ad frame is 70% of the width by 20% of the height, so a 480x800 display gives a
		// 336x160 pixel frame, centred at the top with a 16 pixel left margin.
		int ad_height = (int) (m_dispHeight * 0.2);
		int ad_width = (int) (m_dispWidth * 0.7);
		adviewLayout = new FrameLayout(getApplicationContext());
		FrameLayout.LayoutParams ad_params = new FrameLayout.LayoutParams(ad_width, ad_height);
		ad_params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		ad_params.setMargins(16, 0, 0, 0);

		adviewLayout.setLayoutParams(ad_params);
		adviewLayout.addView(adView);

		// The root frame is sized to the full display, and the menu and ad frames are stacked
		// inside it in the order they are added.
		main_Layout = new FrameLayout(this.getApplicationContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_dispWidth, m_dispHeight);
		main_Layout.setLayoutParams(params);

		// Pick the menu layout matching the screen resolution
		if (m_dispWidth == 480) {
			// Any display 480 pixels wide takes first_menu, whatever its height; only this branch
			// and 800x480 add the ad frame, so other sizes show no banner.
			menu_view = View.inflate(getApplicationContext(),
					R.layout.first_menu, null);
			main_Layout.addView(menu_view);
			main_Layout.addView(adviewLayout);
		} else if ((m_dispWidth == 800) && (m_dispHeight == 480)) {
			 menu_view = View.inflate(getApplicationContext(),
			 R.layout.second_menu, null);
			main_Layout.addView(menu_view);
			main_Layout.addView(adviewLayout);
		} else if ((m_dispWidth == 854) && (m_dispHeight == 480)) {
			menu_view = View.inflate(getApplicationContext(),
					R.layout.sixth_menu, null);
			main_Layout.addView(menu_view);
		} else if ((m_dispWidth == 800) && (m_dispHeight == 600)) {
			menu_view = View.inflate(getApplicationContext(),
					R.layout.fifth_menu, null);
			main_Layout.addView(menu_view);
		} else if ((m_dispWidth == 640) && (m_dispHeight == 480)) {
			menu_view = View.inflate(getApplicationContext(),
					R.layout.third_menu, null);
			main_Layout.addView(menu_view);
		} else if ((m_dispWidth == 960) && (m_dispHeight == 640)) {
			menu_view = View.inflate(getApplicationContext(),
					R.layout.fourth_menu, null);
			main_Layout.addView(menu_view);
		} else {// other resolutions
			// Unlisted sizes reuse the 800x480 layout but, unlike that branch, leave out the ad
			// frame.
			menu_view = View.inflate(getApplicationContext(),
					R.layout.second_menu, null);
			main_Layout.addView(menu_view);
		}

		// setContentView must come before the findViewById calls below, or every lookup returns
		// null.
		this.setContentView(main_Layout);

		// Every layout chosen above has to contain these four radio ids, or a lookup returns null
		// and the listener call throws.
		en = (RadioButton) findViewById(R.id.LanguageSelectorEN);
		en.setOnFocusChangeListener(new ViewFocusListener());

		cn = (RadioButton) findViewById(R.id.LanguageSelectorCHS);
		cn.setOnFocusChangeListener(new ViewFocusListener());

		jp = (RadioButton) findViewById(R.id.LanguageSelectorJP);
		jp.setOnFocusChangeListener(new ViewFocusListener());

		ch = (RadioButton) findViewById(R.id.LanguageSelectorCHT);
		ch.setOnFocusChangeListener(new ViewFocusListener());

		System.gc();
		// Rotating title label
			showTitle = (TextView) findViewById(R.id.show_title);
			// setFillAfter keeps the title in its rotated end position once the animation
			// finishes.
			titleRight = AnimationUtils.loadAnimation(this,R.anim.rotate_right);
			titleRight.setFillAfter(true);
			showTitle.setTextColor(Color.BLACK);
			showTitle.setAnimation(titleRight);
			// The title is text group 2, index 1, in the stored language; onLanguageSelected
			// reloads the same entry, underlined, in the new language.
			showTitle.setText(application.getText(2, application.getLanguage(), /*index*/1));
	}
	
	@Override
	public void onStart() {
		super.onStart();

	}
	
	

	@Override
	public void onRestart() {
		super.onRestart();

	}

	/**
	 * Called from every onResume: it loads the images, attaches listeners, restores the radio
	 * selection and flip highlight from the application's state, then plays the menu voice.
	 * releaseMenu undoes the image part.
	 */
	private void initMenu() {
		// Background
		ImageView backgroundView = (ImageView) menu_view
				.findViewById(R.id.MenuBackground);
		backgroundView.setImageResource(application
				.getBackgroundID(Constants.MenuPageIndex));

		ImageView animView = (ImageView) menu_view
				.findViewById(R.id.MenuBackgroundAnim);
		animView.setImageResource(application
				.getBackgroundID(Constants.MenuBackgroundAnimPageIndex));
		Animation backgroundAnimation = AnimationUtils.loadAnimation(this,
				R.anim.menu_bg_anim);
		animView.startAnimation(backgroundAnimation);

		// Button
		ImageView morebook_view = (ImageView) menu_view
				.findViewById(R.id.MoreBooksButtonImageView);
		morebook_view.setOnClickListener(new ViewOnclickListener(this
				.getApplicationContext()));

		sleepmode_view = (ImageView)menu_view.findViewById(R.id.SleepModeButtonImageView);
		sleepmode_view.setOnClickListener(new ViewClickListener());
		
		ImageView read_view = (ImageView) menu_view
				.findViewById(R.id.ReadButtonImageView);
		read_view.setOnClickListener(new ViewOnclickListener(this
				.getApplicationContext()));
		autoFlipButton = (ImageView) menu_view
				.findViewById(R.id.AutoFlipButtonImageView);
		autoFlipButton.setOnClickListener(new ViewClickListener());
		autoFlipButton.setOnFocusChangeListener(new ViewFocusListener());
		manualFlipButton = (ImageView) menu_view
				.findViewById(R.id.ManualFlipButtonImageView);
		manualFlipButton.setOnClickListener(new ViewClickListener());
		manualFlipButton.setOnFocusChangeListener(new ViewFocusListener());

		// Language Selector
		MainApplication.Language lang = application.getLanguage();

		ImageView langText = (ImageView) menu_view
				.findViewById(R.id.LanguageTextImageView);
		langText.setImageResource(application
				.getTextID(Constants.MenuPageIndex, lang, menuSuffixIndex));

		RadioGroup selector = (RadioGroup) menu_view
				.findViewById(R.id.LanguageSelector);
		// Clearing the last resume's listener and checking the group before setting the new one
		// keeps this line from firing onLanguageSelected and replaying the voice.
		selector.setOnCheckedChangeListener(null);
		selector.check(application.getIDForLanguage(lang));
		selector
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Maps the checked radio id back to a language, the reverse of
						// getIDForLanguage used just above.
						onLanguageSelected(application
								.getLanguageForID(checkedId));
					}
				});

		// Auto Turn Pages
		int resID;
		int flipButtonID;
		// Only the button for the current mode receives its highlight image here.
		if (application.isAutoFlip()) {
			resID = R.drawable.menu_pagefilp_auto_b;
			flipButtonID = R.id.AutoFlipButtonImageView;
		} else {
			resID = R.drawable.menu_pageflip_manual_b;
			flipButtonID = R.id.ManualFlipButtonImageView;
		}

		ImageView flipButton = (ImageView) menu_view.findViewById(flipButtonID);
		flipButton.setImageResource(resID);

		// Play Voice
		application.playSound(application.getVoiceID(Constants.MenuPageIndex,
				lang, menuSuffixIndex), null);

		System.gc();
	}

	/**
	 * Sets each image that initMenu loaded to resource 0 so its drawable can be freed while the
	 * menu is hidden. isAutoFlip picks which flip button to clear, so it relies on the flag
	 * matching the button that was last highlighted.
	 */
	private void releaseMenu() {
		ImageView backgroundView = (ImageView) menu_view
				.findViewById(R.id.MenuBackground);
		backgroundView.setImageResource(0);

		ImageView animView = (ImageView) menu_view
				.findViewById(R.id.MenuBackgroundAnim);
		animView.setImageResource(0);

		ImageView langText = (ImageView) menu_view
				.findViewById(R.id.LanguageTextImageView);
		langText.setImageResource(0);

		int flipButtonID;
		if (application.isAutoFlip()) {

			flipButtonID = R.id.AutoFlipButtonImageView;
		} else {

			flipButtonID = R.id.ManualFlipButtonImageView;
		}

		ImageView flipButton = (ImageView) menu_view.findViewById(flipButtonID);
		flipButton.setImageResource(0);

		System.gc();
	}

	/**
	 * initMenu runs on every resume rather than once in onCreate, so images cleared by releaseMenu
	 * are loaded again whenever the menu returns.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this.getApplicationContext());
		initMenu();
		application.resetContentIndex();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.getApplicationContext());
		System.gc();
	}

	/**
	 * Releases the menu voice using the same page index and suffix that initMenu and
	 * onLanguageSelected used to play it.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Release Voice
		application.releaseSound(Constants.MenuPageIndex, menuSuffixIndex);

		System.gc();
	}

	/**
	 * Frees the banner view that was created in onCreate.
	 */
	protected void onDestroy() {

		super.onDestroy();

		adView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d(Constants.LOG_TAG, "onKeyDown( keyCode: " + keyCode + " event: "
				+ event + " )");

		boolean eventProcessed = false;

		// Home and Back release all sound, exit the application and finish this activity, and
		// return true so the key is not passed on; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {

			application.releaseSound();
			application.exitApplication();
			this.finish();
			eventProcessed = true;
		} else {

			eventProcessed = super.onKeyDown(keyCode, event);
		}

		return eventProcessed;
	}

	/**
	 * Opens the bookshop page with ACTION_VIEW, so the system chooses the app that shows it.
	 */
	@SuppressWarnings("unused")
	public void onMoreBooksButtonClicked(View v) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.bookshop.example/Products.html"));
		startActivity(browserIntent);

	}

	@SuppressWarnings("unused")
	public void onSleepModeButtonClicked(View v) {

		application.playPageFlipSound();
		Intent intent = new Intent(this, SleepModeActivity.class);
		startActivity(intent);

	}

	@SuppressWarnings("unused")
	public void onReadButtonClicked(View v) {

		application.playPageFlipSound();
		Intent intent = new Intent(this, ContentActivity.class);
		// REORDER_TO_FRONT brings a ContentActivity already in the task to the front instead of
		// stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Does the same as the auto case in ViewClickListener, but it takes the clicked view from the
	 * argument and looks up the other button by id.
	 */
	public void onAutoFlipButtonClicked(View v) {

		ImageView autoFlipButton = (ImageView) v;
		autoFlipButton.setImageResource(R.drawable.menu_pagefilp_auto_b);
		ImageView manualFlipButton = (ImageView) this
				.findViewById(R.id.ManualFlipButtonImageView);
		manualFlipButton.setImageDrawable(null);

		application.setAutoFlip(true);

	}

	public void onManualFlipButtonClicked(View v) {

		ImageView manualFlipButton = (ImageView) v;
		manualFlipButton.setImageResource(R.drawable.menu_pageflip_manual_b);
		ImageView autoFlipButton = (ImageView) this
				.findViewById(R.id.AutoFlipButtonImageView);
		autoFlipButton.setImageDrawable(null);

		application.setAutoFlip(false);
	}

	/**
	 * Every lookup here uses the lang argument, and the choice is stored last with setLanguage, so
	 * the image, the underlined title and the voice all change to the new language together.
	 */
	private void onLanguageSelected(MainApplication.Language lang) {

		ImageView langText = (ImageView) this
				.findViewById(R.id.LanguageTextImageView);
		langText.setImageResource(application.getTextID(Constants.MenuPageIndex, lang, menuSuffixIndex));
		showTitle.setText(Html.fromHtml("<u>"+application.getText(2, lang, /*index*/1)+"</u>"));
		application.playSound(application.getVoiceID(Constants.MenuPageIndex, lang, menuSuffixIndex), null);
		application.setLanguage(lang);
	}

	@Override
	protected void releaseMemory() {

		releaseMenu();
	}

	@Override
	protected boolean shouldReleaseMemory() {
		// Always true, so this screen's images are always offered up for release through
		// releaseMemory.
		return true;
	}
	/* click listener for the sleep mode and page flip buttons */
	class ViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The flip cases use the fields assigned in initMenu, so they need initMenu to have
			// run first.
			switch (v.getId()) {
			case R.id.SleepModeButtonImageView:
				Log.i(Constants.LOG_TAG, "sleep mode clicked");
				application.playPageFlipSound();
				Intent intent0 = new Intent();
				intent0.setClass(MenuActivity.this, SleepModeActivity.class);
				startActivity(intent0);
				break;
			case R.id.AutoFlipButtonImageView:
				application.setAutoFlip(true);
				manualFlipButton.setImageDrawable(null);
				autoFlipButton.setImageResource(R.drawable.menu_pagefilp_auto_b);
				break;
			case R.id.ManualFlipButtonImageView:
				application.setAutoFlip(false);
				autoFlipButton.setImageDrawable(null);
				manualFlipButton.setImageResource(R.drawable.menu_pageflip_manual_b);
				break;
			default:
				break;
			}
			
		}
		
	}
	/* focus change listener for the page flip buttons and language selectors */
	class ViewFocusListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean b) {
			// Only gaining focus selects; losing it leaves the choice as it is.
			if (!b) {
				return;
			}
			// The language image is looked up once, before the switch, for the two Chinese cases.
			ImageView langText = (ImageView) MenuActivity.this
					.findViewById(R.id.LanguageTextImageView);
			switch (v.getId()) {
			case R.id.AutoFlipButtonImageView:
				application.setAutoFlip(true);
				manualFlipButton.setImageDrawable(null);
				autoFlipButton.setImageResource(R.drawable.menu_pagefilp_auto_b);
				break;
			case R.id.ManualFlipButtonImageView:
				application.setAutoFlip(false);
				autoFlipButton.setImageDrawable(null);
				manualFlipButton.setImageResource(R.drawable.menu_pageflip_manual_b);
				break;
			// Only the two Chinese selectors act on focus; EN and JP fall through to default. Both
			// cases play the same voice resource and use fixed drawables rather than getTextID.
			case R.id.LanguageSelectorCHS:
				langText.setImageResource(R.drawable.page_1_text_cn_1);
				application.playSound(R.raw.page_1_voice_cn_1, null);
				application.setLanguage(MainApplication.Language.CN);
				break;
			case R.id.LanguageSelectorCHT:
				langText.setImageResource(R.drawable.page_1_text_ch_1);
				application.playSound(R.raw.page_1_voice_cn_1, null);
				application.setLanguage(MainApplication.Language.CH);
				break;
			default:
				break;
			}
		}
		
	}
}
