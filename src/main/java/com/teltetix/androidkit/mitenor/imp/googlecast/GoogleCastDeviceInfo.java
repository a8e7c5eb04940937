/*
 * Wraps one CastDevice, and equality, hashing, the text form and the parcel are all taken from
 * that device. The factory methods give a display, authorization or media player implementation
 * built from the given builder, and display is always reported as supported.
 */
package com.teltetix.androidkit.mitenor.imp.googlecast;

import android.os.Parcel;
import android.os.Parcelable;

import app.cast2.AuthorizationApiImpl;
import app.cast2.DisplayApiImpl;
import app.cast2.MediaPlayerApiImpl;
import app.parcel.TypedParcelCreator;
import app.route.CastRoute;

import com.google.android.gms.cast.CastDevice;
import com.teltetix.androidkit.mitenor.AuthorizationApi;
import com.teltetix.androidkit.mitenor.AuthorizationApiBuilder;
import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.DisplayApi;
import com.teltetix.androidkit.mitenor.DisplayApiBuilder;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.MediaPlayerApiBuilder;

/**
 * A Google Cast device. The parcel holds the CastDevice alone. Its display, media player and authorization APIs
 * share one CastSession (app/cast2).
 */
public class GoogleCastDeviceInfo extends DeviceInfo
{
	public static final Parcelable.Creator<GoogleCastDeviceInfo> CREATOR = new TypedParcelCreator(10);

	public CastDevice castDevice;

	public GoogleCastDeviceInfo()
	{
	}

	public GoogleCastDeviceInfo(CastDevice castDevice)
	{
		this.castDevice = castDevice;
	}

	/** The device of a route that discovery found (CastDiscoverer). */
	public GoogleCastDeviceInfo(CastRoute route)
	{
		// The device is read from the route's extras bundle. equals, hashCode, toString and
		// writeToParcel all dereference castDevice, so each of them expects it to be set.
		this(CastDevice.getFromBundle(route.extras));
	}

	@Override
	public DisplayApi createDisplayApi(DisplayApiBuilder apiBuilder)
	{
		return new DisplayApiImpl(apiBuilder);
	}

	@Override
	public AuthorizationApi createAuthorizationApi(AuthorizationApiBuilder apiBuilder)
	{
		return new AuthorizationApiImpl(apiBuilder);
	}

	@Override
	public MediaPlayerApi createMediaPlayerApi(MediaPlayerApiBuilder apiBuilder)
	{
		return new MediaPlayerApiImpl(apiBuilder);
	}

	@Override
	public boolean equals(Object other)
	{
		// Two wrappers are equal when their CastDevice objects are equal, so the same device found
		// twice counts once in a set or map.
		return other instanceof GoogleCastDeviceInfo && castDevice.equals(((GoogleCastDeviceInfo) other).castDevice);
	}

	@Override
	public int hashCode()
	{
		// This matches equals: equal devices give equal hashes.
		return castDevice.hashCode();
	}

	@Override
	public String toString()
	{
		// For example, a friendly name Den, model M1 and device id 42 give Google Cast "Den" M1
		// 42.
		return "Google Cast \"" + castDevice.getFriendlyName() + "\" " + castDevice.getModelName() + " " + castDevice.getDeviceId();
	}

	@Override
	public boolean supportsDisplay()
	{
		return true;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Only the CastDevice's own contents go into the parcel, because this wrapper holds no
		// other state.
		castDevice.writeToParcel(parcel, flags);
	}
}
