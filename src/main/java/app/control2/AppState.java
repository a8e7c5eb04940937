package app.control2;

/**
 * Base of the events sent to MainActivity's state machine (ScanningState, ConnectingState, ...).
 */
public abstract class AppState {
}
