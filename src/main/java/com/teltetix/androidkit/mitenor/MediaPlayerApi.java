package com.teltetix.androidkit.mitenor;

import android.content.Context;

import java.io.InputStream;

/**
 * Media playback on a MiteNor device: play a URL, transport controls, volume steps and the player
 * state. A MediaPlayerStateListener is told of start, stop (with its cause), failure, the duration
 * and the position, both in seconds.
 */
public interface MediaPlayerApi
{
	enum State
	{
		IDLE, PLAYING, PAUSED, STOPPED
	}

	/** Who ended playback: this side (USER) or the device (REMOTE). */
	enum Cause
	{
		USER, REMOTE
	}

	interface MediaPlayerStateListener
	{
		void mediaPlayerDidStart(MediaPlayerApi api);

		void mediaPlayerDidStop(MediaPlayerApi api, Cause cause);

		void mediaPlayerDidFailed(MediaPlayerApi api, int code, String message);

		void mediaPlayerDurationIsReady(MediaPlayerApi api, long duration);

		void mediaPlayerTimeDidChange(MediaPlayerApi api, long time);
	}

	void connect();

	void disconnect();

	boolean play(Context context, String url, String title, Long startPosition, String mimeType);

	boolean stop();

	boolean pause();

	boolean resume();

	boolean seek(int position);

	boolean increaseVolume();

	boolean decreaseVolume();

	void uploadSubtitle(InputStream data, String type);

	State getState();
}
