// Stand-in for AppLovin MAX's ad formats (ad service).
package com.applovin.mediation;

public enum MaxAdFormat {
    MREC
}
