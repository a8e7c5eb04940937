/*
 * Moves the pointer image over the mirrored video to a point given in video frame coordinates, or
 * hides it, by mapping the point through the video renderer's current transform.
 */
package app.remotecontrol2;

import android.view.View;
import android.graphics.Matrix;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class FramePositionTask implements Runnable {
    public final ControlUnit controlUnit;
    public final long pointX;
    public final long pointY;

    public FramePositionTask(ControlUnit controlUnit, long x, long y) {
        this.controlUnit = controlUnit;
        this.pointX = x;
        this.pointY = y;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ControlUnit controlUnit = this.controlUnit;
        Intrinsics.checkNotNullParameter(controlUnit, "this$0");
        WifiDisplayPlayer videoPlayer = controlUnit.videoPlayer;
        // Nothing changes until a player exists and knows a nonzero frame size, so a pointer
        // position that arrives before the first frame format is dropped.
        if (videoPlayer == null || videoPlayer.videoWidth == 0 || videoPlayer.videoHeight == 0) {
            return;
        }
        long pointX = this.pointX;
        ImageView imageView = controlUnit.displayImage;
        long pointY = this.pointY;
        // The pair (-1, -1) hides the pointer instead of placing it.
        if (pointX == -1 && pointY == -1) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Matrix matrixTransform = videoPlayer.videoDecoder.frameRenderer.getTransform();
            float[] fArr = {pointX, pointY};
            // The renderer's transform maps frame pixels to view pixels. With a 0.5 scale and a
            // 218.75 vertical offset, frame point (800, 400) lands at view (400, 418.75).
            matrixTransform.mapPoints(fArr);
            imageView.setX(fArr[0]);
            imageView.setY(fArr[1]);
        }
    }
}
