package app.guard;

/**
 * Held while one serial task runs and released after it, even when it throws (TaskDispatcher
 * opcode 13, a library-shaped branch whose library is not identified).
 */
public interface Guard {
    void release();
}
