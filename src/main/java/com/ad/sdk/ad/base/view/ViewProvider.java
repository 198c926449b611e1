/*
 * Exposes an ad's views; MrecAd returns its MaxAdView from getAdView.
 */
package com.ad.sdk.ad.base.view;

import android.view.View;

public interface ViewProvider {
    View getView();
    View getAdView();
}
