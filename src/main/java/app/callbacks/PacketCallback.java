package app.callbacks;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Told when a DatagramSender fails to send a packet. kind 18 (TaskThread type 2) logs it.
 */
public final class PacketCallback {
    public final int kind;

    public PacketCallback(int kind) {
        this.kind = kind;
    }

    public final void onSendFailed(DatagramPacket packet, IOException error) {
        Log.w("DatagramSender", "send to " + packet.getSocketAddress() + " failed", error);
    }
}
