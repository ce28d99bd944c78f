/*
 * Shows the book's closing page, which has a gallery of cover images, a caption for the selected
 * cover and two buttons. onCreate picks a layout from the exact screen size, puts reflected images
 * from the application's image list into the gallery, and plays a closing voice clip that onStop
 * releases. Selecting a gallery item sets the caption to the text for that position in the current
 * language. Tapping an item or the more-books button opens an outside viewer. The back key or the
 * back button plays a page-flip sound and finishes the activity. MainApplication holds the shared
 * images, texts, sounds and activity list.
 */
package com.cyratia.book.TheQingmingFestival;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mobclick.android.MobclickAgent;

public class EndingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	private MainApplication application;
	FrameLayout main_Layout;
	View menu_view;
	/**
	 * The metrics and sizes are static, so each new instance overwrites them in onCreate; they are
	 * only read inside onCreate.
	 */
	private static DisplayMetrics dm;
	private static int m_dispWidth;
	private static int m_dispHeight;

	ImageView backToMenu;
	ImageView moreButton;

	private TextSwitcher textSwitcher;

	/**
	 * Read once at the end of onCreate, so a language change made while this activity is alive is
	 * not seen by onItemSelected.
	 */
	MainApplication.Language lang;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		MobclickAgent.onError(this.getApplicationContext());

		application = (MainApplication) getApplication();
		application.setScreenOn( EndingActivity.this );
		application.allActivity.add( EndingActivity.this );

		// create dynamically
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( dm );
		m_dispWidth = dm.widthPixels;
		m_dispHeight = dm.heightPixels;

		main_Layout = new FrameLayout( EndingActivity.this.getApplicationContext() );

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				m_dispWidth,
				m_dispHeight );

		main_Layout.setLayoutParams( params );

		// Width 480 alone picks first_ending, whatever the height. 800x480, 854x480 and every size
		// not listed pick second_ending. For example, 1280x800 matches no branch and falls to the
		// else.
		if( m_dispWidth == 480 ) {
			menu_view = View.inflate( EndingActivity.this.getApplicationContext(), R.layout.first_ending, null );
			main_Layout.addView( menu_view );
		} else if( m_dispWidth == 800 && m_dispHeight == 480 ) {
			menu_view = View.inflate( EndingActivity.this.getApplicationContext(), R.layout.second_ending, null );
			main_Layout.addView( menu_view );
		} else if( m_dispWidth == 854 && m_dispHeight == 480 ) {
			menu_view = View.inflate( EndingActivity.this.getApplicationContext(), R.layout.second_ending, null );
			main_Layout.addView( menu_view );
		} else if( m_dispWidth == 800 && m_dispHeight == 600 ) {
			menu_view = View.inflate( EndingActivity.this.getApplicationContext(), R.layout.third_ending, null );
			main_Layout.addView( menu_view );
		} else if( m_dispWidth == 640 && m_dispHeight == 480 ) {
			menu_view = View.inflate( EndingActivity.this.getApplicationContext(), R.layout.fifth_ending, null );
			main_Layout.addView( menu_view );
		} else if( m_dispWidth == 960 && m_dispHeight == 640 ) {
			menu_view = View.inflate( EndingActivity.this.getApplicationContext(), R.layout.fourth_ending, null );
			main_Layout.addView( menu_view );
		} else {
			menu_view = View.inflate( EndingActivity.this.getApplicationContext(), R.layout.second_ending, null );
			main_Layout.addView( menu_view );
		}

		setContentView( main_Layout );

		ImageAdapter coverImageAdapter = new ImageAdapter(
				getApplicationContext(),
				application.images );

		// Reflected copies of application.images are built before the adapter is handed to the
		// gallery.
		coverImageAdapter.createReflectedImages();

		AppIconGalleryFlow appIconGallery = (AppIconGalleryFlow) menu_view.findViewById( R.id.appIconGallery );

		appIconGallery.setAdapter( coverImageAdapter );
		// A negative spacing makes neighbouring covers overlap by 50 pixels.
		appIconGallery.setSpacing( -50 );

		appIconGallery.setOnItemSelectedListener( this );
		// Every gallery item, whatever its position, opens the same store search.
		appIconGallery.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent , View v, int position , long id ) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse( "https://market.android.com/search?q=publisher&so=1&c=apps" ) );
				// The viewer starts in its own task and is kept out of the recent-apps list.
				browserIntent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
				startActivity( browserIntent );
			}
		} );

		textSwitcher = (TextSwitcher) menu_view.findViewById( R.id.texts );
		// The factory must be set before any setText call. TextSwitcher calls makeView to build
		// the two views it alternates between.
		textSwitcher.setFactory( this );

		backToMenu = (ImageView) menu_view.findViewById( R.id.EndingBackToMenuButton );
		// Both buttons share one listener class that dispatches on the view id.
		backToMenu.setOnClickListener( new ViewOnClickListener() );

		moreButton = (ImageView) menu_view.findViewById( R.id.EndingMoreBooksButton );
		moreButton.setOnClickListener( new ViewOnClickListener() );

		lang = application.getLanguage();

		application.playSound(R.raw.page_lastpage_voice, null);
	}

	class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch( v.getId() ) {
			case R.id.EndingMoreBooksButton:
				onMoreBooksButtonClicked();
				break;
			case R.id.EndingBackToMenuButton:
				onBackToMenuButtonClicked();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this.getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.getApplicationContext());
		System.gc();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Releases the clip started in onCreate on every stop, including when leaving for the
		// browser.
		application.releaseSound(R.raw.page_lastpage_voice);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Back is handled like the back button and consumed by returning true. Home releases all
	 * sounds, then gets the default handling, as every other key does.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		boolean ret = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			onBackToMenuButtonClicked();
			ret = true;
			break;

		case KeyEvent.KEYCODE_HOME:
			application.releaseSound();
			ret = super.onKeyDown(keyCode, event);
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}


		return ret;
	}

	public void onMoreBooksButtonClicked() {
		Intent browserIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse( "http://www.publisher.example" ) );
		startActivity(browserIntent);
	}

	public void onBackToMenuButtonClicked() {
		application.playPageFlipSound();
		// Returns to whichever activity lies below this one in the stack.
		finish();
	}

	@Override
	protected void releaseMemory() {
	}

	@Override
	protected boolean shouldReleaseMemory() {
		// Reports true only while the activity is finishing. releaseMemory has nothing to free
		// here.
		return isFinishing();
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getApplicationContext());
		t.setTextSize(22.0f);

		// Passing a null family keeps the default font and only applies bold italic.
		t.setTypeface(null, Typeface.BOLD|Typeface.ITALIC);

		return t;
	}

	public int getResId(String name) {
		// getIdentifier returns 0 when no string resource has that name. getString(0) then throws
		// Resources.NotFoundException.
		return getResources().getIdentifier( name, "string", getPackageName() );
	}

	@Override
	public void onItemSelected( AdapterView<?> parent , View v, int position, long id ) {

		// lang.toString() is lower-cased, so "EN" and "en" both select texts_en. For example,
		// English at position 2 shows the string resource named by texts_en[2]. Position must be
		// within the chosen array. Any other language leaves the caption unchanged.
		if (lang.toString().toLowerCase().equals("cn")) {
			textSwitcher.setText(getResources().getString( getResId(application.texts_cn[position]) ) );
		}
		else if (lang.toString().toLowerCase().equals("ch")) {
			textSwitcher.setText(getResources().getString( getResId(application.texts_ch[position]) ) );
		}
		else if (lang.toString().toLowerCase().equals("en")) {
			textSwitcher.setText(getResources().getString( getResId(application.texts_en[position]) ) );
		}
		else if (lang.toString().toLowerCase().equals("jp")) {
			textSwitcher.setText(getResources().getString( getResId(application.texts_jp[position]) ) );
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
