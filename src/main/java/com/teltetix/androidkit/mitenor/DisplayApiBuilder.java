package com.teltetix.androidkit.mitenor;

import android.content.Context;

/**
 * Builds the DisplayApi of a device (DeviceInfo.createDisplayApi).
 */
public class DisplayApiBuilder extends ApiBuilder
{
	public DisplayApiBuilder(Context context, DeviceInfo device)
	{
		super(context, device);
	}

	public final DisplayApi build()
	{
		return device.createDisplayApi(this);
	}
}
