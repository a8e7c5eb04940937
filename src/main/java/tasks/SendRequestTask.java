package tasks;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import app.projector.ProjectorManager;

import java.io.IOException;

/**
 * Sends one request text (UTF-8) to a projector's port, through ProjectorManager's socket; a failed
 * send drops the projector's connection and is reported.
 */
public final class SendRequestTask implements Runnable {
    public final Falcon$ProjectorInfo projectorInfo;
    public final int port;
    public final String data;

    public SendRequestTask(Falcon$ProjectorInfo projectorInfo, int port, String data) {
        this.projectorInfo = projectorInfo;
        this.port = port;
        this.data = data;
    }

    @Override
    public final void run() {
        ProjectorManager manager = ProjectorManager.getInstance();
        try {
            manager.send(this.projectorInfo.address, this.port, this.data.getBytes("UTF-8"));
        } catch (IOException e) {
            ProjectorManager.dropConnection(manager, this.projectorInfo.address);
            ProjectorManager.reportSendError(manager, this.projectorInfo.address, e);
        }
    }
}
