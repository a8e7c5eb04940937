/*
 * Runnable that tells each listener registered on a DeviceFinder that one device was added,
 * calling them in list order.
 */
package com.teltetix.androidkit.mitenor;

import java.util.Iterator;

public final class DeviceAddedNotifier implements Runnable
{
	public final DeviceFinder finder;
	public final DeviceInfo device;
	
	public DeviceAddedNotifier (DeviceFinder finder, DeviceInfo device)
	{
		this.finder=finder;
		this.device=device;
	}
	
	@Override
	public final void run()
	{
		// The whole walk holds the list's lock, so other code synchronizing on that list waits
		// until every callback returns.
		synchronized(finder.listeners)
		{
			Iterator iterator = finder.listeners.listIterator();
			while (iterator.hasNext()) {
				((DeviceFinder.Listener)iterator.next()).onDeviceAdded(finder, device);
			}
		}
	}
}
