/*
 * WebSocket server that adds two outgoing JSON-RPC notifications, "Protocol" and "Resolution".
 * They report a session's protocol or video size to every connected client through
 * broadcastNotification. The parent class handles incoming requests.
 */
package com.teltetix.mirrorbros.aircontrol;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import config.AppConstants;

import kotlin.jvm.internal.Intrinsics;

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

        Intrinsics.checkNotNullParameter(cert, "cert");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(handler, "handler");

        // These names become the method field of the broadcast notifications.
        this.notifyResolutionMethodName = "Resolution";
        this.notifyProtocolMethodName = "Protocol";
    }

    public final void notifyProtocolChanged(final String sessionId, final String protocol) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");

        int i = AppConstants.logLevel;
        // Only sessionId is null-checked; protocol is put into params as given.
        broadcastNotification(
                this.notifyProtocolMethodName,
                MapsKt.mapOf(
                        new Pair("sessionId", sessionId), new Pair("protocol", protocol)));
    }

    public final void notifyResolutionChanged(final int w, final int h, final String sessionId) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");

        int i = AppConstants.logLevel;
        // For example notifyResolutionChanged(1920, 1080, "s1") broadcasts params
        // {"sessionId":"s1","width":1920,"height":1080}; the parameter order w, h, sessionId
        // differs from the key order.
        broadcastNotification(
                this.notifyResolutionMethodName,
                MapsKt.mapOf(
                        new Pair("sessionId", sessionId),
                        new Pair("width", Integer.valueOf(w)),
                        new Pair("height", Integer.valueOf(h))));
    }

    public static final class Companion {
    }
}
