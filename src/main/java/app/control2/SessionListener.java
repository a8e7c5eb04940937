/*
 * Lifecycle callbacks that MirrorSession sends: start, readiness, media format changes, and
 * disconnect requests through onClockSync.
 */
package app.control2;

import android.media.MediaFormat;

public interface SessionListener {
    void onStart();

    void onClockSync(long timestamp, MirrorSession session);

    void onSessionReady(MirrorSession session);

    void onFormat(MediaFormat format);
}
