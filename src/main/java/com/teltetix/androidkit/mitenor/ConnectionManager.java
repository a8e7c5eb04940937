package com.teltetix.androidkit.mitenor;

/**
 * Shares one connection among the APIs of a device (ApiBuilder); for a Google Cast device the APIs share its
 * DeviceSession.
 */
public class ConnectionManager
{
}
