// Stand-in for AppLovin MAX's reward (ad service), handed to onUserRewarded; the stand-in's units
// have no reward label or amount set.
package com.applovin.mediation;

public class MaxReward {
}
