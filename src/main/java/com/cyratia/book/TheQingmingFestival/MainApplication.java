/*
 * Application-wide state for a picture-book reader. It starts and binds a background AudioService,
 * keeps the audio, auto-flip and language settings in SharedPreferences, and builds resource names
 * from page numbers and language to look up drawables, raw audio and strings. Sound methods need
 * boundService, which is set only once the service connection reports in after onCreate. Page text
 * is also read from a raw text file, parsed into per-page maps and flattened into contentMap under
 * keys such as page_2_text_cn_1. exitApplication finishes the activities held in allActivity
 * before killing the process.
 */
package com.cyratia.book.TheQingmingFestival;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {
	/**
	 * Activities that closeAllActivity finishes; null entries are skipped, and an activity added
	 * twice gets finish called twice.
	 */
	public ArrayList<Activity> allActivity = new ArrayList<Activity>();

    /**
     * CN is the first-run default set by initSettings; CH is tied to the R.id.LanguageSelectorCHT
     * selector, and both share the "cn" voice recordings in getVoiceID.
     */
    public enum Language {CH, CN}
    /**
     * Each constant's toString() is used as a SharedPreferences key, so renaming a constant loses
     * the value already stored under the old name.
     */
    public enum SettingKey {AUDIO, FLIP, LANG}

	private AudioService boundService;
	private boolean isBound;
	private SharedPreferences settings;
	/**
	 * audioOn, autoFlip and language are cached copies; their getters reread the stored value on
	 * every call, so the cache only mirrors the last read or write.
	 */
	private boolean audioOn;
	private boolean autoFlip;
	private Language language;
    private Map<Integer, Language> idToLangMap;
    private Map<Language, Integer> langToIdMap;
    KeyguardManager.KeyguardLock keyguardLock;
    KeyguardManager km;
    private Activity menuActivity;
    private Activity contentActivity;
    private ParseContent parseContent;
    private ParseUnicodeTool parseUnicodeTool;
    /**
     * images and the four texts arrays each have 30 entries, so one index addresses all five
     * arrays.
     */
    public Integer[] images={
    	R.drawable.icon_150_380882090,
    	R.drawable.icon_150_380915979,
    	R.drawable.icon_150_380920895,
    	R.drawable.icon_150_380924315,
    	R.drawable.icon_150_380928275,
    	R.drawable.icon_150_380947745,
    	R.drawable.icon_150_396384621,
    	R.drawable.icon_150_396384817, 
    	R.drawable.icon_150_396384914,
    	R.drawable.icon_150_396385226,
    	R.drawable.icon_150_396385257, 
    	R.drawable.icon_150_396385370,  	
    	R.drawable.icon_150_415508339,
    	R.drawable.icon_150_416698181, 
    	R.drawable.icon_150_423082840,
    	R.drawable.icon_150_427450552, 
    	R.drawable.icon_150_427457129, 
    	R.drawable.icon_150_427457302,
    	R.drawable.icon_150_427457427,
    	R.drawable.icon_150_439179889,
    	R.drawable.icon_150_439187502, 
    	R.drawable.icon_150_439206965, 
    	R.drawable.icon_150_439207805,
    	R.drawable.icon_150_439208457,
    	R.drawable.icon_150_439210531,
    	R.drawable.icon_150_439214269,    
    	R.drawable.icon_150_439215701,  
    	R.drawable.icon_150_439217681, 
    	R.drawable.icon_150_439219419,   
    	R.drawable.icon_150_439221071
    };
    public String[] texts_cn={
    		"monkey_cn",  "fox_cn",        "worlf_cn",       "boy_cn",       "fisher_cn",    "little_cn",
    		"nian_cn",    "nezha_cn",      "maoyudun_cn",    "mulan_cn",     "xiaokedou_cn", "snail_cn" ,        
			"dafenqi_cn", "duck_cn",       "zhongqiu_cn",    "duanwu_cn",    "guodanian_cn", "yuanxiao_cn", 
			"qingming_cn","mofababa_cn",   "kanuo_cn",       "mili_cn",      "tuzi_cn",      "luoli_cn",
			"hero_cn",    "qixin_cn",      "china_cn",       "colordeer_cn", "maishuyin_cn", "sange_cn"};
    public String[] texts_ch={
    		"monkey_ch",  "fox_ch",        "worlf_ch",       "boy_ch",       "fisher_ch",    "little_ch",
    		"nian_ch",    "nezha_ch",      "maoyudun_ch",    "mulan_ch",     "xiaokedou_ch", "snail_ch" ,        
			"dafenqi_ch", "duck_ch",       "zhongqiu_ch",    "duanwu_ch",    "guodanian_ch", "yuanxiao_ch", 
			"qingming_ch","mofababa_ch",   "kanuo_ch",       "mili_ch",      "tuzi_ch",      "luoli_ch",
			"hero_ch",    "qixin_ch",      "china_ch",       "colordeer_ch", "maishuyin_ch", "sange_ch"};
    public String[] texts_en={
    		"monkey_en",  "fox_en",        "worlf_en",       "boy_en",       "fisher_en",    "little_en",
    		"nian_en",    "nezha_en",      "maoyudun_en",    "mulan_en",     "xiaokedou_en", "snail_en" ,        
			"dafenqi_en", "duck_en",       "zhongqiu_en",    "duanwu_en",    "guodanian_en", "yuanxiao_en", 
			"qingming_en","mofababa_en",   "kanuo_en",       "mili_en",      "tuzi_en",      "luoli_en",
			"hero_en",    "qixin_en",      "china_en",       "colordeer_en", "maishuyin_en", "sange_en"};
     public String[] texts_jp={
     		"monkey_jp",  "fox_jp",        "worlf_jp",       "boy_jp",       "fisher_jp",    "little_jp",
     		"nian_jp",    "nezha_jp",      "maoyudun_jp",    "mulan_jp",     "xiaokedou_jp", "snail_jp" ,        
 			"dafenqi_jp", "duck_jp",       "zhongqiu_jp",    "duanwu_jp",    "guodanian_jp", "yuanxiao_jp", 
 			"qingming_jp","mofababa_jp",   "kanuo_jp",       "mili_jp",      "tuzi_jp",      "luoli_jp",
 			"hero_jp",    "qixin_jp",      "china_jp",       "colordeer_jp", "maishuyin_jp", "sange_jp"};
    
	@Override
	public void onCreate() {
		super.onCreate();

	    km = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);  
	    // Created here, before anything else; releaseUnlock re-enables it only when input is not
	    // restricted by the lock screen.
	    keyguardLock = km.newKeyguardLock("dd"); 

        Constants.init(this);
        // The service is started as well as bound, so it keeps running until doStopService even
        // after unbinding; binding is asynchronous and boundService stays null until
        // onServiceConnected.
        doStartService();
        doBindService();
        Log.d(Constants.LOG_TAG, "onCreate: " + this);
        
        // The preferences file is named after the class's toString(), for example "class
        // com.cyratia.book.TheQingmingFestival.MainApplication", so renaming the class or package
        // starts with empty settings; mode 0 is MODE_PRIVATE.
        settings = this.getSharedPreferences(this.getClass().toString(), 0);
        // Must run before the reads below, so that on a first run the language is written as CN
        // before it is read back.
        initSettings();
        audioOn = settings.getBoolean(SettingKey.AUDIO.toString(), true);
        autoFlip = settings.getBoolean(SettingKey.FLIP.toString(), true);
        // Language.valueOf throws IllegalArgumentException if the stored string is anything other
        // than "CH" or "CN".
        language = Language.valueOf(settings.getString(SettingKey.LANG.toString(), Language.CN.toString()));
        initLanguageMaps();
        parseContent =new ParseContent(getApplicationContext());
        parseUnicodeTool = new ParseUnicodeTool(getApplicationContext());
        // getContentMap fills this map and never clears it, so repeated calls overwrite the same
        // keys.
        contentMap  =new HashMap<String,String>  ();
	}
	
    @Override
    public void onTerminate() {
        Log.d(Constants.LOG_TAG, "onTerminate: " + MainApplication.this);
        super.onTerminate();
        // The service is still bound at this point; unbinding must come after releaseSound, which
        // goes through boundService.
        releaseSound();
        doUnbindService();
        doStopService();
    }
	
    public SharedPreferences getSettings() {
		return settings;
	}
    
	public boolean isAudioOn() {
		// Rereads the stored value, so a change written through the editor from getSettings() is
		// picked up.
		audioOn = settings.getBoolean(SettingKey.AUDIO.toString(), true);
		return audioOn;
	}

	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SettingKey.AUDIO.toString(), audioOn);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
	}

	public boolean isAutoFlip() {
		autoFlip = settings.getBoolean(SettingKey.FLIP.toString(), true);
		return autoFlip;
	}

	public void setAutoFlip(boolean autoFlip) {
		this.autoFlip = autoFlip;
		SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SettingKey.FLIP.toString(), autoFlip);
        editor.commit();
	}
	
	public Language getLanguage() {
		language = Language.valueOf(settings.getString(SettingKey.LANG.toString(), Language.CN.toString()));
		return language;
	}
	
    public void setLanguage(Language language) {
		this.language = language;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SettingKey.LANG.toString(), language.toString());
        editor.commit();
	}
    
    public Language getLanguageForID(int resid) {
    	// Returns null for a view id that initLanguageMaps did not register.
    	return idToLangMap.get(resid);
    }
    
    public int getIDForLanguage(Language lang) {
    	// Unboxes the map value, so a language with no entry in langToIdMap throws
    	// NullPointerException.
    	return langToIdMap.get(lang);
    }
    
    public int getDrawableID(String name) {
    	// getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
    	// rather than an exception.
    	return getResources().getIdentifier(name, "drawable", getPackageName());
    }
    
    public int getRawID(String name) {
    	return getResources().getIdentifier(name, "raw", getPackageName());
    }
    
	/**
	 * Example: page 5, CH, index 2 gives "page_5_voice_cn_2"; with index 0 the suffix is dropped,
	 * giving "page_5_voice_cn".
	 */
	public int getVoiceID(int page, Language lang, int index) {
		String filename = "page_" + page + "_voice_";
		if (lang == Language.CH || lang == Language.CN) {
			filename += "cn";
		} else {
			filename += lang.toString().toLowerCase();
		}
		if (index != 0) {
			filename += "_" + index;
		}
		return getRawID(filename);
	}
	
	/**
	 * Nothing is inserted between prefix and language, so the prefix must carry its own separator:
	 * prefix "x_" with CN gives "x_cn".
	 */
	public int getVoiceID(String prefix, Language lang, int index) {
		String filename = prefix;
		if (lang == Language.CH || lang == Language.CN) {
			filename += "cn";
		} else {
			filename += lang.toString().toLowerCase();
		}
		if (index != 0) {
			filename += "_" + index;
		}
		return getRawID(filename);
	}
	
	public int getTextID(int page, Language lang, int index) {
		String name = "page_" + page + "_text_" + lang.toString().toLowerCase() + "_" + index;
		// Pages before FirstContentPageIndex show their text as a drawable image, and later pages
		// as a string resource; for example page 3, CN, index 1 looks up "page_3_text_cn_1" in
		// whichever type applies.
		return page < Constants.FirstContentPageIndex ? getDrawableID(name) : getTextID(name);
	}
	
	public int getTextID(String page, Language lang) {
		// Has no index suffix and always resolves to a drawable, whatever the page.
		String name = "page_" + page + "_text_" + lang.toString().toLowerCase();
		return getDrawableID(name);
	}
	
	public int getTextID(String name) {
		return getResources().getIdentifier(name, "string", getPackageName());
	}
	
	public int getBackgroundID(int page) {
		// Example: page 4 resolves the drawable "page_4_bg".
		String name = "page_" + page + "_bg";
		return getDrawableID(name);
	}
    
    public void playSound(int resid, MediaPlayer.OnCompletionListener listener) {
        playSound(resid, listener, true);
    }

    public void playSound(int resid, MediaPlayer.OnCompletionListener listener, boolean forceReset) {
    	// Sound is skipped while the lock screen restricts input. boundService is null until
    	// onServiceConnected runs, so calling this too soon after onCreate throws.
    	if (!km.inKeyguardRestrictedInputMode()) {
    		// forceReset is passed through unchanged; AudioService decides what it does.
    		boundService.playSound(resid, listener, forceReset);
    	}
    }

    
    public void playPageFlipSound() {
        playSound(R.raw.pageflipsound, null);
    }
    
    public void setSoundLooping(boolean looping) {
    	boundService.setSoundLooping(looping);
    }

    public void pauseSound() {
    	boundService.pauseSound();
    }

    public void releaseSound() {
        // Passes -1 to AudioService.releaseSound instead of a real resource id.
        releaseSound(-1);
    	
    }
    
    public void releaseSound(int contentIndex, int textIndex) {
    	// Uses the cached language field rather than getLanguage(), so it reflects the value last
    	// read or written in this process.
    	int voiceId = getVoiceID(contentIndex, language, textIndex);
    	releaseSound(voiceId);
    }
    
    public void releaseSound(int resid) {
        boundService.releaseSound(resid);
    }
 
    private void initSettings() {
        // Reads with a null default to detect a missing key, unlike getLanguage, which falls back
        // to CN.
        String langString = settings.getString(SettingKey.LANG.toString(), null);
        if (langString == null) {
        //if first run set to simplified Chinese
            setLanguage(Language.CN);
        }
    }
    
    /**
     * The two maps must stay exact inverses; a new language needs an entry in both, or
     * getIDForLanguage or getLanguageForID misses it.
     */
    private void initLanguageMaps() {
        langToIdMap = new EnumMap<Language, Integer>(Language.class);
        langToIdMap.put(Language.CN, R.id.LanguageSelectorCHS);
        langToIdMap.put(Language.CH, R.id.LanguageSelectorCHT);

        idToLangMap = new HashMap<Integer, Language>();
        idToLangMap.put(R.id.LanguageSelectorCHS, Language.CN);
        idToLangMap.put(R.id.LanguageSelectorCHT, Language.CH);
    }
    
 // Background Audio 
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.
            boundService = ((AudioService.LocalBinder)service).getService();
            

        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
        	boundService = null;
        }
    };
    
    void doStartService() {
        startService(new Intent(this, AudioService.class));
    }

    void doStopService() {
        stopService(new Intent(this, AudioService.class));
    }
    
    void doBindService() {
        // Establish a connection with the service.
        bindService(new Intent(this, 
                AudioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Records that bindService was called, not that onServiceConnected has run;
        // doUnbindService checks it so that a second call does nothing.
        isBound = true;

    }

    void doUnbindService() {
        if (isBound) {
            // Detach our existing connection.
            unbindService(serviceConnection);
            isBound = false;

        }
    }
    
    // activity management
    public Activity getMenuActivity() {
		return menuActivity;
	}

	public void setMenuActivity(Activity menuActivity) {
		this.menuActivity = menuActivity;
	}
	
	public Activity getContentActivity() {
		return contentActivity;
	}

	public void setContentActivity(Activity contentActivity) {
		this.contentActivity = contentActivity;
	}
	
    public void exitApplication() {

		// Activities are finished first; nothing after killProcess runs, because the process ends
		// there.
		Log.i(Constants.LOG_TAG, "**** Exit Application ****");    
		closeAllActivity();
    	android.os.Process.killProcess(android.os.Process.myPid()); 
   
    }
    
    public void setScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public void saveContentIndex(int index) {
    	SharedPreferences.Editor editor = this.getSettings().edit();
    	// Stored under "contentIndex" in the same preferences file as the settings;
    	// getContentIndex falls back to FirstContentPageIndex when the key is absent.
    	editor.putInt("contentIndex", index);
    	editor.commit();
    }
    
    public void resetContentIndex() {
    	saveContentIndex(Constants.FirstContentPageIndex);
    }
    
    public int getContentIndex() {
    	return this.getSettings().
    			getInt("contentIndex", Constants.FirstContentPageIndex);
    }
    
    public void closeAllActivity(){  
    	for(int i=0; i<allActivity.size();i++) {
            if (null != allActivity.get(i)){   
                allActivity.get(i).finish();
            }  
        }
    	ActivityManager activityMgr= (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
    	// Asks ActivityManager to restart this package by name after the activities have been
    	// finished.
    	activityMgr.restartPackage(getPackageName());  
    }  
    
    public void releaseUnlock(){
  	    if (!km.inKeyguardRestrictedInputMode()) {
 	        keyguardLock.reenableKeyguard(); 
   	    }
	}
	private Map<String,?> map;
	private HashMap<String,String> contentMap;
	/**
	 * Reads the whole raw resource into memory in 1024-byte chunks and decodes it with
	 * ByteArrayOutputStream.toString(), which uses the platform default charset; an IOException is
	 * swallowed, and whatever was read so far is returned.
	 */
	private String readTextFile(){
		//1, open text file
		InputStream inputStream = null;
		try {
			inputStream = this.getResources().openRawResource(R.raw.storytext_427457427);
		}catch (Exception e) {
			// ignored; reading below fails if the resource could not be opened
		}
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte [] buf = new byte [1024];
        int len = 0;
        try{
            while((len = inputStream.read(buf)) != -1){
                outputStream.write(buf,0, len);
            }
            outputStream.close();
            inputStream.close();
            }catch (IOException e){
        }
        return outputStream.toString();
	}
	public String getText(int page, Language lang, int index) {
		// Uses the same key format as getTextID; for example page 2, CN, index 1 gives
		// "page_2_text_cn_1". The key must be present, because get returns null for an absent key
		// and toString on that throws.
		String text_key = "page_" + page + "_text_" + lang.toString().toLowerCase() + "_" + index;
		// Each call rereads and reparses the text file through getContentMap.
		Map<String,String> map = getContentMap();
		return map.get(text_key).toString();
	}
	public String modifyString(String oldstr){
		// Replaces the literal escape text for curly single and double quotes and the ellipsis
		// with the characters themselves, then trims surrounding whitespace.
		String newString =oldstr.replaceAll("\\\\U2018", "\\\u2018");
		newString = newString.replaceAll("\\\\U2019", "\\\u2019");
		newString = newString.replaceAll("\\\\U201c", "\\\u201c");
		newString = newString.replaceAll("\\\\U201d", "\\\u201d");
		newString = newString.replaceAll("\\\\U2026", "\u2026");
		newString =newString.trim();
		return newString ;
	}
	public Map<String,String> getContentMap() {
 		// parseContent.getlanguage is expected to return one entry per page, keyed "0", "1", and
 		// so on, each holding that page's field names and text.
 		String content =readTextFile();
		map=parseContent.getlanguage(content);		 
		Log.i(Constants.LOG_TAG,content);

		 // Pages are looked up by the strings "0" up to size-1, so the parsed keys must be
		 // consecutive from zero; any other key leaves page null when its entries are read.
		 for(int pageIndex =0;pageIndex<map.size();pageIndex++ ){
			// Unchecked cast; the parser must store each page as a HashMap of strings.
			HashMap<String,String> page=(HashMap<String,String>)map.get(pageIndex+"");
			for (Map.Entry<String,String> entry:page.entrySet()){
				// Checks run in the order ch, cn, en, jp, and continue stops at the first match,
				// so a key containing more than one of these substrings is stored only once.
				if (entry.getKey().contains("Text_ch")) {
					Log.i(Constants.LOG_TAG,page.size()+"");
					// Parsed page index 0 maps to book page 2; for example, Text_ch in entry "3"
					// becomes "page_5_text_ch_1". The text index is always 1.
					String textKey = "page_" + (pageIndex+2) + "_text_ch_1";
					// Chinese and Japanese values are decoded through parseUnicodeTool.getStr
					// before cleanup.
					String decodedText=parseUnicodeTool.getStr(entry.getValue());
					String text=modifyString(decodedText);
					contentMap.put(textKey, text);
					continue;
				}
				if (entry.getKey().contains("Text_cn")) {
					String textKey = "page_" + (pageIndex+2) + "_text_cn_1";
					String decodedText=parseUnicodeTool.getStr(entry.getValue());
					String text=modifyString(decodedText);											
					contentMap.put(textKey, text);
					continue;
				}
 				if (entry.getKey().contains("Text_en")) {
					String textKey = "page_" + (pageIndex+2) + "_text_en_1";			 
					// English values skip Unicode decoding; every double quote is removed, and the
					// cleanup in modifyString runs twice.
					String text=modifyString(modifyString(entry.getValue().trim().replaceAll("\\\"","")));										
					contentMap.put(textKey, text);
					continue;
				}
				if (entry.getKey().contains("Text_jp")) {
					String textKey = "page_" + (pageIndex+2) + "_text_jp_1";
					String decodedText=parseUnicodeTool.getStr(entry.getValue());
					String text=modifyString(decodedText);
					contentMap.put(textKey, text);
				}
			}
		 } 
		return contentMap;
	}

	
}
