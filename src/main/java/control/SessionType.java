package control;

/** The kind of an AirPlay receiver session that ends: a video (URL) session, AirTunes audio or screen mirroring. */
public enum SessionType {
    VIDEO,
    AUDIO,
    MIRROR
}
