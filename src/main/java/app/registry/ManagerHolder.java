package app.registry;

import app.manager.AirplayManager;

/**
 * Holds the AirplayManager of the running AirPlay receiver, for code that is reached from the
 * receiver engine without a reference to it.
 */
public final class ManagerHolder {
    public static volatile AirplayManager INSTANCE;

    private ManagerHolder() {
    }
}
