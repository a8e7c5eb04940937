/*
 * Tests how RenderingControlImpl turns the session's volume fraction into a whole UPnP percentage
 * and mute flag, and how its set calls turn back into fractions. session() installs a
 * dynamic-proxy MirrorUpnpCallback on the shared manager singleton. The proxy answers
 * upnpGetVolume from the volume field and records each onUpnpSetVolume argument in volumesSet.
 * noSession() clears the callback after every test, so one test's proxy cannot answer calls in the
 * next.
 */
package com.teltetix.mirrorbros.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.robolectric.RobolectricTestRunner;

import app.mirror.MirrorUpnpCallback;

/** RenderingControl's mapping of UPnP volume (0 to 100) and mute onto the session's volume (0 to 1). */
@RunWith(RobolectricTestRunner.class)
public class VolumeMappingTest {
    private static final UnsignedIntegerFourBytes ID = new UnsignedIntegerFourBytes(0);

    private final MirrorBrosUpnpManager manager = MirrorBrosUpnpManager.getInstance();
    /**
     * Built on the singleton manager, so the control sees whichever callback session() last
     * installed.
     */
    private final RenderingControlImpl control = new RenderingControlImpl(new RenderingControlServiceManager(manager, null, null));
    private final List<Float> volumesSet = new CopyOnWriteArrayList<>();
    private float volume;

    private void session(float sessionVolume) {
        volume = sessionVolume;
        manager.setMirrorBrosUpnpCallback((MirrorUpnpCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MirrorUpnpCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUpnpSetVolume")) {
                        volumesSet.add((Float) args[0]);
                    }
                    // Returns a boxed Float for upnpGetVolume and null for every other method. A
                    // proxy returning null where the interface declares a primitive return type
                    // throws NullPointerException, so any such method other than upnpGetVolume
                    // must not be called.
                    return method.getName().equals("upnpGetVolume") ? volume : null;
                }));
    }

    @After
    public void noSession() {
        manager.setMirrorBrosUpnpCallback(null);
    }

    @Test
    public void volumeIsAPercentOfTheSessionsVolumeAndMuteIsVolumeZero() {
        session(0.374f);
        // A session volume of 0.374 reads back as 37 percent.
        assertEquals(37, control.getVolume(ID, "Master").getValue().intValue());
        assertFalse(control.getMute(ID, "Master"));
        control.setVolume(ID, "Master", new UnsignedIntegerTwoBytes(45));
        control.setVolume(ID, "Master", new UnsignedIntegerTwoBytes(100));
        control.setMute(ID, "Master", true);
        // Unmuting sets full volume: no earlier level is kept.
        control.setMute(ID, "Master", false);
        // Each percentage becomes a fraction: 45 gives 0.45 and 100 gives 1.0. Muting sends 0.0,
        // and unmuting sends 1.0.
        assertEquals(List.of(0.45f, 1.0f, 0.0f, 1.0f), volumesSet);

        // A session volume of exactly 0 reads as muted, at 0 percent.
        session(0f);
        assertTrue(control.getMute(ID, "Master"));
        assertEquals(0, control.getVolume(ID, "Master").getValue().intValue());
    }

    @Test
    public void withoutACallbackVolumeReadsZeroUnmutedAndChangesNothing() {
        // With no callback installed, reads return 0 and unmuted. The set calls below reach
        // nothing, so volumesSet stays empty.
        assertEquals(0, control.getVolume(ID, "Master").getValue().intValue());
        assertFalse(control.getMute(ID, "Master"));
        control.setVolume(ID, "Master", new UnsignedIntegerTwoBytes(45));
        control.setMute(ID, "Master", true);
        assertEquals(List.of(), volumesSet);
    }
}
