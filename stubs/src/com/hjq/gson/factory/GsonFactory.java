// Stand-in for GsonFactory (com.hjq.gson.factory, not served): a GsonBuilder whose numbers and
// booleans tolerate the forms servers send instead ("" or "12" for a number, 0/1 or "true" for a
// boolean); what cannot be read becomes the type's default instead of an exception.
package com.hjq.gson.factory;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.function.Function;

public final class GsonFactory {
    private GsonFactory() {
    }

    /**
     * Only numbers and booleans get lenient adapters in this stub. The library also makes strings,
     * collections and objects tolerate JSON of a mismatched type.
     */
    public static GsonBuilder newGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        register(builder, int.class, Integer.class, 0, d -> (int) (double) d);
        register(builder, long.class, Long.class, 0L, d -> (long) (double) d);
        register(builder, float.class, Float.class, 0f, d -> (float) (double) d);
        register(builder, double.class, Double.class, 0d, d -> d);
        TypeAdapter<Boolean> bool = new TypeAdapter<Boolean>() {
            @Override
            public void write(JsonWriter out, Boolean value) throws IOException {
                out.value(value);
            }

            @Override
            public Boolean read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                switch (token) {
                    case BOOLEAN:
                        return in.nextBoolean();
                    case NUMBER:
                        return in.nextDouble() != 0;
                    case STRING:
                        String s = in.nextString().trim();
                        return "true".equalsIgnoreCase(s) || "1".equals(s);
                    case NULL:
                        in.nextNull();
                        return null;
                    default:
                        in.skipValue();
                        return false;
                }
            }
        };
        builder.registerTypeAdapter(boolean.class, bool);
        builder.registerTypeAdapter(Boolean.class, bool);
        return builder;
    }

    private static <T extends Number> void register(GsonBuilder builder, Class<?> primitive, Class<T> boxed, T zero, Function<Double, T> convert) {
        TypeAdapter<T> adapter = new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                out.value(value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                if (token == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                if (token == JsonToken.NUMBER && (boxed == Long.class || boxed == Integer.class)) {
                    String text = in.nextString();
                    try {
                        long value = Long.parseLong(text);
                        return boxed == Long.class ? boxed.cast(value) : boxed.cast((int) value);
                    } catch (NumberFormatException e) {
                        return convert.apply(Double.parseDouble(text));
                    }
                }
                if (token == JsonToken.NUMBER || token == JsonToken.STRING) {
                    String text = in.nextString().trim();
                    try {
                        return text.isEmpty() ? zero : convert.apply(Double.parseDouble(text));
                    } catch (NumberFormatException e) {
                        return zero;
                    }
                }
                if (token == JsonToken.BOOLEAN) {
                    return convert.apply(in.nextBoolean() ? 1d : 0d);
                }
                in.skipValue();
                return zero;
            }
        };
        builder.registerTypeAdapter(primitive, adapter);
        builder.registerTypeAdapter(boxed, adapter);
    }
}
