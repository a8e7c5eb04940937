package com.teltetix.androidkit.mitenor;

import android.content.Context;

/**
 * Builds the MessageApi of a device (DeviceInfo.createMessageApi).
 */
public class MessageApiBuilder extends ApiBuilder
{
	public MessageApiBuilder(Context context, DeviceInfo device)
	{
		super(context, device);
	}

	public final MessageApi build()
	{
		return device.createMessageApi(this);
	}
}
