// Stand-in for the job class that the kotlinx.coroutines fragments name c: a job that runs its
// block (if any) once, on the thread that starts it.
package kotlinx.coroutines;

public class c implements xi {
    /** The job this one was made under, or null. */
    public final xi parent;
    private final Runnable block;
    private boolean started;

    c(xi parent, Runnable block) {
        this.parent = parent;
        this.block = block;
    }

    @Override
    public boolean start() {
        if (started) {
            return false;
        }
        started = true;
        if (block != null) {
            block.run();
        }
        return true;
    }
}
