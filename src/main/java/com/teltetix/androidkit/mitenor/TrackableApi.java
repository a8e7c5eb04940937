package com.teltetix.androidkit.mitenor;

import android.os.SystemClock;
import android.util.Log;

/**
 * Base of a device API whose use is tracked: connect marks when the use began, and disconnect logs how long the
 * API was connected to its device. A media player's use is tracked too: the media's duration, the result of its
 * load, logged once committed.
 */
public abstract class TrackableApi
{
	public long connectedAt = -1;
	public int mediaUsageDuration;
	public String mediaUsageResultCode;
	public int mediaUsageResult;

	public TrackableApi(ApiBuilder builder)
	{
	}

	public void connect()
	{
		connectedAt = SystemClock.elapsedRealtime();
	}

	public void disconnect()
	{
		if (connectedAt >= 0)
		{
			Log.i("TrackableApi", getClass().getSimpleName() + " used for " + (SystemClock.elapsedRealtime() - connectedAt) + " ms");
			connectedAt = -1;
		}
	}

	/** What the tracked media use is: set when play begins, logged when it ends. */
	public String mediaUsage;

	public void beginMediaUsageTracking(android.content.Context context, String url, String type, String mime)
	{
		mediaUsage = type + " (" + mime + ") " + url;
		mediaUsageDuration = 0;
	}

	public void setMediaUsageDuration(int seconds)
	{
		mediaUsageDuration = seconds;
	}

	public void setMediaUsageResultCode(String code, int result)
	{
		mediaUsageResultCode = code;
		mediaUsageResult = result;
	}

	public void commitMediaUsageTracking()
	{
		Log.i("TrackableApi", getClass().getSimpleName() + " media: " + (mediaUsage != null ? mediaUsage + ", " : "")
				+ mediaUsageDuration + " s, result " + mediaUsageResult
				+ (mediaUsageResultCode != null ? " (" + mediaUsageResultCode + ")" : ""));
		mediaUsage = null;
		mediaUsageDuration = 0;
		mediaUsageResultCode = null;
		mediaUsageResult = 0;
	}
}
