package media;

import com.koushikdutta.async.http.body.StringBody;

/**
 * A request body read whole, whose subclass names its content type; code tells the formats apart.
 */
public abstract class MediaFormat extends StringBody {
    public final int code;

    public MediaFormat(int code) {
        this.code = code;
    }
}
