/*
 * Answers RenderingControl volume and mute actions. It converts between a 0 to 100 integer scale
 * and the float volume of the manager's callback, logging every call's arguments under one tag.
 * The callback is looked up through the service manager on each call. With no callback set, reads
 * report volume 0 and not muted, and writes have no effect. Mute has no state of its own and is
 * expressed as volume 0.
 */
package com.teltetix.mirrorbros.upnp;

import android.util.Log;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;

public final class RenderingControlImpl extends AbstractAudioRenderingControl {
    final RenderingControlServiceManager serviceManager;

    public RenderingControlImpl(RenderingControlServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public Channel[] getCurrentChannels() {
        Log.d("MirrorBrosUpnpService", "getCurrentChannels");
        // Reports no channels at all.
        return new Channel[0];
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        Log.d("MirrorBrosUpnpService", "getCurrentInstanceIds");
        // Reports no instance ids at all.
        return new UnsignedIntegerFourBytes[0];
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes unsignedIntegerFourBytes, String channelName) {
        Log.d("MirrorBrosUpnpService", "getMute instanceId: " + unsignedIntegerFourBytes);
        Log.d("MirrorBrosUpnpService", "getMute channelName: " + channelName);
        // Reports muted only when the callback's volume is exactly 0.0. A volume of 0.004, which
        // getVolume rounds to 0, still reports not muted.
        return this.serviceManager.manager.mirrorBrosUpnpCallback != null && this.serviceManager.manager.mirrorBrosUpnpCallback.upnpGetVolume().floatValue() == 0.0f;
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes unsignedIntegerFourBytes, String channelName) {
        Log.d("MirrorBrosUpnpService", "getVolume instanceId: " + unsignedIntegerFourBytes);
        Log.d("MirrorBrosUpnpService", "getVolume channelName: " + channelName);
        UnsignedIntegerTwoBytes unsignedIntegerTwoBytes = new UnsignedIntegerTwoBytes(0L);
        if (this.serviceManager.manager.mirrorBrosUpnpCallback != null) {
            // Scales by 100 and rounds, so 0.456 becomes round(45.6) = 46 and 1.0 becomes 100.
            return new UnsignedIntegerTwoBytes(Math.round(this.serviceManager.manager.mirrorBrosUpnpCallback.upnpGetVolume().floatValue() * 100.0f));
        }
        return unsignedIntegerTwoBytes;
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes unsignedIntegerFourBytes, String channelName, boolean desiredMute) {
        Log.d("MirrorBrosUpnpService", "setMute instanceId: " + unsignedIntegerFourBytes);
        Log.d("MirrorBrosUpnpService", "setMute channelName: " + channelName);
        Log.d("MirrorBrosUpnpService", "setMute desiredMute: " + desiredMute);
        // Muting sets volume 0.0 and unmuting sets 1.0. No earlier level is kept to return to.
        if (desiredMute) {
            if (this.serviceManager.manager.mirrorBrosUpnpCallback != null) {
                this.serviceManager.manager.mirrorBrosUpnpCallback.onUpnpSetVolume(Float.valueOf(0.0f));
            }
        } else if (this.serviceManager.manager.mirrorBrosUpnpCallback != null) {
            this.serviceManager.manager.mirrorBrosUpnpCallback.onUpnpSetVolume(Float.valueOf(1.0f));
        }
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes unsignedIntegerFourBytes, String channelName, UnsignedIntegerTwoBytes unsignedIntegerTwoBytes) {
        Log.d("MirrorBrosUpnpService", "setVolume instanceId: " + unsignedIntegerFourBytes);
        Log.d("MirrorBrosUpnpService", "setVolume channelName: " + channelName);
        Log.d("MirrorBrosUpnpService", "desiredVolume channelName: " + unsignedIntegerTwoBytes);
        if (this.serviceManager.manager.mirrorBrosUpnpCallback != null) {
            // Divides by 100 as a float, so 45 becomes 0.45 and 100 becomes 1.0. Nothing clamps
            // the result, so 150 is passed on as 1.5.
            this.serviceManager.manager.mirrorBrosUpnpCallback.onUpnpSetVolume(Float.valueOf(unsignedIntegerTwoBytes.getValue().intValue() / 100.0f));
        }
    }
}
