/*
 * Describes one projector reached over the network, with its identity, connection state and
 * property map; equality, hashing and ordering all depend on its InetAddress. Commands and
 * JSON-RPC requests each go out on a new thread, through ProjectorSendTask or SendRequestTask.
 * sendCommand can block the caller until the task notifies this object. Listener handles are kept
 * in ProjectorManager's shared map under this address, guarded by that map's monitor. Parcelling
 * writes a fixed subset of fields in a fixed order.
 */
package com.teltetix.falcon;

import tasks.SendRequestTask;

import app.pairing.TaggedValue;

import app.parcel.TypedParcelCreator;

import app.remote.ApiHandle;

import config.AppConstants;

import android.os.Parcel;
import android.os.Parcelable;

import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import app.projector.ProjectorSendTask;
import app.projector.ProjectorManager;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Falcon$ProjectorInfo implements Parcelable, Comparable {
    /**
     * Builds instances from a parcel, so whatever it reads must follow the field order that
     * writeToParcel uses.
     */
    public static final Parcelable.Creator<Falcon$ProjectorInfo> CREATOR = new TypedParcelCreator(14);
    public TaggedValue callback;
    public boolean connected;
    public boolean encrypted;
    public String firmwareVersion;
    public String macAddress;
    public String modelName;
    public String name;
    public int protocolType;
    public HashMap properties;
    public String sessionId;
    public int status;
    public InetAddress address;
    public int port;
    public int controlPort;
    public String serviceType;
    public String displayName;
    public Object requestId;
    public AtomicInteger pendingCount;
    /** Set when the app disconnects, so that the end of the connection it closed is not reported. */
    public volatile boolean closed;

    @Override
    public final int compareTo(Object another) {
        String ip1 = this.address.getHostAddress();
        String ip2 = ((Falcon$ProjectorInfo) another).address.getHostAddress();
        return ip1.compareTo(ip2);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object otherObj) {
        if (otherObj == null) return false;
        if (otherObj instanceof Falcon$ProjectorInfo)
            return this.address.equals(((Falcon$ProjectorInfo) otherObj).address);
        return false;
    }

    public final String getProperty(String name) {
        // Returns null when the key is absent; the cast throws if a stored value is not a String.
        return (String) this.properties.get(name);
    }

    @Override
    public final int hashCode() {
        return address == null ? 0 : address.hashCode();
    }

    public final void sendCommand(int type, int id, boolean sync) {
        Thread thread = new Thread(new ProjectorSendTask(this, type, id, sync));
        if (!sync) thread.start();
        // On the synchronous path the caller takes this object's monitor, starts the task and
        // waits, and wait releases the monitor so the task can take it and notify. An interrupt
        // sets the thread's interrupt flag again and returns without waiting further.
        if (sync) {
            synchronized (this) {
                // started while this holds the lock, so the task's notify comes after the wait
                thread.start();
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
        }
    }

    public final void sendRequest(final int port, String data) {
        String procName = "common.set_device_description";
        // Only messages naming this method have their JSON-RPC id stored in requestId; a parse
        // failure is logged and the message is still sent unchanged.
        if (data.contains(procName)) {
            try {
                JSONRPC2Request request = JSONRPC2Request.parse(data);
                this.requestId = request.getID();
            } catch (JSONRPC2ParseException e) {
                e.printStackTrace();
            }
        }
        Thread thread = new Thread(new SendRequestTask(this,port, data));
        thread.start();
    }
    public final void registerListener(ApiHandle handle) {
        ProjectorManager manager = ProjectorManager.getInstance();
        InetAddress addr = this.address;
        // All listener sets live in the manager's map keyed by address, so every ProjectorInfo
        // with an equal address shares one set; the map's monitor guards both the lookup and the
        // insertion.
        synchronized (manager.listeners) {
            Set set = (Set) manager.listeners.get(addr);
            if (set == null) {
                addr.getHostAddress();
                int i = AppConstants.logLevel;
                // A set is created on the first registration for an address; adding the same
                // handle twice keeps one entry.
                set = new HashSet();
                manager.listeners.put(addr, set);
            }
            int i = AppConstants.logLevel;
            set.add(handle);
        }
    }

    public final void unregisterListener(ApiHandle handle) {
        ProjectorManager manager = ProjectorManager.getInstance();
        InetAddress addr = this.address;
        synchronized (manager.listeners) {
            Set set = (Set) manager.listeners.get(addr);
            // Removing an unknown handle, or removing for an address never registered, does
            // nothing; the set stays in the map even when it becomes empty.
            if (set != null) {
                set.remove(handle);
            }
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this exact order, which the reader must follow; callback,
        // connected, encrypted, requestId and closed are not parcelled.
        dest.writeString(this.name);
        dest.writeString(this.displayName);
        dest.writeSerializable(this.address);
        dest.writeInt(this.port);
        dest.writeInt(this.controlPort);
        dest.writeString(this.modelName);
        dest.writeString(this.firmwareVersion);
        dest.writeInt(this.protocolType);
        dest.writeString(this.macAddress);
        dest.writeInt(this.status);
        dest.writeSerializable(this.properties);
        dest.writeString(this.serviceType);
        dest.writeString(this.sessionId);
        // Only the counter's current value is written, not the AtomicInteger itself.
        dest.writeInt(this.pendingCount.get());
    }
}
