/*
 * Stand-in for the DIAL server library (the library isn't served): a small working DIAL server on this machine.
 * SSDP: it answers an M-SEARCH for the DIAL service (or ssdp:all) on 239.255.255.250:1900 with the location of its
 * device description. HTTP (port DEFAULT_PORT): the device description (GET /dd.xml, with the Application-URL
 * header), and the one app it serves, GET /apps/YouTube (state running while the delegate is connected), POST
 * /apps/YouTube (a launch; a body pairingCode=... goes to the delegate) and DELETE /apps/YouTube/run.
 */
package sellelor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class DialServer extends NanoHTTPD {
    public static final int DEFAULT_PORT = 56790;
    public static final String SERVICE_TYPE = "urn:dial-multiscreen-org:service:dial:1";
    private static final String APP = "/apps/YouTube";

    private final String friendlyName;
    private final String uuid;
    private final DialDelegate delegate;
    private MulticastSocket ssdp;

    public DialServer(String friendlyName, String uuid, DialDelegate delegate) {
        super(DEFAULT_PORT);
        this.friendlyName = friendlyName;
        this.uuid = uuid;
        this.delegate = delegate;
    }

    /** Starts the HTTP server and the SSDP responder. */
    public void begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        MulticastSocket socket = new MulticastSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(1900));
        InetSocketAddress group = new InetSocketAddress("239.255.255.250", 1900);
        for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            try {
                // it serves this machine: searches on its loopback interface
                if (iface.isUp() && iface.isLoopback()) {
                    socket.joinGroup(group, iface);
                }
            } catch (IOException e) {
                // an interface without multicast: not served
            }
        }
        ssdp = socket;
        Thread thread = new Thread(this::answerSearches, "DialServer-SSDP");
        thread.setDaemon(true);
        thread.start();
    }

    public void end() {
        stop();
        if (ssdp != null) {
            ssdp.close();
        }
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String request = new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII);
                if (!request.startsWith("M-SEARCH") || !(request.contains(SERVICE_TYPE) || request.contains("ssdp:all"))) {
                    continue;
                }
                try (DatagramSocket reply = new DatagramSocket()) {
                    // The address this machine reaches the searcher from is the one the description is at.
                    reply.connect(packet.getSocketAddress());
                    String host = reply.getLocalAddress().getHostAddress();
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://" + host + ":"
                            + getListeningPort() + "/dd.xml\r\nSERVER: Linux/1 UPnP/1.1 DialServer/1\r\nST: " + SERVICE_TYPE
                            + "\r\nUSN: uuid:" + uuid + "::" + SERVICE_TYPE + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                    reply.send(new DatagramPacket(answer, answer.length));
                }
            } catch (IOException e) {
                // closed, or a searcher that can't be answered
            }
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String host = session.getHeaders().getOrDefault("host", "127.0.0.1:" + getListeningPort());
        String uri = session.getUri();
        Method method = session.getMethod();
        if (uri.equals("/dd.xml") && method == Method.GET) {
            Response response = newFixedLengthResponse(Response.Status.OK, "text/xml", "<?xml version=\"1.0\"?>"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                    + "<device><deviceType>urn:dial-multiscreen-org:device:dial:1</deviceType><friendlyName>" + friendlyName
                    + "</friendlyName><UDN>uuid:" + uuid + "</UDN></device></root>");
            response.addHeader("Application-URL", "http://" + host + "/apps/");
            return response;
        }
        if (uri.equals(APP) && method == Method.GET) {
            String state = delegate.isConnected() ? "running" : "stopped";
            return newFixedLengthResponse(Response.Status.OK, "text/xml", "<?xml version=\"1.0\"?>"
                    + "<service xmlns=\"urn:dial-multiscreen-org:schemas:dial\" dialVer=\"1.7\"><name>YouTube</name>"
                    + "<options allowStop=\"true\"/><state>" + state + "</state>"
                    + (state.equals("running") ? "<link rel=\"run\" href=\"run\"/>" : "") + "</service>");
        }
        if (uri.equals(APP) && method == Method.POST) {
            Map<String, String> files = new HashMap<>();
            try {
                session.parseBody(files);
            } catch (IOException | ResponseException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.toString());
            }
            // A form body is parsed into the parameters; another type of body (DIAL's text/plain) is read here.
            List<String> code = session.getParameters().get("pairingCode");
            String pairingCode = code != null && !code.isEmpty() ? code.get(0) : null;
            String body = files.get("postData");
            if (pairingCode == null && body != null) {
                pairingCode = decodePercent(body.replaceFirst("(?s)^(?:.*&)?pairingCode=([^&]*).*$|^.*$", "$1"));
            }
            if (pairingCode != null && !pairingCode.isEmpty()) {
                delegate.requestToRegisterParingCode(pairingCode);
            }
            Response response = newFixedLengthResponse(Response.Status.CREATED, "text/plain", "");
            response.addHeader("Location", "http://" + host + APP + "/run");
            return response;
        }
        if (uri.equals(APP + "/run") && method == Method.DELETE) {
            delegate.remoteDisconnected();
            return newFixedLengthResponse(Response.Status.OK, "text/plain", "");
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }
}
