/*
 * Stand-in for the vendor's remote services, run on this machine for runs and tests; the app reaches it through the
 * setting app.support.ServerSetting. It answers the paths the app calls:
 * - /view/updatejs.php, the extractor-script update: no script is published here, so it answers 404;
 * - /api/device_home/vendorvalidation, the device authorization (a licence server): it always refuses.
 */
package standins;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

public final class VendorServer extends NanoHTTPD {
    public VendorServer() {
        super("127.0.0.1", 0);
    }

    /** Starts the server on a free port of this machine and returns its base URL. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        switch (session.getUri()) {
            case "/api/device_home/vendorvalidation":
                return newFixedLengthResponse(Response.Status.FORBIDDEN, "application/json", "{\"authorized\":false}");
            case "/view/updatejs.php":
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
    }
}
