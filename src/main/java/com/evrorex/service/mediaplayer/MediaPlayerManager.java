package com.evrorex.service.mediaplayer;

import android.media.MediaPlayer;

/**
 * The app's one media player; playback paused by the app is resumed by restore.
 */
public class MediaPlayerManager {

	private static MediaPlayerManager instance;
	private final MediaPlayer player = new MediaPlayer();
	private boolean pausedByApp;

	public static synchronized boolean hasInstance() {
		return instance != null;
	}

	public static synchronized MediaPlayerManager getInstance() {
		if (instance == null) instance = new MediaPlayerManager();
		return instance;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void pause() {
		player.pause();
		pausedByApp = true;
	}

	public void restore() {
		if (pausedByApp) {
			pausedByApp = false;
			player.start();
		}
	}
}
