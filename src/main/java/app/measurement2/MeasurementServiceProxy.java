/*
 * Acts as the client-side Binder proxy for the measurement service under the IMeasurementService
 * descriptor. Each method writes its arguments into a Parcel from obtainParcel(), in a fixed order
 * that the remote side must read in, and sends it with a per-method transaction code. Methods with
 * no result use transactOneway and read nothing back. The others use transactAndRead, decode the
 * reply into a String, byte array, list or parcelable, and recycle the reply before returning.
 * Parcelable arguments are written through G_2.c, and booleans are written as ints.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzam;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzmh;
import com.google.android.gms.measurement.internal.zznc;
import com.google.android.gms.measurement.internal.zzo;

import app.ipc.BaseProxy;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BaseProxy implements MeasurementServiceInterface {
    public MeasurementServiceProxy(IBinder iBinder) {
        // The descriptor passed to BaseProxy together with 2 must match the one the remote service
        // expects.
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService", 2);
    }

    @Override
    public final void endSession(zzo metadata) {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        // Transaction codes are fixed per method and must match the remote side; endSession and
        // startSession write the same metadata and differ only in code (20 and 6).
        transactOneway(data, 20);
    }

    @Override
    public final void startSession(zzo metadata) {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        transactOneway(data, 6);
    }

    @Override
    public final String getAppInstanceId(zzo metadata) throws RemoteException {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        // The string is read before recycle(); readString() returns null if the remote wrote a
        // null string.
        Parcel reply = transactAndRead(data, 11);
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final void sendEvent(zzbg event, zzo metadata) {
        Parcel data = obtainParcel();
        // The event is written before the metadata, and the remote reads them back in that order.
        com.google.android.gms.internal.measurement.G_2.c(data, event);
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        transactOneway(data, 1);
    }

    @Override
    public final void setCurrentScreen(long id, String name, String className, String packageName) {
        Parcel data = obtainParcel();
        // Primitive arguments are written directly in parameter order: id as a long, then the
        // three strings.
        data.writeLong(id);
        data.writeString(name);
        data.writeString(className);
        data.writeString(packageName);
        transactOneway(data, 10);
    }

    @Override
    public final byte[] bundleEventData(zzbg event, String packageName) throws RemoteException {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, event);
        data.writeString(packageName);
        Parcel reply = transactAndRead(data, 9);
        // createByteArray() builds a new array from the reply, so it stays valid after recycle();
        // a null array written by the remote comes back as null.
        byte[] bytes = reply.createByteArray();
        reply.recycle();
        return bytes;
    }

    @Override
    public final void initializeForApp(zzo metadata) {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        transactOneway(data, 4);
    }

    @Override
    public final List getConditionalUserPropertiesByOrigin(String packageName, String origin, String prefix) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packageName);
        data.writeString(origin);
        data.writeString(prefix);
        Parcel reply = transactAndRead(data, 17);
        // createTypedArrayList builds each element with zzad.CREATOR, and the whole list is built
        // before the reply is recycled.
        ArrayList list = reply.createTypedArrayList(zzad.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final zzam getAppInstanceInfo(zzo metadata) throws RemoteException {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        Parcel reply = transactAndRead(data, 21);
        // The reply is decoded through G_2.a with zzam.CREATOR before recycling.
        zzam info = (zzam) com.google.android.gms.internal.measurement.G_2.a(reply, zzam.CREATOR);
        reply.recycle();
        return info;
    }

    @Override
    public final List getFilteredUserProperties(String origin, String prefix, boolean includeInternal, zzo metadata) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(origin);
        data.writeString(prefix);
        ClassLoader classLoader = com.google.android.gms.internal.measurement.G_2.a;
        // The boolean is written as 1 for true and 0 for false, between the strings and the
        // metadata.
        data.writeInt(includeInternal ? 1 : 0);
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        Parcel reply = transactAndRead(data, 14);
        ArrayList list = reply.createTypedArrayList(zznc.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List getTriggerUris(Bundle bundle, zzo metadata) throws RemoteException {
        Parcel data = obtainParcel();
        // Metadata is written before the bundle here, the reverse of logEvent, which writes the
        // bundle first.
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        com.google.android.gms.internal.measurement.G_2.c(data, bundle);
        Parcel reply = transactAndRead(data, 24);
        ArrayList list = reply.createTypedArrayList(zzmh.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void logEvent(Bundle bundle, zzo metadata) {
        Parcel data = obtainParcel();
        // The bundle is written before the metadata.
        com.google.android.gms.internal.measurement.G_2.c(data, bundle);
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        transactOneway(data, 19);
    }

    @Override
    public final void setConditionalUserProperty(zzad conditionalProperty, zzo metadata) {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, conditionalProperty);
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        transactOneway(data, 12);
    }

    @Override
    public final void setUserProperty(zznc userProperty, zzo metadata) {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, userProperty);
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        transactOneway(data, 2);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String prefix, zzo metadata) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(origin);
        data.writeString(prefix);
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        Parcel reply = transactAndRead(data, 16);
        ArrayList list = reply.createTypedArrayList(zzad.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void resetData(zzo metadata) {
        Parcel data = obtainParcel();
        com.google.android.gms.internal.measurement.G_2.c(data, metadata);
        transactOneway(data, 18);
    }

    @Override
    public final List getUserProperties(String packageName, String origin, String prefix, boolean includeInternal) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packageName);
        data.writeString(origin);
        data.writeString(prefix);
        ClassLoader classLoader = com.google.android.gms.internal.measurement.G_2.a;
        // Unlike getFilteredUserProperties, no metadata is sent, so the boolean int is the last
        // value written.
        data.writeInt(includeInternal ? 1 : 0);
        Parcel reply = transactAndRead(data, 15);
        ArrayList list = reply.createTypedArrayList(zznc.CREATOR);
        reply.recycle();
        return list;
    }
}
