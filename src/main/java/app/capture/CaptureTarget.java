/*
 * Holds a ContentCaptureSession together with a View as two final public fields, both set once by
 * the constructor.
 */
package app.capture;

import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

public final class CaptureTarget {
    public final ContentCaptureSession session;
    public final View view;

    public CaptureTarget(ContentCaptureSession session, View view) {
        this.session = session;
        this.view = view;
    }
}
