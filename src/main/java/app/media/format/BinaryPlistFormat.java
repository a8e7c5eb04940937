/*
 * A MediaFormat reporting the binary property-list content type; its code goes to MediaFormat.
 */
package app.media.format;

import media.MediaFormat;

public final class BinaryPlistFormat extends MediaFormat {
    public BinaryPlistFormat(int code) {
        super(code);
    }

    @Override
    public final String getContentType() {
        return "application/x-apple-binary-plist";
    }
}
