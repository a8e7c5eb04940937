package app.options;

/**
 * Options a remote-control session (remotecontrol2.ControlUnit) is created with. The session keeps
 * them; none is read yet.
 */
public final class ControlOptions {
}
