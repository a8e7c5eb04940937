/*
 * Stand-in for play-services-measurement's internal service interface (IMeasurementService, zzfl;
 * the library is not served).
 */
package app.measurement2;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzo;

import java.util.List;

public interface MeasurementServiceInterface {
    List getConditionalProperties(String origin, String expression, zzo appInfo) throws RemoteException;

    List getConditionalPropertiesForApp(String appId, String origin, String expression) throws RemoteException;

    List getTriggerUris(android.os.Bundle params, zzo appInfo) throws RemoteException;

    byte[] bundleEventData(com.google.android.gms.measurement.internal.zzbg event, String appId) throws RemoteException;
}
