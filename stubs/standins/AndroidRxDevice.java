package standins;

import com.sun.net.httpserver.HttpServer;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an AndroidRx receiver on this machine (the project's own receivers speak other protocols on their
 * ports): its JSON-RPC endpoint takes HTTP POSTs of JSON-RPC 2.0 requests on a port of its own. It answers
 * "handshake" with its stream's connection type, port and its version ({"connection-type": "tcp", "tcp-port": N,
 * "version": V}, V as it was started with), and any other request with a response whose result is the request's
 * params. On the stream port it reads packets (a 2-byte type, a 4-byte length, the payload) until the sender
 * closes. It prints each request and packet, and keeps them in received ("method params", "packet type size").
 */
public final class AndroidRxDevice {
    private final String version;
    private HttpServer rpc;
    private ServerSocket stream;
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public AndroidRxDevice(String version) {
        this.version = version;
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        stream = new ServerSocket(0, 0, loopback);
        new Thread(this::accept, "AndroidRxDeviceStream").start();
        rpc = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        rpc.createContext("/", exchange -> {
            byte[] answer;
            try {
                JSONRPC2Request request = JSONRPC2Request.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Map<String, Object> params = request.getNamedParams() != null ? request.getNamedParams() : new HashMap<>();
                log(request.getMethod() + " " + params);
                Object result = params;
                if (request.getMethod().equals("handshake")) {
                    result = Map.of("connection-type", "tcp", "tcp-port", stream.getLocalPort(), "version", version);
                }
                answer = new JSONRPC2Response(result, request.getID()).toString().getBytes(StandardCharsets.UTF_8);
                System.out.println("== AndroidRx stand-in: answer " + new String(answer, StandardCharsets.UTF_8));
            } catch (JSONRPC2ParseException e) {
                answer = new byte[0];
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer.length == 0 ? 400 : 200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        rpc.start();
    }

    /** The port of its JSON-RPC endpoint (what a Bonjour record of it would give). */
    public int port() {
        return rpc.getAddress().getPort();
    }

    private void log(String line) {
        System.out.println("== AndroidRx stand-in: " + line);
        received.add(line);
    }

    private void accept() {
        while (!stream.isClosed()) {
            try (Socket connection = stream.accept()) {
                log("stream from " + connection.getRemoteSocketAddress());
                DataInputStream in = new DataInputStream(connection.getInputStream());
                while (true) {
                    short type = in.readShort();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    log("packet " + type + " " + payload.length);
                }
            } catch (IOException e) {
                if (!stream.isClosed()) {
                    log("stream closed");
                }
            }
        }
    }

    public void stop() throws IOException {
        rpc.stop(0);
        stream.close();
    }
}
