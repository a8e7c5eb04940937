package render;

import android.util.Log;

/**
 * Receives the outcome of one cloud upload request: a failure, a server-side error, and the end
 * of handling. owner is the task that issued the request. The default callbacks log the outcome.
 */
public class Renderer {
    public Object owner;

    // An analytics upload (kind 1): file holds the merged batch that was sent; it is deleted once the upload has
    // succeeded and kept for the next flush when it failed. The flush waits on it until the end of handling.
    public int kind;
    public java.io.File file;
    public boolean failed;

    // MirrorSession's texture renderer (H2): a TextureCropMonitor (monitor) that samples the
    // TextureView on its own HandlerThread (thread) and reports crops to the stream source.
    public Object monitor;
    public Object thread;

    public Renderer() {
    }

    public Renderer(Object owner, java.io.File file, int kind) {
        this.owner = owner;
        this.file = file;
        this.kind = kind;
    }

    public Renderer(int width, int height, android.view.TextureView textureView, media.extractor.StreamDataSource source) {
        android.os.HandlerThread handlerThread = new android.os.HandlerThread("TextureCropMonitor");
        handlerThread.start();
        app.support.TextureCropMonitor cropMonitor = new app.support.TextureCropMonitor(width, height, textureView, new android.os.Handler(handlerThread.getLooper()));
        cropMonitor.callback = source;
        this.thread = handlerThread;
        this.monitor = cropMonitor;
    }

    // The request failed before a usable result arrived; error may be null.
    public void onFailure(Exception error, String response) {
        failed = true;
        Log.e("Renderer", "request failed: " + response, error);
    }

    // The server answered with a false status and this error text.
    public void onError(String error, String response) {
        failed = true;
        Log.e("Renderer", "request error: " + error + " (" + response + ")");
    }

    // The connection itself failed.
    public void onError(Exception error) {
        failed = true;
        Log.e("Renderer", "request error", error);
    }

    // Runs after every result, whatever its outcome.
    public void onFinished() {
        if (kind == 1) {
            if (!failed) {
                file.delete();
            }
            synchronized (file) {
                file.notifyAll();
            }
        }
    }
}
