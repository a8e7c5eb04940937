/*
 * Stand-in for play-services-measurement's internal upload callback (zzfz; the library is not served).
 */
package app.measurement2;

import java.util.List;
import java.util.Map;

public interface UploadCallback {
    void onUploadResult(String appId, int status, Throwable error, byte[] response, Map<String, List<String>> headers);
}
