/*
 * Stand-in for the DIAL server library's delegate (the library isn't served): what DialServer asks the app.
 */
package sellelor;

public interface DialDelegate {
    /** Whether a remote is connected to the app, so that the app's resource reports it running. */
    boolean isConnected();

    /** A remote launched the app with a pairing code (the body's pairingCode) for the app to register. */
    void requestToRegisterParingCode(String pairingCode);

    /** A remote stopped the app (DELETE of its run resource). */
    void remoteDisconnected();
}
