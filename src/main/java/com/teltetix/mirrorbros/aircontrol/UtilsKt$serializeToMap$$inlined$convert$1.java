/*
 * Gson TypeToken for Map<String, ? extends Object>; serializeToMap decodes through its type.
 */
package com.teltetix.mirrorbros.aircontrol;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class UtilsKt$serializeToMap$$inlined$convert$1 extends TypeToken<Map<String, ? extends Object>> {
}
