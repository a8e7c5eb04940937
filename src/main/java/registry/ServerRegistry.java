package registry;

import server.ServerState;

/** The running Cast receiver, which the engine's callbacks (e.e.e.e.e.i) reach; null while it doesn't run. */
public final class ServerRegistry {
    public static volatile ServerState instance;

    private ServerRegistry() {
    }
}
