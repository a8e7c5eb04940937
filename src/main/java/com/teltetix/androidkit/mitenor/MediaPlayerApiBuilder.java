/*
 * Lets the device choose its media player API: build() hands this builder to createMediaPlayerApi.
 */
package com.teltetix.androidkit.mitenor;

import android.content.Context;

/**
 * Builds the MediaPlayerApi of a device (DeviceInfo.createMediaPlayerApi).
 */
public class MediaPlayerApiBuilder extends ApiBuilder
{
	public MediaPlayerApiBuilder(Context context, DeviceInfo device)
	{
		super(context, device);
	}

	public final MediaPlayerApi build()
	{
		// Null unless the device type overrides that method.
		return device.createMediaPlayerApi(this);
	}
}
