/*
 * Computes and applies the matrix that fits decoded video into a TextureView while keeping its
 * aspect ratio. updateTransform records each new media format and, once the view size is known,
 * builds the matrix and posts it to the main thread. getTransform gives the matrix used to map
 * frame points into view coordinates.
 */
package app.remotecontrol2;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;

import app.cast2.SurfaceTextureCallback;
import app.dispatch2.SwitchRunnable;

import kotlin.jvm.internal.Intrinsics;

public final class TextureViewControl {
    public MediaFormat mediaFormat;
    public float viewWidth;
    public float viewHeight;
    public Matrix transform;
    public final TextureView textureView;
    public final Handler handler;

    public TextureViewControl(TextureView textureView) {
        this.textureView = textureView;
        this.handler = new Handler(Looper.getMainLooper());
        textureView.setSurfaceTextureListener(new SurfaceTextureCallback(1, this));
    }

    public final Matrix getTransform() {
        MediaFormat format = this.mediaFormat;
        if (format == null) {
            // Returns the identity until a media format is known.
            return new Matrix();
        }
        float width = format.getInteger("width");
        float height = format.getInteger("height");
        Matrix matrix = this.transform;
        if (matrix != null) {
            Intrinsics.checkNotNull(matrix);
            return matrix;
        }
        Matrix matrix2 = new Matrix();
        // The matrix fits the media rectangle centred inside the view. Fitting 1920x1080 into
        // 1000x1000 scales by 0.5208 and shifts down (1000 - 562.5) / 2 = 218.75.
        matrix2.setRectToRect(new RectF(0.0f, 0.0f, width, height), new RectF(0.0f, 0.0f, this.viewWidth, this.viewHeight), Matrix.ScaleToFit.CENTER);
        return matrix2;
    }

    public final void updateTransform(MediaFormat mediaFormat) {
        Intrinsics.checkNotNullParameter(mediaFormat, "mediaFormat");
        this.mediaFormat = mediaFormat;
        if (this.viewWidth == 0.0f || this.viewHeight == 0.0f) {
            return;
        }
        float width = mediaFormat.getInteger("width");
        float height = mediaFormat.getInteger("height");
        Matrix matrix = new Matrix();
        matrix.setScale(width / this.viewWidth, height / this.viewHeight);
        // setConcat applies the ratio scale first and the fit second. For 1920x1080 in a 1000x1000
        // view, the scale of (1.92, 1.08) times 0.5208 gives a net x scale of 1.0, and a y scale
        // of 0.5625 shifted down by 218.75.
        matrix.setConcat(getTransform(), matrix);
        Log.d("TextureViewControl", "updateTransform: " + matrix + " for media with width: " + width + ", height: " + height);
        this.handler.post(new SwitchRunnable(this, mediaFormat, matrix, 13));
    }
}
