// Stand-in for the request group of the scar adapter library internals that the
// com.unity3d.scar.adapter fragments name com.unity3d.scar.adapter.a.a_2.
package com.unity3d.scar.adapter.a;

public class a_2 {
    private int pending;
    private Runnable whenDone;

    /** Adds a pending request. */
    public synchronized void a() {
        pending++;
    }

    /** Ends a pending request; runs the waiting Runnable once none is left. */
    public synchronized void j() {
        if (--pending == 0 && whenDone != null) {
            Runnable run = whenDone;
            whenDone = null;
            run.run();
        }
    }

    /** Runs the Runnable once no request is pending (at once if none is). */
    public synchronized void a(Runnable runnable) {
        if (pending == 0) {
            runnable.run();
        } else {
            whenDone = runnable;
        }
    }
}
