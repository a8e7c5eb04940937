package com.teltetix.androidkit.mitenor;

import android.os.SystemClock;
import android.util.Log;

/**
 * Base of a device API whose use is tracked: connect marks when the use began, and disconnect logs how long the
 * API was connected to its device.
 */
public abstract class TrackableApi
{
	public long connectedAt = -1;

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
}
