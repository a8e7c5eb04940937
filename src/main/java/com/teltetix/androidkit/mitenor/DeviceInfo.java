package com.teltetix.androidkit.mitenor;

import android.os.Parcelable;

/**
 * A MiteNor device found on the network: what it supports, and the APIs built for it. A device
 * type overrides what it offers; by default it supports nothing and builds no API.
 */
public abstract class DeviceInfo implements Parcelable
{
	public boolean supportsDisplay()
	{
		return false;
	}

	public boolean supportsHttpStreaming()
	{
		return false;
	}

	public boolean supportImageToH264()
	{
		return false;
	}

	public boolean supportH264Streaming()
	{
		return false;
	}

	public boolean supportAVSplit()
	{
		return false;
	}

	public boolean supportsSplitScreen()
	{
		return false;
	}

	public boolean supportsRemoteControl()
	{
		return false;
	}

	public boolean supportAd()
	{
		return false;
	}

	public boolean supportMediaFileExtension(String ext)
	{
		return false;
	}

	public boolean supportAACELD()
	{
		return false;
	}

	public DisplayApi createDisplayApi(DisplayApiBuilder apiBuilder)
	{
		return null;
	}

	public AudioApi createAudioApi(AudioApiBuilder apiBuilder)
	{
		return null;
	}

	public AuthorizationApi createAuthorizationApi(AuthorizationApiBuilder apiBuilder)
	{
		return null;
	}

	public MessageApi createMessageApi(MessageApiBuilder apiBuilder)
	{
		return null;
	}

	public MediaPlayerApi createMediaPlayerApi(MediaPlayerApiBuilder apiBuilder)
	{
		return null;
	}

	/** A named parameter of the device (its service record), or null. */
	public String getParameter(String key)
	{
		return null;
	}

	/** The device's address on the network, or null. */
	public java.net.InetAddress getIpAddress()
	{
		return null;
	}

	public String getCapability()
	{
		return null;
	}

	public void setCapability(String capability)
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
