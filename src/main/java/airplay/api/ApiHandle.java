/*
 * Holds one API in a session's listener list; with no equals override, contains and remove match
 * it by identity.
 */
package airplay.api;

public final class ApiHandle {
    public final BaseAirPlayApi api;

    public ApiHandle(BaseAirPlayApi api) {
        this.api = api;
    }
}
