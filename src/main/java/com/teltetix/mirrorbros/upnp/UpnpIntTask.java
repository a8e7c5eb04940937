/*
 * Runnable that passes a string value to one UpnpTxSession when run, updating either its artist
 * view or its title view.
 */
package com.teltetix.mirrorbros.upnp;

public final class UpnpIntTask implements Runnable {
    public final int kind;
    public final UpnpTxSession owner;
    public final String value;

    public UpnpIntTask(UpnpTxSession owner, String value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        // kind selects which view gets updated
        switch (this.kind) {
            case 0:
                UpnpTxSession.updateArtistView(this.owner, this.value);
                return;
            // Every kind other than 0, including negative values, updates the title view.
            default:
                UpnpTxSession.updateTitleView(this.owner, this.value);
                return;
        }
    }
}
