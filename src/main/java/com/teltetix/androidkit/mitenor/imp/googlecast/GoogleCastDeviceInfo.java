package com.teltetix.androidkit.mitenor.imp.googlecast;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.google.android.gms.cast.CastDevice;
import com.teltetix.androidkit.mitenor.DeviceInfo;

/**
 * A Google Cast device. The parcel holds the CastDevice alone.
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

	@Override
	public boolean supportsDisplay()
	{
		return true;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		castDevice.writeToParcel(parcel, flags);
	}
}
