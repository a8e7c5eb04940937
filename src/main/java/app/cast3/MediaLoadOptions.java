/*
 * Mutable bag of load parameters that LoadMediaOperation fills field by field and passes to the
 * channel's load call.
 */
package app.cast3;

import org.json.JSONObject;

public final class MediaLoadOptions {
    public boolean autoplay;
    public long[] activeTrackIds;
    public JSONObject customData;
    public double playbackRate;
    public long playPosition;
    public String contentType;
    public String contentUrl;
}
