package app.receiver;

/** An event passed to ReceiverCallbacks.onEvent (TaskDispatcher opcode 16). */
public class ReceiverEvent {
}
