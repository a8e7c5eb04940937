package tasks;

import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;

/**
 * What a reverse connection's socket does when it closes (kind 22 the event channel, 24 the slideshow channel):
 * it logs the end.
 */
public final class MessageTask implements CompletedCallback {
    public final int kind;
    public final Object owner;

    public MessageTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCompleted(Exception error) {
        Log.i("AirPlayClient", (kind == 22 ? "event" : "slideshow") + " channel closed" + (error == null ? "" : ": " + error));
    }
}
