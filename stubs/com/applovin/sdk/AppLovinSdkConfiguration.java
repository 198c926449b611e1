// Stand-in for AppLovin MAX's SDK configuration (ad service), handed to the initialization
// listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
