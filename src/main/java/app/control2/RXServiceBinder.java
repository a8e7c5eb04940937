/*
 * Binder that carries the RXService given to its constructor in a public field.
 */
package app.control2;

import android.os.Binder;

import com.teltetix.mirrorbros.RXService;

public final class RXServiceBinder extends Binder {
    public final RXService service;

    public RXServiceBinder(RXService rXService) {
        this.service = rXService;
    }
}
