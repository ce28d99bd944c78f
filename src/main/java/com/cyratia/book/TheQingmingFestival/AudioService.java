package com.cyratia.book.TheQingmingFestival;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Background audio: one MediaPlayer plays the app's raw sounds, one at a time.
 */
public class AudioService extends Service {
	private final IBinder binder = new LocalBinder();
	private MediaPlayer player;
	/**
	 * -1 means no sound is loaded. releaseSound also reads -1 as "whatever plays".
	 */
	private int playingResid = -1;

	public class LocalBinder extends Binder {
		AudioService getService() {
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Plays resid and calls listener when it ends. A different resid replaces what plays; the same
	 * resid, while it still plays, starts over only when forceReset is true.
	 */
	public void playSound(int resid, MediaPlayer.OnCompletionListener listener, boolean forceReset) {
		// The same sound still plays and no reset was asked for: it keeps its position and only
		// the listener is swapped.
		if (!forceReset && player != null && resid == playingResid && player.isPlaying()) {
			player.setOnCompletionListener(listener);
			return;
		}
		// Freeing first keeps at most one player alive, and the replaced sound never reaches its
		// listener.
		releaseSound(-1);
		player = MediaPlayer.create(this, resid);
		// When create gives no player, player stays null and playingResid stays -1.
		if (player == null) {
			return;
		}
		playingResid = resid;
		player.setOnCompletionListener(listener);
		player.start();
	}

	public void setSoundLooping(boolean looping) {
		if (player != null) {
			player.setLooping(looping);
		}
	}

	public void pauseSound() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * Stops and frees the player when it plays resid; -1 frees whatever plays.
	 */
	public void releaseSound(int resid) {
		if (player != null && (resid == -1 || resid == playingResid)) {
			player.release();
			player = null;
			playingResid = -1;
		}
	}
}
