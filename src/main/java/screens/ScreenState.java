package screens;

/**
 * Base of the UI state machine's states (HomeState, MirrorStartEvent, StartEvent, OrientationEvent,
 * NetworkUpEvent, NetworkDownEvent, ResumeEvent, BaseNetworkEvent).
 */
public abstract class ScreenState {
}
