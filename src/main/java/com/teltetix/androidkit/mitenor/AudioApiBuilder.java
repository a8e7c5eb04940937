package com.teltetix.androidkit.mitenor;

import android.content.Context;

/**
 * Builds the AudioApi of a device (DeviceInfo.createAudioApi).
 */
public class AudioApiBuilder extends ApiBuilder
{
	public AudioApiBuilder(Context context, DeviceInfo device)
	{
		super(context, device);
	}

	public final AudioApi build()
	{
		return device.createAudioApi(this);
	}
}
