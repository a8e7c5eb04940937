package com.teltetix.androidkit.mitenor.imp.bonjour;

import android.os.Parcel;

import com.teltetix.androidkit.mitenor.DeviceInfo;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * A device announced over Bonjour (mDNS): its service name, address, port and the key/value pairs of
 * its TXT record. These shared fields go first in the parcel; a subclass writes its own after them.
 */
public abstract class BonjourDeviceInfo extends DeviceInfo
{
	public String name;
	public InetAddress address;
	public int port;
	public HashMap parameters = new HashMap();

	public BonjourDeviceInfo()
	{
	}

	public BonjourDeviceInfo(Parcel parcel)
	{
		name = parcel.readString();
		address = (InetAddress) parcel.readSerializable();
		port = parcel.readInt();
		parameters = parcel.readHashMap(BonjourDeviceInfo.class.getClassLoader());
	}

	@Override
	public InetAddress getIpAddress()
	{
		return address;
	}

	@Override
	public String getParameter(String key)
	{
		return (String) parameters.get(key);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(name);
		parcel.writeSerializable(address);
		parcel.writeInt(port);
		parcel.writeMap(parameters);
	}
}
