package tasks;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import app.projector.ProjectorManager;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends one JSON-RPC text to a projector, framed (ProjectorManager.frame) on the TCP connection to its
 * message port, which is opened on first use; a failed send drops the connection and is reported. The
 * session id the caller names (6 unless given) has no place in that framing and is kept here only.
 */
public final class SendRequestTask implements Runnable {
    public final Falcon$ProjectorInfo projectorInfo;
    public final int sessionId;
    public final String data;

    public SendRequestTask(Falcon$ProjectorInfo projectorInfo, int sessionId, String data) {
        this.projectorInfo = projectorInfo;
        this.sessionId = sessionId;
        this.data = data;
    }

    @Override
    public final void run() {
        ProjectorManager manager = ProjectorManager.getInstance();
        try {
            OutputStream out = manager.open(this.projectorInfo).getOutputStream();
            synchronized (out) {
                out.write(ProjectorManager.frame(this.data));
                out.flush();
            }
        } catch (IOException e) {
            ProjectorManager.dropConnection(manager, this.projectorInfo.address);
            ProjectorManager.reportSendError(manager, this.projectorInfo.address, e);
        }
    }
}
