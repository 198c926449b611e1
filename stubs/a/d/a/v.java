// Stand-in for the two-argument function type that the kotlinx.coroutines fragments name a.d.a.v
// (the block a launch runs).
package a.d.a;

public interface v<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
