/*
 * Runnable that tells each listener registered on a DeviceFinder that one device was removed,
 * calling them in list order.
 */
package com.teltetix.androidkit.mitenor;

import java.util.Iterator;

public final class DeviceRemovedNotifier implements Runnable
{
	public final DeviceFinder finder;
	public final DeviceInfo device;
	
	public DeviceRemovedNotifier (DeviceFinder finder, DeviceInfo device)
	{
		this.finder=finder;
		this.device=device;
	}
	
	@Override
	public final void run()
	{
		// The lock is held across all callbacks, so a slow listener delays anything else
		// synchronizing on the same list.
		synchronized (finder.listeners)
		{
			Iterator iterator = finder.listeners.listIterator();
			while (iterator.hasNext())
				((DeviceFinder.Listener)iterator.next()).onDeviceRemoved(finder, device);
		}
	}
}
