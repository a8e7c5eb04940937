/*
 * Holds a reference back to the finder that registers it with the hub.
 */
package dlna.mediaplayer;

public final class FinderListener {
    public final DlnaDeviceFinder finder;

    public FinderListener(DlnaDeviceFinder finder) {
        this.finder = finder;
    }
}
