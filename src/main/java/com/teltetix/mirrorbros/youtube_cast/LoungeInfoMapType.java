/*
 * Type token that lets Gson deserialize JSON into a Map with String keys.
 */
package com.teltetix.mirrorbros.youtube_cast;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class LoungeInfoMapType extends TypeToken<Map<String, ? extends Object>> {
}
