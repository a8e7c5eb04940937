package globals;

import app.session.SessionTable;

/**
 * Process-wide registry of the Cast receiver: the session table of the running receiver.
 */
public final class GlobalRegistry {
    public static volatile SessionTable sessionTable;

    private GlobalRegistry() {
    }
}
