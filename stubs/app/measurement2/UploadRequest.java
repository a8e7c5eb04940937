/*
 * Stand-in for play-services-measurement's internal network client (zzgb; the library is not
 * served): gzip, response reading, logger and scheduler of an upload.
 */
package app.measurement2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public final class UploadRequest {
    public Object host = new AppMeasurementHost();
    private final MeasurementLogger logger = new MeasurementLogger();
    private final Utils utils = new Utils();

    public Utils getUtils() {
        return this.utils;
    }

    public MeasurementLogger getLogger() {
        return this.logger;
    }

    public MeasurementScheduler getScheduler() {
        return ((AppMeasurementHost) this.host).scheduler;
    }

    public static byte[] readResponse(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Compression helper. */
    public static final class Utils {
        public byte[] gzip(byte[] data) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(data);
            }
            return out.toByteArray();
        }
    }
}
