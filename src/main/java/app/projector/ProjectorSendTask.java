/*
 * Sends one UDP command to a projector's control port as the UTF-8 text "first:second". On an
 * IOException, the shared ProjectorManager drops the connection for that address and then reports
 * the error, in that order. With notifyWhenDone set, the finally block wakes one thread waiting on
 * the projector info whether the send worked or failed.
 */
package app.projector;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import config.AppConstants;

public final class ProjectorSendTask implements Runnable {
    public final Falcon$ProjectorInfo projectorInfo;
    public final int first;
    public final int second;
    public final boolean viaManager;
    public final boolean notifyWhenDone;

    public ProjectorSendTask(Falcon$ProjectorInfo falcon$ProjectorInfo, int i, int i2, boolean z) {
        this.projectorInfo = falcon$ProjectorInfo;
        this.first = i;
        this.second = i2;
        // Always true from this constructor, whatever is passed, so run sends through the shared
        // ProjectorManager.
        this.viaManager = true;
        this.notifyWhenDone = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            try {
                int i = AppConstants.logLevel;
                // For example, first 3 and second 1 give the text "3:1", which is sent as three
                // bytes.
                String str = this.first + ":" + this.second;
                byte[] bytes = str.getBytes("UTF-8");
                if (this.viaManager) {
                    ProjectorManager o = ProjectorManager.getInstance();
                    Falcon$ProjectorInfo falcon$ProjectorInfo = this.projectorInfo;
                    o.send(falcon$ProjectorInfo.address, falcon$ProjectorInfo.controlPort, bytes);
                } else {
                    this.projectorInfo.getClass();
                    Falcon$ProjectorInfo falcon$ProjectorInfo2 = this.projectorInfo;
                    new DatagramSocket().send(new DatagramPacket(bytes, bytes.length, falcon$ProjectorInfo2.address, falcon$ProjectorInfo2.controlPort));
                }
            } catch (IOException e) {
                // The connection is dropped before the error is reported, so anything reacting to
                // the report sees it already gone.
                ProjectorManager.dropConnection(ProjectorManager.getInstance(), this.projectorInfo.address);
                ProjectorManager.reportSendError(ProjectorManager.getInstance(), this.projectorInfo.address, e);
            }
        } finally {
            // release a caller waiting on the projector info
            if (this.notifyWhenDone) {
                // The waiter must hold the same projectorInfo monitor and call wait on it. notify
                // wakes only one such thread.
                synchronized (this.projectorInfo) {
                    this.projectorInfo.notify();
                }
            }
        }
    }
}
