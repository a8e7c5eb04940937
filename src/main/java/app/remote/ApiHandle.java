package app.remote;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import android.util.Log;

import media.task.TaskThread;

import mitenor.notify.ConnectionFailedNotifier;
import mitenor.notify.DisconnectNotifier;
import mitenor.notify.MessageNotifier;
import mitenor.notify.ProjectorApi;

/**
 * A handle registered with ProjectorManager for one projector address: it hears the projector's
 * messages (onResponse) and the loss of its connection. Kind 0 serves the ProjectorRemote whose
 * set-up thread (TaskThread type 1) made it: a JSON-RPC reply to a pending play, pause or stop
 * wakes the call waiting for it; a request from the projector goes to the remote's dispatcher and
 * its answer is sent back. Kind 1 serves a ProjectorApi: each message, a failure and the loss of the
 * connection are posted to the API's handler, for its listeners.
 */
public final class ApiHandle {
    public final int kind;
    public final Object owner;

    public ApiHandle(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private ProjectorRemote remote() {
        return (ProjectorRemote) ((TaskThread) this.owner).object;
    }

    public final void onResponse(String text) {
        if (this.kind == 1) {
            ((ProjectorApi) this.owner).handler.post(new MessageNotifier(this, text));
            return;
        }
        ProjectorRemote remote = remote();
        JSONRPC2Message message;
        try {
            message = JSONRPC2Message.parse(text);
        } catch (JSONRPC2ParseException e) {
            Log.w("ProjectorRemote", "not JSON-RPC: " + text);
            return;
        }
        if (message instanceof JSONRPC2Response) {
            Object id = ((JSONRPC2Response) message).getID();
            String method = id == null ? null : remote.pendingRequests.remove(Long.valueOf(id.toString()));
            Object lock = "media.play".equals(method) ? remote.playLock
                    : "media.pause".equals(method) ? remote.pauseLock
                    : "media.stop".equals(method) ? remote.stopLock : null;
            if (lock != null) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        } else if (message instanceof JSONRPC2Request) {
            JSONRPC2Response response = remote.dispatcher.process((JSONRPC2Request) message, null);
            if (response != null) {
                remote.sendRequest(response.toString());
            }
        }
    }

    public final void onError(Exception error) {
        if (this.kind == 1) {
            ((ProjectorApi) this.owner).handler.post(new ConnectionFailedNotifier(this, error));
        }
    }

    public final void onConnectionLost() {
        if (this.kind == 1) {
            ((ProjectorApi) this.owner).handler.post(new DisconnectNotifier(this));
            return;
        }
        remote().state = MediaPlayerApi.State.STOPPED;
    }
}
