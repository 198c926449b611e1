// Stand-in for the launch function that the kotlinx.coroutines fragments name p (called by e_2).
// There is no dispatcher: a started block runs at once on the calling thread.
package kotlinx.coroutines;

public final class p {
    /**
     * Runs the block with the scope and a continuation carrying the context, unless the start is
     * LAZY (then the job's start() runs it); gives back the job.
     */
    public static xi a(qn scope, a.e.w context, CoroutineStart start, a.d.a.v<? super qn, ? super a.e.p<? super a.v>, ?> block) {
        a.e.p<a.v> continuation = () -> context;
        c job = new c(null, () -> block.invoke(scope, continuation));
        if (start != CoroutineStart.LAZY) {
            job.start();
        }
        return job;
    }

    /** As above; mask & 1 set means the context takes its default (null), mask & 2 the start (DEFAULT). */
    public static xi a(qn scope, a.e.w context, CoroutineStart start, a.d.a.v<? super qn, ? super a.e.p<? super a.v>, ?> block, int mask, Object marker) {
        return a(scope, (mask & 1) != 0 ? null : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }
}
