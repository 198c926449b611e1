// Stand-in for the signals-collector interface of the scar adapter library internals
// (com.unity3d.scar.adapter.common.signals.ISignalsCollector), which
// v2000.signals.SignalsCollector implements.
package com.unity3d.scar.adapter.common.signals;

import android.content.Context;

public interface ISignalsCollector {
    /** Collects a query for each interstitial and rewarded ad unit and answers through the callback. */
    void getSCARSignals(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, ISignalCollectionListener callback);
}
