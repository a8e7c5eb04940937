/*
 * Has no members; both constructors end in the private empty constructor.
 */
package com.teltetix.mirrorbros.upnp;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpnpStatics {

    public UpnpStatics(DefaultConstructorMarker marker) {
        this();
    }

    private UpnpStatics() {
    }
}
