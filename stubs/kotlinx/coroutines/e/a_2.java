// Stand-in for the scheduler class that the kotlinx.coroutines fragments name
// kotlinx.coroutines.e.a_2; only its worker states (switched on in j) are called.
package kotlinx.coroutines.e;

public final class a_2 {
    /** The states of a worker. */
    public enum e {
        CPU_ACQUIRED, BLOCKING, PARKING, DORMANT, TERMINATED
    }
}
