/*
 * Device search built on a DeviceFinder whose search override accepts a type but starts no lookup.
 */
package app.cast;

import com.teltetix.androidkit.mitenor.DeviceFinder;
import discovery.DeviceSearch;

public final class MiteNorDeviceSearch extends DeviceSearch {
    public MiteNorDeviceSearch(DeviceFinder deviceFinder) {
        super(deviceFinder);
    }

    // Intentionally does nothing.
    @Override
    public final void search(String type) {
    }
}
