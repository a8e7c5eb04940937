/*
 * Adapts DialDelegate to YouTubeCastReceiver. It reports connected when the shared remoteInfoMap
 * has any entry, and it forwards pairing-code requests with the uuid given at construction.
 */
package com.teltetix.mirrorbros.youtube_cast;

import sellelor.DialDelegate;

import org.jetbrains.annotations.NotNull;

public final class PairingListener implements DialDelegate {
    final String uuid;

    public PairingListener(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean isConnected() {
        return !YouTubeCastReceiver.remoteInfoMap.isEmpty();
    }

    @Override
    public void requestToRegisterParingCode(@NotNull String pairingCode) {
        YouTubeCastReceiver.INSTANCE.registerParingCode(pairingCode, uuid);
    }

    @Override
    public void remoteDisconnected() {

    }
}
