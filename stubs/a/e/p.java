// Stand-in for the continuation type that the kotlinx.coroutines fragments name a.e.p: what a
// launched block gets besides its scope.
package a.e;

public interface p<T> {
    /** The context the block was launched with (null for none). */
    w getContext();
}
