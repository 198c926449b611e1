// Stand-in for the job type that the kotlinx.coroutines fragments name xi (what a launch gives
// back).
package kotlinx.coroutines;

public interface xi {
    /** Runs the job's block if it has not started yet; true if this call started it. */
    boolean start();
}
