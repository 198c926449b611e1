// Stand-in for the signals-collector interface of the scar adapter library internals
// (com.unity3d.scar.adapter.a.j.j), which v2000.j.e implements.
package com.unity3d.scar.adapter.a.j;

import android.content.Context;

public interface j {
    /** Collects a query for each interstitial and rewarded ad unit and answers through the callback. */
    void a(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, a_2 callback);
}
