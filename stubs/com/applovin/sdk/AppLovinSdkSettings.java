// Stand-in for AppLovin MAX's SDK settings (ad service); the stand-in has no verbose output.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verbose) {
    }
}
