/*
 * Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext (not served): writes a value as
 * JSON (maps as objects, collections and arrays as arrays, numbers, booleans, and anything else as
 * its string); registered encoders are not consulted.
 */
package com.google.firebase.encoders.json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class JsonValueObjectEncoderContext {
    public final JsonWriter jsonWriter;
    private final boolean ignoreNullValues;

    /**
     * The encoder maps and fallbackEncoder are ignored in this stub; the real context looks each
     * value's class up in them before writing.
     */
    public JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, Object> objectEncoders, Map<Class<?>, Object> valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonValueObjectEncoderContext encode(Object value) throws IOException {
        if (value == null) {
            this.jsonWriter.nullValue();
        } else if (value instanceof Number) {
            this.jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            this.jsonWriter.value((Boolean) value);
        } else if (value instanceof Map) {
            this.jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() == null && this.ignoreNullValues) {
                    continue;
                }
                this.jsonWriter.name(String.valueOf(entry.getKey()));
                encode(entry.getValue());
            }
            this.jsonWriter.endObject();
        } else if (value instanceof Collection) {
            this.jsonWriter.beginArray();
            for (Object item : (Collection<?>) value) {
                encode(item);
            }
            this.jsonWriter.endArray();
        } else if (value.getClass().isArray()) {
            this.jsonWriter.beginArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                encode(Array.get(value, i));
            }
            this.jsonWriter.endArray();
        } else {
            // Other types become their string here, whereas the real class passes them to a
            // registered or fallback encoder, whose default throws EncodingException.
            this.jsonWriter.value(String.valueOf(value));
        }
        return this;
    }

    public void close() throws IOException {
        this.jsonWriter.flush();
    }
}
