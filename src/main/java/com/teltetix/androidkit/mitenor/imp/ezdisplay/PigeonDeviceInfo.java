package com.teltetix.androidkit.mitenor.imp.ezdisplay;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.MessageApi;
import com.teltetix.androidkit.mitenor.MessageApiBuilder;
import com.teltetix.falcon.Falcon$ProjectorInfo;

import mitenor.notify.ProjectorApi;

/**
 * An EZ-display projector: its projector record and session id. The parcel holds the projector
 * record only; the session id is taken from it.
 */
public class PigeonDeviceInfo extends DeviceInfo
{
	public static final Parcelable.Creator<PigeonDeviceInfo> CREATOR = new TypedParcelCreator(9);

	public Falcon$ProjectorInfo projectorInfo;
	public String sessionId;

	public PigeonDeviceInfo()
	{
	}

	@Override
	public boolean supportsDisplay()
	{
		return true;
	}

	/** The projector's MessageApi; its listeners hear on the main thread. */
	@Override
	public MessageApi createMessageApi(MessageApiBuilder apiBuilder)
	{
		ProjectorApi api = new ProjectorApi(apiBuilder);
		api.projectorInfo = projectorInfo;
		api.handler = new Handler(Looper.getMainLooper());
		return api;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		projectorInfo.writeToParcel(parcel, flags);
	}
}
