package app.cast;

import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;

/**
 * Client session with an AndroidRx receiver. Requests go as JSON-RPC over HTTP (client, ids from
 * requestCount); the handshake reply names a TCP port, on which socket carries packets: a 2-byte
 * type, a 4-byte length, then the payload. key and iv (random per session) encrypt the greeting.
 * lock guards socket replacement and packet writes.
 */
public final class SocketSession {
    public final Object lock = new Object();
    public final InetAddress host;
    public final byte[] key = new byte[16];
    public final byte[] iv = new byte[16];
    public JSONRPC2Session client;
    public Socket socket;
    public int requestCount;
    // UDP side (TaskThread type 2): the local datagram socket, its port, and its sender thread.
    public java.net.DatagramSocket datagramSocket;
    public int localPort;
    public app.net.DatagramSender sender;

    public SocketSession(InetAddress host, int port) throws MalformedURLException {
        this.host = host;
        SecureRandom random = new SecureRandom();
        random.nextBytes(this.key);
        random.nextBytes(this.iv);
        this.client = new JSONRPC2Session(new URL("http", host.getHostAddress(), port, "/"));
    }

    public final void sendPacket(short type, byte[] payload) throws IOException {
        synchronized (this.lock) {
            DataOutputStream out = new DataOutputStream(this.socket.getOutputStream());
            out.writeShort(type);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }
    }

    /** Ends the session: no further requests, and the packet socket is closed. */
    public final void disconnect() {
        this.client = null;
        close();
    }

    /** Closes the packet socket, if one is open. */
    public final void close() {
        synchronized (this.lock) {
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.socket = null;
            }
        }
    }
}
