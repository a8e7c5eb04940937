/*
 * Empty Gson TypeToken subclass that captures Object as its type argument.
 */
package com.teltetix.mirrorbros.aircontrol;

import com.google.gson.reflect.TypeToken;

public final class UtilsKt$toDataClass$$inlined$convert$1 extends TypeToken<Object> {
}
