package standins;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for an EZ projector on this machine (a device nothing here plays): it answers the sender
 * kit's discovery probe "0:3" on UDP 63630 with "0:4:name:model:port", giving the name and model it
 * was started with, and prints each other datagram it is sent (the keys, "1:code" and "10:code"). On TCP 63630,
 * its message port, it reads messages framed as a 4-byte little-endian length and UTF-8 text, prints each, and
 * answers each JSON-RPC request, in the same framing, with a response whose result is the request's params.
 */
public final class ProjectorDevice {
    public static final int CONTROL_PORT = 63630;

    private final String name;
    private final String model;
    private DatagramSocket control;
    private ServerSocket messages;
    /** What it was sent besides the probes: each datagram's text and each message, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public ProjectorDevice(String name, String model) {
        this.name = name;
        this.model = model;
    }

    public void start() throws IOException {
        control = new DatagramSocket(null);
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(CONTROL_PORT));
        new Thread(this::answer, "ProjectorDevice").start();
        messages = new ServerSocket();
        messages.setReuseAddress(true);
        messages.bind(new InetSocketAddress(CONTROL_PORT));
        new Thread(this::accept, "ProjectorDeviceMessages").start();
    }

    private void accept() {
        while (!messages.isClosed()) {
            try {
                Socket connection = messages.accept();
                new Thread(() -> serve(connection), "ProjectorDeviceConnection").start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket connection) {
        System.out.println("== Projector stand-in: connection from " + connection.getRemoteSocketAddress());
        try (Socket open = connection) {
            DataInputStream in = new DataInputStream(open.getInputStream());
            OutputStream out = open.getOutputStream();
            byte[] header = new byte[4];
            while (true) {
                in.readFully(header);
                byte[] text = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                in.readFully(text);
                String message = new String(text, StandardCharsets.UTF_8);
                System.out.println("== Projector stand-in: message " + message);
                received.add(message);
                JSONRPC2Message parsed = JSONRPC2Message.parse(message);
                if (parsed instanceof JSONRPC2Request) {
                    JSONRPC2Request request = (JSONRPC2Request) parsed;
                    byte[] answer = new JSONRPC2Response(request.getNamedParams() != null ? request.getNamedParams() : request.getPositionalParams(), request.getID()).toString().getBytes(StandardCharsets.UTF_8);
                    out.write(ByteBuffer.allocate(4 + answer.length).order(ByteOrder.LITTLE_ENDIAN).putInt(answer.length).put(answer).array());
                    out.flush();
                }
            }
        } catch (IOException | JSONRPC2ParseException e) {
            System.out.println("== Projector stand-in: connection closed (" + e + ")");
        }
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
                    received.add(text);
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    public void stop() throws IOException {
        control.close();
        messages.close();
    }
}
