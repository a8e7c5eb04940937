package connection;

/**
 * Constants of the pairing connection.
 */
public final class PairingConstants {
    /** The transport name of USB pairing. */
    public static final String usbProtocol = "usb";

    private PairingConstants() {
    }
}
