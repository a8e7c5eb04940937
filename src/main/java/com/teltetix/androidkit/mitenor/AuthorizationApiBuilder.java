/*
 * Lets the device choose its authorization API: build() hands this builder to the device's
 * createAuthorizationApi.
 */
package com.teltetix.androidkit.mitenor;

import android.content.Context;

/**
 * Builds the AuthorizationApi of a device (DeviceInfo.createAuthorizationApi).
 */
public class AuthorizationApiBuilder extends ApiBuilder
{
	public AuthorizationApiBuilder(Context context, DeviceInfo device)
	{
		super(context, device);
	}

	public final AuthorizationApi build()
	{
		// Null unless the device type overrides that method.
		return device.createAuthorizationApi(this);
	}
}
