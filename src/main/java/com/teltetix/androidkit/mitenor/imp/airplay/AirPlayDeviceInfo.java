/*
 * Describes an AirPlay receiver found over Bonjour, which supports display and HTTP streaming.
 * Each API factory wraps the given builder in the AirPlay display or media player API. The parcel
 * gets the shared Bonjour fields from the superclass, then the device id and model.
 */
package com.teltetix.androidkit.mitenor.imp.airplay;

import android.os.Parcel;
import android.os.Parcelable;

import airplay.api.AirPlayDisplayApi;
import airplay.api.AirPlayMediaPlayerApi;

import app.parcel.TypedParcelCreator;

import com.teltetix.androidkit.mitenor.DisplayApi;
import com.teltetix.androidkit.mitenor.DisplayApiBuilder;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.MediaPlayerApiBuilder;

import com.teltetix.androidkit.mitenor.imp.bonjour.BonjourDeviceInfo;

/**
 * An AirPlay receiver found over Bonjour: the shared Bonjour fields, then its device id and model.
 */
public class AirPlayDeviceInfo extends BonjourDeviceInfo
{
	public static final Parcelable.Creator<AirPlayDeviceInfo> CREATOR = new TypedParcelCreator(5);

	public String deviceId;
	public String model;

	public AirPlayDeviceInfo()
	{
	}

	public AirPlayDeviceInfo(Parcel parcel)
	{
		super(parcel);
	}

	@Override
	public boolean supportsDisplay()
	{
		return true;
	}

	@Override
	public boolean supportsHttpStreaming()
	{
		return true;
	}

	@Override
	public DisplayApi createDisplayApi(DisplayApiBuilder apiBuilder)
	{
		return new AirPlayDisplayApi(apiBuilder);
	}

	@Override
	public MediaPlayerApi createMediaPlayerApi(MediaPlayerApiBuilder apiBuilder)
	{
		return new AirPlayMediaPlayerApi(apiBuilder);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		super.writeToParcel(parcel, flags);
		// The order matters: deviceId and model come after the fields that super.writeToParcel
		// wrote, so both strings sit behind the Bonjour name, address, port and parameters.
		parcel.writeString(deviceId);
		parcel.writeString(model);
	}
}
