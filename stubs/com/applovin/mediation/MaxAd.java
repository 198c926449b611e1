// Stand-in for AppLovin MAX's ad (ad service): every fill comes from the stand-in's one network.
package com.applovin.mediation;

public class MaxAd {
    /** The network name of every stand-in fill. */
    public static final String NETWORK_NAME = "StandIn";
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
