// Stand-in for the signals callback of the scar adapter library internals
// (com.unity3d.scar.adapter.a.j.a_2).
package com.unity3d.scar.adapter.a.j;

public interface a_2 {
    /** The JSON object of ad unit ids to queries. */
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String error);
}
