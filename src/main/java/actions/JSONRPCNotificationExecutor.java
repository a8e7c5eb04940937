package actions;

import app.remote.ProjectorRemote;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import tasks.SendRequestTask;

/**
 * Sends one JSON-RPC text on the thread that runs it. Kind 24: from a ProjectorRemote, to its
 * projector (session 6, as ProjectorApi.sendJSONRPC without one). The flag is kept for the callers that pass it; kind 24 does not use it.
 */
public final class JSONRPCNotificationExecutor implements Runnable {
    public final int kind;
    public final Object owner;
    public final String text;
    public final boolean flag;

    public JSONRPCNotificationExecutor(int kind, Object owner, String text, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
        this.flag = flag;
    }

    @Override
    public final void run() {
        Falcon$ProjectorInfo info = ((ProjectorRemote) this.owner).projectorInfo;
        new SendRequestTask(info, 6, this.text).run();
    }
}
