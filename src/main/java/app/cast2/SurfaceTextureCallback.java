/*
 * TextureView surface listener serving two kinds of owner, chosen by kind. For a CastSession it
 * flags the surface as available when created and starts mirroring; size changes are ignored and
 * destruction returns false. For a TextureViewControl it records the view size and, on a resize,
 * reapplies the transform when a media format is known; destruction returns true.
 */
package app.cast2;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.util.Log;
import android.view.TextureView;

import app.remotecontrol2.TextureViewControl;

public final class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {
    // 0: owner is a CastSession; otherwise owner is a TextureViewControl.
    public final int kind;
    public final Object owner;

    public SurfaceTextureCallback(int n, Object object) {
        this.kind = n;
        this.owner = object;
    }

    private final void handleSizeChange(SurfaceTexture surfaceTexture, int n, int n2) {
    }

    private final void handleTexture(SurfaceTexture surfaceTexture) {
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int n, int n2) {
        if (this.kind != 0) {
            Log.d("TextureViewControl", "onSurfaceTextureAvailable: width: " + n + ", height: " + n2);
            TextureViewControl textureViewControl = (TextureViewControl) this.owner;
            // The size is stored but no transform is applied here, unlike on a resize.
            textureViewControl.viewWidth = n;
            textureViewControl.viewHeight = n2;
        } else {
            CastSession castSession = (CastSession) this.owner;
            // Set before startMirroring is called, so the session already shows the surface as
            // ready.
            castSession.surfaceAvailable = true;
            castSession.startMirroring();
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (this.kind != 0) {
            Log.d("TextureViewControl", "onSurfaceTextureDestroyed: ");
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }
        // False leaves releasing the SurfaceTexture to whoever holds it.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int n, int n2) {
        if (this.kind != 0) {
            Log.d("TextureViewControl", "onSurfaceTextureSizeChanged: width: " + n + ", height: " + n2);
            TextureViewControl textureViewControl = (TextureViewControl) this.owner;
            textureViewControl.viewWidth = n;
            textureViewControl.viewHeight = n2;
            MediaFormat mediaFormat = textureViewControl.mediaFormat;
            // The transform needs the media format; before one is known only the new size is kept.
            if (mediaFormat != null) {
                textureViewControl.updateTransform(mediaFormat);
            }
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
