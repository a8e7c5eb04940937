/*
 * Runnable that delivers one received message string to the message listener of the ProjectorApi
 * owning its handle.
 */
package mitenor.notify;

import com.teltetix.androidkit.mitenor.MessageApi;

import app.remote.ApiHandle;

public final class MessageNotifier implements Runnable {
    public final ApiHandle apiRef;
    public final String message;

    public MessageNotifier(ApiHandle apiRef, String message) {
        this.apiRef = apiRef;
        this.message = message;
    }

    @Override
    public final void run() {
        ProjectorApi api = (ProjectorApi) this.apiRef.owner;
        MessageApi.MessageListener listener = api.messageListener;
        // The listener is read when this runs, so one set after construction still gets the
        // message; without one it is dropped.
        if (listener != null) {
            listener.onReceiveMessage(api, this.message);
        }
    }
}
