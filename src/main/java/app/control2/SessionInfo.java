package app.control2;

/**
 * A child session of an AirPlay connection, as ChildSessionManager holds them by appId: the
 * mirror session (AirPlaySession, key "mirror") or a video session (AirplayVideoSession).
 */
public interface SessionInfo {
}
