package app.air;

import com.teltetix.mirrorbros.aircontrol.AirController;

/** Holds the AirControl server (AirController) that a session reports resolution changes to; null when none runs. */
public final class AirHolder {
    public AirController controller;
}
