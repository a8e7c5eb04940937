package app.parcel;

import app.remotecontrol2.SendHeaderTask;
import app.session.StreamClient;

/**
 * Sends a 32-byte command header with four values to a Wi-Fi display sender (SwitchLambda 5 tells
 * each sender its slot after a layout change). It writes on the client's thread like
 * SendHeaderTask, which does the writing.
 */
public final class ParcelRunnable implements Runnable {
    public final StreamClient client;
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;

    public ParcelRunnable(StreamClient client, int first, int second, int third, int fourth) {
        this.client = client;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void run() {
        new SendHeaderTask(client, first, second, third, fourth).run();
    }
}
