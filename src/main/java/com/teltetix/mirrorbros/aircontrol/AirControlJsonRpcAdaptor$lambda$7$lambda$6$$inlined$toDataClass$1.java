/*
 * Gson type token that captures Settings as the target type for JSON conversion.
 */
package com.teltetix.mirrorbros.aircontrol;

import com.google.gson.reflect.TypeToken;

public final class AirControlJsonRpcAdaptor$lambda$7$lambda$6$$inlined$toDataClass$1 extends TypeToken<Settings> {
    public AirControlJsonRpcAdaptor$lambda$7$lambda$6$$inlined$toDataClass$1() {
    }
}
