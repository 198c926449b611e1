/*
 * Builds the AdBase subclass for a normalized type string, binding it to the SDK manager's current
 * activity and the given unit ID. AdManager.loadAds calls it for each unit it does not yet track
 * and keeps only non-null results. Native and banner ads also get their config item attached here,
 * and a default item is created when none is passed.
 */
package com.ad.sdk.ad.base;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ad.sdk.ad.base.mediation.BannerAd;
import com.ad.sdk.ad.base.mediation.MaxInterstitialAdapter;
import com.ad.sdk.ad.base.mediation.NativeFullscreenAd;
import com.ad.sdk.ad.base.mediation.NativeScreenAd;
import com.ad.sdk.ad.base.mediation.RewardedAd;
import com.ad.sdk.ad.base.view.ViewAdBase;
import com.ad.sdk.background.model.AdItem;
import com.ad.sdk.background.model.AdParams;
import com.ad.sdk.background.model.ConfigPolicy;
import com.ad.sdk.base.SdkManager;

public class AdFactory {

  @Nullable
  public static AdBase create(String type, String unitId,
      @Nullable AdItem adItem) {
    Activity activity = SdkManager.getInstance().getActivity();
    AdBase adBase = null;
    // An empty or unrecognised type matches no case, so null is returned and AdManager does not
    // track the unit.
    switch (type) {
      case "rewarded_video":
        adBase = new RewardedAd(activity, unitId);
        break;
      case "interstitial":
        adBase = new MaxInterstitialAdapter(activity, unitId);
        break;
      case "native":
        // Without a server item, a default ConfigPolicy is used so the layout choice below still
        // has a policy to read.
        if(null == adItem) {
          adItem = new ConfigPolicy();
        }
        if (adItem instanceof ConfigPolicy) {
          ConfigPolicy policy = (ConfigPolicy) adItem;
          // Only FULL_SCREEN and SCREEEN produce an ad; any other show type leaves adBase null.
          switch (policy.getAdShowType()) {
            case FULL_SCREEN:
              // Both sides build the same class, whether or not the unit ID contains an
              // underscore.
              if(unitId.contains("_")) {
                adBase = new NativeFullscreenAd(activity, unitId);
              }else {
                adBase = new NativeFullscreenAd(activity, unitId);
              }
              ((ViewAdBase) adBase).setConfig(policy);
              break;
            case SCREEEN:
              if(unitId.contains("_")) {
                adBase = new NativeScreenAd(activity, unitId);
              }else {
                adBase = new NativeScreenAd(activity, unitId);
              }
              ((ViewAdBase) adBase).setConfig(policy);
              break;
          }
        }
        break;
      case "banner":
        if(null == adItem) {
          adItem = new AdParams();
        }
        // A non-null item that is not AdParams yields no banner and a null result.
        if (adItem instanceof AdParams) {
          adBase = new BannerAd(activity, unitId);
          ((BannerAd) adBase).setAdParams((AdParams) adItem);
        }
        break;
    }
    return adBase;
  }
}
