/*
 * Stand-in for play-services-measurement's internal upload-result task (zzgc; the library is not
 * served): hands the result to the callback.
 */
package app.measurement2;

import java.util.List;
import java.util.Map;

public final class UploadResult implements Runnable {
    private final String appId;
    private final UploadCallback callback;
    private final int status;
    private final Throwable error;
    private final byte[] response;
    private final Map<String, List<String>> headers;

    public UploadResult(String appId, UploadCallback callback, int status, Throwable error, byte[] response, Map<String, List<String>> headers) {
        this.appId = appId;
        this.callback = callback;
        this.status = status;
        this.error = error;
        this.response = response;
        this.headers = headers;
    }

    @Override
    public void run() {
        this.callback.onUploadResult(this.appId, this.status, this.error, this.response, this.headers);
    }
}
