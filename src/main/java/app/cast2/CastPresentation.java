/*
 * Shows playback content on a secondary display. It starts with a splash bitmap in an image view
 * and holds a texture view that other tasks can switch to. Work from other threads is routed onto
 * the main looper. Pressing back on the projected screen asks the session callbacks to stop the
 * controller.
 */
package app.cast2;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.TextureView;
import android.view.Window;
import android.widget.ImageView;

import com.teltetix.mirrorbros.R;

public final class CastPresentation extends Presentation {
    public final Handler mainHandler;

    public final Bitmap splashBitmap;

    public final CastSessionCallbacks listener;
    public TextureView textureView;

    public ImageView imageView;

    public CastPresentation(Context context, Display display, Bitmap bitmap, CastSessionCallbacks listener) {
        super(context, display);

        // getWindow can return null, so the window type and flags are applied only when a window
        // exists.
        Window window = getWindow();
        if(window != null) {
            window.setType(2030);
            window.addFlags(0x10000000);
            window.addFlags(0x1000000);
            window.addFlags(0x400);
        }

        this.mainHandler = new Handler(Looper.getMainLooper());
        this.splashBitmap = bitmap;
        this.listener = listener;
        // With cancel disabled, the dialog is not dismissed by cancel events, and back presses are
        // handled below instead.
        setCancelable(false);
    }

    public void runOnMainThread(Runnable runnable) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else  {
            // post returns false when the main looper is quitting; the runnable is then dropped
            // and only logged.
            if(!this.mainHandler.post(runnable)) {
                Log.e("C", "Cannot post runnable:" + runnable);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, super does not dismiss it, so the stop request
        // goes only through the listener.
        super.onBackPressed();
        CastSessionCallbacks listener = this.listener;
        if(listener != null) {
            listener.stopFromProjector();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback);
        // Both views stay null until onCreate runs, so view toggles must come after the
        // presentation is created.
        this.textureView = (TextureView)findViewById(R.id.textureView);
        this.imageView = (ImageView)findViewById(R.id.imageView);

        Bitmap bitmap = this.splashBitmap;
        if(bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
