/*
 * Describes one discovered receiver found through Bonjour, fixing which features it reports and
 * which API objects it builds for them. Display and media player requests get concrete objects
 * made from the given builder, while audio, authorization and message requests return null.
 * Parameter lookups answer two keys directly and send the rest to the inherited map. The device id
 * is appended when the object is written to a parcel.
 */
package com.teltetix.androidkit.mitenor.imp.androidrx;

import app.parcel.TypedParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.cast.AndroidRxDisplay;
import app.cast.MiteNorMediaPlayer;

import com.teltetix.androidkit.mitenor.AudioApi;
import com.teltetix.androidkit.mitenor.AudioApiBuilder;
import com.teltetix.androidkit.mitenor.AuthorizationApi;
import com.teltetix.androidkit.mitenor.AuthorizationApiBuilder;
import com.teltetix.androidkit.mitenor.DisplayApi;
import com.teltetix.androidkit.mitenor.DisplayApiBuilder;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.MediaPlayerApiBuilder;
import com.teltetix.androidkit.mitenor.MessageApi;
import com.teltetix.androidkit.mitenor.MessageApiBuilder;
import com.teltetix.androidkit.mitenor.imp.bonjour.BonjourDeviceInfo;

public class AndroidRxInfo extends BonjourDeviceInfo
{
	/**
	 * Kept outside the inherited map: getParameter returns it for the exact key "deviceid", and
	 * writeToParcel writes it after the parent's data.
	 */
	public String deviceId;

	@Override
	public final boolean supportsDisplay ()
	{
		return true;
	}

	@Override
	public final boolean supportsHttpStreaming ()
	{
		return true;
	}

	@Override
	public final boolean supportImageToH264 ()
	{
		return false;
	}
	
	@Override
	public final boolean supportH264Streaming ()
	{
		return true;
	}

	@Override
	public final boolean supportAVSplit ()
	{
		return false;
	}

	@Override
	public final boolean supportsSplitScreen ()
	{
		return false;
	}

	@Override
	public final boolean supportsRemoteControl ()
	{
		return false;
	}
	
	@Override
	public final boolean supportAd ()
	{
		return true;
	}
	
	@Override
	public final boolean supportMediaFileExtension (String ext)
	{
		return true;
	}

	@Override
	public final boolean supportAACELD()
	{
		
		return false;
	}

	@Override
	public final DisplayApi createDisplayApi (DisplayApiBuilder apiBuilder)
	{
		return new AndroidRxDisplay(apiBuilder);
	}
	
	@Override
	public final AudioApi createAudioApi(AudioApiBuilder apiBuilder)
	{
		return null;
	}
	
	@Override
	public final AuthorizationApi createAuthorizationApi(AuthorizationApiBuilder apiBuilder)
	{
		return null;
	}

	@Override
	public final MessageApi createMessageApi(MessageApiBuilder apiBuilder)
	{
		return null;
	}

	@Override
	public final MediaPlayerApi createMediaPlayerApi(MediaPlayerApiBuilder apiBuilder)
	{
		return new MiteNorMediaPlayer(apiBuilder);
	}

	@Override
	public final String getParameter (String key)
	{
		// This key matches ignoring case, while "deviceid" below must match exactly. A null key
		// throws a NullPointerException here.
		if (key.equalsIgnoreCase("mitenor.service.android")) //$NON-NLS-1$
			return Long.toHexString(1291471L);
		if (key.equals("deviceid")) //$NON-NLS-1$
			return deviceId;
		
		// Any other key goes to the inherited parameters lookup and is cast to String.
		return (String) parameters.get(key);
	}

	@Override
	public final String getCapability() {
		return null;
	}

	/**
	 * Discards its argument, so getCapability keeps returning null.
	 */
	@Override
	public final void setCapability(String capability) {
		
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		// Written after everything the parent writes, so a reader must take it in that same
		// position.
		parcel.writeString(deviceId);
	}
	
	public AndroidRxInfo() {
	}
	
	public AndroidRxInfo(Parcel parcel) {
		super(parcel);
	}
	
	/**
	 * Rebuilding from a parcel is left to TypedParcelCreator, which is given a fixed type code.
	 */
	public static final Parcelable.Creator<AndroidRxInfo> CREATOR = new TypedParcelCreator(6);
	

}
