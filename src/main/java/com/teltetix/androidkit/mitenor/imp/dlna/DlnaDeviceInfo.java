package com.teltetix.androidkit.mitenor.imp.dlna;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.MediaPlayerApiBuilder;

import dlna.mediaplayer.DlnaMediaPlayer;

import org.jupnp.model.meta.Device;

/**
 * A DLNA/UPnP media renderer. Only its UDN travels in a parcel; the reader looks the device up again
 * in the control point's registry.
 */
public class DlnaDeviceInfo extends DeviceInfo
{
	public static final Parcelable.Creator<DlnaDeviceInfo> CREATOR = new TypedParcelCreator(7);

	public Device device;

	public DlnaDeviceInfo()
	{
	}

	public DlnaDeviceInfo(Device device)
	{
		this.device = device;
	}

	@Override
	public boolean supportsHttpStreaming()
	{
		return true;
	}

	@Override
	public MediaPlayerApi createMediaPlayerApi(MediaPlayerApiBuilder apiBuilder)
	{
		return new DlnaMediaPlayer(apiBuilder);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(device.getIdentity().getUdn().getIdentifierString());
	}
}
