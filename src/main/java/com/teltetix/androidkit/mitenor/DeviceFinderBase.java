package com.teltetix.androidkit.mitenor;

import java.util.List;

/**
 * One way of finding MiteNor devices (DLNA, Bonjour, projectors); what it finds goes to the
 * DeviceFinder's listeners.
 */
public abstract class DeviceFinderBase
{
	public final DeviceFinder finder;

	public DeviceFinderBase(DeviceFinder finder)
	{
		this.finder = finder;
	}

	public abstract void search();

	public abstract void search(String pref);

	public abstract void stop();

	public abstract List getDevices();
}
