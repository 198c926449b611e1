/*
 * Launches a block lazily on the unconfined dispatcher and starts it, then reads example.workers
 * bounded to 1..64 with a default of 4.
 */
package examples;

import kotlin.Unit;
import kotlinx.coroutines.Builders;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.SystemProps;

/** Launches a block lazily, starts it, then reads a bounded system property. */
public class CoroutinesExample {
    public static void main(String[] args) {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
        Job job = Builders.launch(scope, scope.getCoroutineContext(), CoroutineStart.LAZY, (s, continuation) -> {
            System.out.println("block ran");
            return Unit.INSTANCE;
        });
        System.out.println("launched LAZY");
        // On the unconfined dispatcher, start runs the block on this thread while the string is
        // built. So "block ran" prints before this line, and start returns true for a job not yet
        // started.
        System.out.println("started now: " + job.start());
        System.out.println("example.workers = " + SystemProps.systemProp("example.workers", 4, 1, 64));
    }
}
