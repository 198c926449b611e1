// Stand-in for the typed system-property lookups that the kotlinx.coroutines fragments name
// kotlinx.coroutines.a.ad (called by s). An absent property gives the default; a number outside
// [minValue, maxValue] or a value that is not a number is an error naming the property.
package kotlinx.coroutines.a;

public final class ad {
    public static int a(String name, int defaultValue, int minValue, int maxValue) {
        return (int) a(name, (long) defaultValue, minValue, maxValue);
    }

    /** mask & 4 set means minValue takes its default (1), mask & 8 maxValue (Integer.MAX_VALUE). */
    public static int a(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return a(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }

    public static long a(String name, long defaultValue, long minValue, long maxValue) {
        String text = m.a(name);
        if (text == null) {
            return defaultValue;
        }
        long value;
        try {
            value = Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property " + name + "=" + text + " is not a number");
        }
        if (value < minValue || value > maxValue) {
            throw new IllegalStateException("System property " + name + "=" + value + " is outside " + minValue + ".." + maxValue);
        }
        return value;
    }

    /** mask & 4 set means minValue takes its default (1), mask & 8 maxValue (Long.MAX_VALUE). */
    public static long a(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return a(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
    }

    public static boolean a(String name, boolean defaultValue) {
        String text = m.a(name);
        return text == null ? defaultValue : Boolean.parseBoolean(text);
    }
}
