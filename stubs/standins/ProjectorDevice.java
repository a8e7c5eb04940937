package standins;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for an EZ projector on this machine (a device nothing here plays): it answers the sender
 * kit's discovery probe "0:3" on UDP 63630 with "0:4:name:model:port", giving the name and model it
 * was started with, and prints each other datagram it is sent.
 */
public final class ProjectorDevice {
    public static final int CONTROL_PORT = 63630;

    private final String name;
    private final String model;
    private DatagramSocket control;

    public ProjectorDevice(String name, String model) {
        this.name = name;
        this.model = model;
    }

    public void start() throws SocketException {
        control = new DatagramSocket(null);
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(CONTROL_PORT));
        new Thread(this::answer, "ProjectorDevice").start();
    }

    private void answer() {
        byte[] buffer = new byte[2048];
        while (!control.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                control.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                if (text.equals("0:3")) {
                    byte[] reply = ("0:4:" + name + ":" + model + ":" + CONTROL_PORT).getBytes(StandardCharsets.UTF_8);
                    control.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } else {
                    System.out.println("== Projector stand-in: " + text + " from " + packet.getSocketAddress());
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    public void stop() {
        control.close();
    }
}
