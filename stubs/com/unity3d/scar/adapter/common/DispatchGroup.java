// Stand-in for the request group of the scar adapter library internals
// (com.unity3d.scar.adapter.common.DispatchGroup).
package com.unity3d.scar.adapter.common;

public class DispatchGroup {
    private int pending;
    private Runnable whenDone;

    /** Adds a pending request. */
    public synchronized void enter() {
        pending++;
    }

    /** Ends a pending request; runs the waiting Runnable once none is left. */
    public synchronized void leave() {
        if (--pending == 0 && whenDone != null) {
            Runnable run = whenDone;
            whenDone = null;
            run.run();
        }
    }

    /** Runs the Runnable once no request is pending (at once if none is). */
    public synchronized void notify(Runnable runnable) {
        if (pending == 0) {
            runnable.run();
        } else {
            whenDone = runnable;
        }
    }
}
