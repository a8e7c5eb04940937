/*
 * Stand-in for firebase-encoders-json's JsonDataEncoderBuilder (not served): its encoder tables and
 * options, read by the JSON encoder.
 */
package com.google.firebase.encoders.json;

import java.util.HashMap;
import java.util.Map;

public final class JsonDataEncoderBuilder {
    public final Map<Class<?>, Object> objectEncoders = new HashMap<>();
    public final Map<Class<?>, Object> valueEncoders = new HashMap<>();
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
