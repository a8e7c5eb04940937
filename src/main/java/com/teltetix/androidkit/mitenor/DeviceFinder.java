package com.teltetix.androidkit.mitenor;

import app.cast2.CastDiscoverer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.mdns.MdnsBrowser;
import app.projector.ProjectorFinder;

import dlna.mediaplayer.DlnaControlHub;
import dlna.mediaplayer.DlnaDeviceFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the network for MiteNor devices: DLNA media renderers through the kit's UPnP control
 * point, AirPlay receivers through Bonjour (mDNS), EZ displays and projectors through the projector discovery, Google Cast devices through their media routes. Each device found or lost reaches the listeners on the main thread, as its DeviceInfo.
 */
public class DeviceFinder
{
	public interface Listener
	{
		void onDeviceAdded(DeviceFinder finder, DeviceInfo device);

		void onDeviceRemoved(DeviceFinder finder, DeviceInfo device);
	}

	public final Context context;
	public final List listeners = new ArrayList();
	private final List<DeviceFinderBase> finders = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DeviceFinder(Context context)
	{
		this.context = context;
		DlnaControlHub.start();
		finders.add(new DlnaDeviceFinder(this));
		finders.add(new MdnsBrowser(this, "_airplay._tcp."));
		finders.add(new ProjectorFinder(this));
		finders.add(new CastDiscoverer(this));
	}

	public void addListener(Listener listener)
	{
		synchronized (listeners)
		{
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	public void search()
	{
		for (DeviceFinderBase finder : finders)
			finder.search();
	}

	public void stop()
	{
		for (DeviceFinderBase finder : finders)
			finder.stop();
	}

	public List getDevices()
	{
		List devices = new ArrayList();
		for (DeviceFinderBase finder : finders)
			devices.addAll(finder.getDevices());
		return devices;
	}

	public void notifyListeneroOnDeviceAdded(DeviceInfo device)
	{
		handler.post(new DeviceAddedNotifier(this, device));
	}

	public void notifyListeneroOnDeviceRemoved(DeviceInfo device)
	{
		handler.post(new DeviceRemovedNotifier(this, device));
	}
}
