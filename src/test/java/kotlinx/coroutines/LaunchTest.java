/*
 * Checks that a LAZY launch runs its block only when started, while a launch with the default
 * start runs it at once.
 */
package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.junit.Test;

public class LaunchTest {
    @Test
    public void lazyStartWaitsForStartWhileDefaultRunsAtOnce() {
        List<String> ran = new ArrayList<>();
        // The unconfined dispatcher runs a started block on the calling thread.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
        Job lazy = Builders.launch(scope, scope.getCoroutineContext(), CoroutineStart.LAZY, (s, k) -> {
            ran.add("lazy");
            return Unit.INSTANCE;
        });
        assertTrue(ran.isEmpty());
        // Mask 2: the start takes its default.
        Builders.launch(scope, scope.getCoroutineContext(), CoroutineStart.LAZY, (s, k) -> {
            ran.add("default");
            return Unit.INSTANCE;
        }, 2, null);
        // The default-start block has already run on this thread, and the lazy one has not.
        assertEquals(List.of("default"), ran);
        // start returns true because this call is what started the job, and the unconfined
        // dispatcher runs the block before start returns.
        assertTrue(lazy.start());
        assertEquals(List.of("default", "lazy"), ran);
    }
}
