package com.teltetix.androidkit.mitenor;

import android.content.Context;

/**
 * What an API of a MiteNor device is built from: the app context, the device, and the connection
 * manager that shares one connection among the APIs of a device.
 */
public class ApiBuilder
{
	public final Context context;
	public final DeviceInfo device;
	public ConnectionManager connectionManager;

	public ApiBuilder(Context context, DeviceInfo device)
	{
		this.context = context;
		this.device = device;
	}

	public final Context getContext()
	{
		return context;
	}

	public final DeviceInfo getDevice()
	{
		return device;
	}

	public final ConnectionManager getConnectionManager()
	{
		return connectionManager;
	}
}
