// Stand-in for the system lookups that the kotlinx.coroutines fragments name kotlinx.coroutines.a.m
// (called by s).
package kotlinx.coroutines.a;

public final class m {
    /** The number of processors available to the JVM. */
    public static int a() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The system property, or null when it is absent or may not be read. */
    public static String a(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }
}
