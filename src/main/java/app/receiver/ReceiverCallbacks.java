package app.receiver;

/**
 * Callbacks that a ReceiverContext hands events, messages and errors to, on the thread that
 * TaskDispatcher opcodes 16 to 18 are posted to (library-shaped branches whose library is not
 * identified).
 */
public interface ReceiverCallbacks {
    void onEvent(ReceiverEvent event);

    void onMessage(String message);

    void onError(IllegalStateException error);
}
