// Stand-in for the coroutine scope type that the kotlinx.coroutines fragments name qn; a launch
// hands it to the block.
package kotlinx.coroutines;

public interface qn {
}
