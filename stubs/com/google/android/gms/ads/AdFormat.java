// Stand-in for Google Mobile Ads' ad format (ad service, query info only).
package com.google.android.gms.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED
}
