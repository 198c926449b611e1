// Stand-in for the signals callback of the scar adapter library internals
// (com.unity3d.scar.adapter.common.signals.ISignalCollectionListener).
package com.unity3d.scar.adapter.common.signals;

public interface ISignalCollectionListener {
    /** The JSON object of ad unit ids to queries. */
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String error);
}
