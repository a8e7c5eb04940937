package text;

import java.util.Map;

// String-building helpers that the compiler outlined from call sites (StringBuilder appends and
// small map fills). One class for all the names it was recovered under (text., app.text.,
// format., app.common.TextFormat).
public final class TextFormat {
    private TextFormat() {
    }

    // Appends both parts to the builder and returns its whole text.
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        return concat(builder, first, second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String withPrefix(String prefix, String text) {
        return prefix + text;
    }

    // A builder that already holds both parts, for further appends.
    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    // Puts firstKey -> firstValue and secondKey -> secondValue.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void putFields(int firstValue, Map map, String firstKey, int secondValue, String secondKey) {
        map.put(firstKey, Integer.valueOf(firstValue));
        map.put(secondKey, Integer.valueOf(secondValue));
    }

    public static void putIntPair(int firstValue, Map map, String firstKey, int secondValue, String secondKey) {
        putFields(firstValue, map, firstKey, secondValue, secondKey);
    }
}
