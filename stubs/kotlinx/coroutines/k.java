// Stand-in for the job factory that the kotlinx.coroutines fragments name k (called by pq).
package kotlinx.coroutines;

public final class k {
    /** A new job under the given parent (null for none). */
    public static c a(xi parent) {
        return new c(parent, null);
    }

    /** As above; mask & 1 set means the parent takes its default, null. */
    public static c a(xi parent, int mask, Object marker) {
        return a((mask & 1) != 0 ? null : parent);
    }
}
