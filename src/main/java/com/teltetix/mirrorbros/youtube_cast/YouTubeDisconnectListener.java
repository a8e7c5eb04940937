/*
 * Disconnect listener for YouTube casting. On a disconnect request, it first sends a
 * loungeScreenDisconnected event with no parameters through YouTubeCastReceiver, then stops the
 * video with the ControlUnit given at construction.
 */
package com.teltetix.mirrorbros.youtube_cast;

import org.jetbrains.annotations.NotNull;

import app.control2.AbstractVideoSession;
import app.control2.ControlUnit;
import app.control2.DisconnectListener;
import java.util.Collections;

public final class YouTubeDisconnectListener implements DisconnectListener {
    final ControlUnit controlUnit;

    public YouTubeDisconnectListener(ControlUnit controlUnit) {
        this.controlUnit = controlUnit;
    }

    @Override
    public void requestToDisconnect(@NotNull AbstractVideoSession videoSession) {
        YouTubeCastReceiver instance = YouTubeCastReceiver.INSTANCE;
        instance.sendEvent("loungeScreenDisconnected", Collections.emptyMap());
        instance.stopVideo(this.controlUnit);
    }
}
