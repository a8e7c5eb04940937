package com.teltetix.mirrorbros.aircontrol;

import N6.x_2;

import config.AppConstants;

import b7.h_2;

import java.net.InetSocketAddress;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import org.jetbrains.annotations.NotNull;

public final class AirController extends AirControlWebSocketServer {

    @NotNull
    private static final String TAG = "AirController";

    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    private final String notifyResolutionMethodName;
    @NotNull
    private final String notifyProtocolMethodName;

    public AirController(InetSocketAddress address, String cert, String key, AirControlHandler handler)
            throws NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        super(address, cert, key, handler);

        h_2.e(cert, "cert");
        h_2.e(key, "key");
        h_2.e(handler, "handler");

        this.notifyResolutionMethodName = "Resolution";
        this.notifyProtocolMethodName = "Protocol";
    }

    public final void notifyProtocolChanged(final String sessionId, final String protocol) {
        h_2.e(sessionId, "sessionId");

        int i = AppConstants.logLevel;
        broadcastNotification(
                this.notifyProtocolMethodName,
                x_2.G(
                        new M6.h_2("sessionId", sessionId), new M6.h_2("protocol", protocol)));
    }

    public final void notifyResolutionChanged(final int w, final int h, final String sessionId) {
        h_2.e(sessionId, "sessionId");

        int i = AppConstants.logLevel;
        broadcastNotification(
                this.notifyResolutionMethodName,
                x_2.G(
                        new M6.h_2("sessionId", sessionId),
                        new M6.h_2("width", Integer.valueOf(w)),
                        new M6.h_2("height", Integer.valueOf(h))));
    }

    public static final class Companion {
    }
}
