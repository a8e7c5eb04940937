package app.control2;

/**
 * The protocol a sender's session arrived over; value is its name on the wire, in broadcasts and in analytics.
 */
public enum Protocol {
    AirPlay("airplay"),
    Chromecast("chromecast"),
    DLNA("dlna"),
    EZDisplay("ezdisplay"),
    Miracast("miracast"),
    YouTubeCast("youtubecast"),
    Unknown("unknown");

    public final String value;

    Protocol(String value) {
        this.value = value;
    }
}
