// Stand-in for the unit value (Kotlin's "no result") that the kotlinx.coroutines fragments name
// a.v.
package a;

public final class v {
    /** The one unit value. */
    public static final v a = new v();

    private v() {
    }
}
