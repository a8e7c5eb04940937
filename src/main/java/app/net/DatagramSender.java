package app.net;

import app.callbacks.PacketCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the packets queued with send() on socket, in order, on its own thread until closed. A
 * failed send goes to callback and the next packet is tried.
 */
public final class DatagramSender extends Thread {
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    public volatile boolean closed;
    public DatagramSocket socket;
    public PacketCallback callback;

    public DatagramSender() {
        super("DatagramSender");
    }

    public final void send(DatagramPacket packet) {
        this.queue.offer(packet);
    }

    public final void close() {
        this.closed = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!this.closed) {
            DatagramPacket packet;
            try {
                packet = (DatagramPacket) this.queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                this.socket.send(packet);
            } catch (IOException e) {
                if (this.callback != null) {
                    this.callback.onSendFailed(packet, e);
                }
            }
        }
    }
}
