/*
 * Stand-in for play-services-measurement's bundle receiver callback (the library is not served):
 * receives the bytes of a bundled event.
 */
package com.google.android.gms.internal.measurement;

public interface T_2 {
    void onBundle(byte[] data);
}
