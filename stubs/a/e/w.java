// Stand-in for the coroutine context type that the kotlinx.coroutines fragments name a.e.w; it is
// only handed on to the launched block.
package a.e;

public interface w {
}
