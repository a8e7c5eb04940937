package app.control2;

/**
 * Parent of a ChildSessionManager (an AirPlay session that owns child video sessions by appId):
 * told when the last child session has been removed.
 */
public interface PlayerCallbacks {
    void onAllChildSessionsEnded();
}
