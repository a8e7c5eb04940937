/*
 * Keeps one shared Gson instance and converts any object to a string-keyed map by writing it to
 * JSON and parsing that JSON back.
 */
package com.teltetix.mirrorbros.aircontrol;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class UtilsKt {

    @NotNull
    private static final Gson gson = new Gson();

    @NotNull
    public static final Gson getGson() {
        return gson;
    }

    public static final Map serializeToMap(Object $this$serializeToMap) {
        Gson gson = UtilsKt.gson;
        // The round trip through JSON changes value types. Gson reads untyped numbers back as
        // Double, so an int field holding 5 comes out as 5.0.
        return (Map) gson.fromJson(gson.toJson($this$serializeToMap), new UtilsKt$serializeToMap$$inlined$convert$1().getType());
    }
}
