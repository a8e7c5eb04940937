/*
 * Holds one shared instance, INSTANCE, of a ValueTransformer that declares no members of its own.
 */
package com.teltetix.mirrorbros.aircontrol;

import support.ValueTransformer;

import org.jetbrains.annotations.NotNull;

public final class AirControlSettingsValueTransformer implements ValueTransformer {
    @NotNull
    public static final AirControlSettingsValueTransformer INSTANCE = new AirControlSettingsValueTransformer();
}
