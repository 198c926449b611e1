package examples;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.e_2;
import kotlinx.coroutines.qn;
import kotlinx.coroutines.xi;
import kotlinx.coroutines.a.s;

/** Launches a block lazily, starts it, then reads a bounded system property. */
public class CoroutinesExample {
    public static void main(String[] args) {
        xi job = e_2.a(new qn() {
        }, null, CoroutineStart.LAZY, (scope, continuation) -> {
            System.out.println("block ran");
            return a.v.a;
        });
        System.out.println("launched LAZY");
        System.out.println("started now: " + job.start());
        System.out.println("example.workers = " + s.a("example.workers", 4, 1, 64));
    }
}
