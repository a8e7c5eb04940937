/*
 * Holds the ExoVideoSession into which ProgressUpdater writes polled values.
 */
package app.video.session;

public final class SessionRef {
    public final ExoVideoSession session;

    public SessionRef(ExoVideoSession session) {
        this.session = session;
    }
}
