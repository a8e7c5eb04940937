/*
 * Session whose active state callers can read and change.
 */
package com.teltetix.mirrorbros.aircontrol;

public interface AirControllableSession {
    boolean isActive();

    void setActive(boolean active);
}
