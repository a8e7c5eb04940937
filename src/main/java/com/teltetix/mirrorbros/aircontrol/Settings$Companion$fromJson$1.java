/*
 * Gson type token that captures Settings as a target type.
 */
package com.teltetix.mirrorbros.aircontrol;

import com.google.gson.reflect.TypeToken;

public final class Settings$Companion$fromJson$1 extends TypeToken<Settings> {
    public Settings$Companion$fromJson$1() {
    }
}
