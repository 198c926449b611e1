package com.ad.sdk.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.ad.base.AdFactory;
import com.ad.sdk.ad.base.mediation.BannerAd;
import com.ad.sdk.ad.base.view.ViewAdBase;
import com.ad.sdk.background.model.AdConfigResult;
import com.ad.sdk.background.model.AdItem;
import com.ad.sdk.background.model.AdParams;
import com.ad.sdk.background.model.ConfigPolicy;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.base.ThreadHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Centralized lifecycle manager for all {@link AdBase} instances.
 *
 * <p>Maintains a concurrent map of active ads keyed by unit ID, driving
 * load requests and tracking fill success / failure with retry logic.
 */
public class AdManager {

  /**
   * Only ads the factory could build are stored; units whose type builds nothing are never
   * tracked, so creating them is attempted again on every call.
   */
  private ConcurrentHashMap<String, AdBase> adsByUnitId;

  private AdManager() {
    adsByUnitId = new ConcurrentHashMap<>();
  }

  /**
   * Returns the global singleton. held in Holder class.
   */
  public static AdManager getInstance() {
    // The holder class is initialized on first access, so the instance is created lazily and
    // exactly once under the JVM's class-initialization locking.
    return Holder.instance;
  }

  /**
   * Processes an ad load list received from the server.
   *
   * <p>For each unit in the list not already tracked, creates the
   * appropriate {@link AdBase} subclass via {@link AdFactory} and
   * adds it to the managed map. Units already tracked get their
   * config refreshed when the list carries a refresh count. Every
   * ad that is not already loading then starts loading.
   *
   * @param list the config result containing unit types and ad details
   */
  public void loadAds(@NonNull AdConfigResult list) {
    for (Map.Entry<String, String> ad : list.getExtras().entrySet()) {
      AdBase base;
      if (!adsByUnitId.containsKey(ad.getKey())) {

        String type = AdBase.normalizeType(ad.getValue());
        // An unknown server type normalizes to an empty string, which matches no factory case, so
        // base stays null and the unit is skipped below.
        base = AdFactory.create(type, ad.getKey(), list.getItem(type));
        if (base != null) {
          adsByUnitId.put(ad.getKey(), base);
        }
      } else {
        base = adsByUnitId.get(ad.getKey());
        if(list.getItemCount() > 0) {
          // The item's class must match the ad: AdParams for a banner, ConfigPolicy for a view ad,
          // otherwise the cast throws ClassCastException.
          AdItem item = list.getItem(ad.getValue());
          if (item != null) {
            if (base instanceof BannerAd) {
              ((BannerAd) base).setAdParams((AdParams) item);
            } else if (base instanceof ViewAdBase) {
              ((ViewAdBase) base).setConfig((ConfigPolicy) item);
            }
          }
        }
      }
      // bit 1: loading
      if (base != null && !base.hasState(1)) {
        // Bit 1 is set before loading starts so a repeated call cannot start a second load;
        // success leaves it set, so a filled ad is not reloaded here.
        base.addState(1);
        base.startLoading();
        AdLogger.info("ADVERTISING",
            "loadTaskWorking: unit:" + base.getUnitId()
                + " mAdType:" + base.getType() + " loading.");
      }
    }
  }

  /**
   * Looks up the ad tracked under a given unit ID.
   *
   * @param unitId the unit identifier returned by the server
   * @return the tracked ad, or {@code null} if not tracked
   */
  @Nullable
  public AdBase getAd(@NonNull String unitId) {
    if (adsByUnitId.containsKey(unitId)) {
      return adsByUnitId.get(unitId);
    }
    return null;
  }

  /**
   * Convenience wrapper invoked when an ad load completes successfully.
   *
   * @param ad the ad that loaded
   */
  public void onFillSuccess(@NonNull AdBase ad) {
    onFillDone(true, ad);
  }

  /**
   * Convenience wrapper invoked when an ad load fails.
   *
   * @param ad the ad that failed
   */
  public void onFillFailed(@NonNull AdBase ad) {
    onFillDone(false, ad);
  }

  /**
   * Handles the outcome of an ad load attempt.
   *
   * <p>On success: marks the ad as filled and notifies
   * the {@link SdkManager}. On failure: removes loading flags
   * and schedules a retry with exponential back-off.
   *
   * @param success {@code true} if the ad loaded successfully,
   *                {@code false} otherwise
   * @param adBase  the ad instance whose load just completed
   */
  public void onFillDone(boolean success, @NonNull AdBase adBase) {
    // Success keeps the loading bit and adds filled; failure clears both so the delayed retry, or
    // a later loadAds call, can start a new load.
    if(success) {
      adBase.addState(2);
      adBase.setFilled(true);
    }else {
      adBase.setFilled(false);
      adBase.removeState(1);
      adBase.removeState(2);
    }
    if (success) {
      AdLogger.info("ADVERTISING",
          "adFillDone [success]: mAdType:" + adBase.getType());
      SdkManager.getInstance().notifyAdResult(true, "");
    } else {
      AdLogger.warn("ADVERTISING",
          "adFillDone [unsuccessful]: mAdType:" + adBase.getType());
      SdkManager.getInstance().notifyAdResult(false, "");
      // The ad raises failCount before calling in, so the first failure waits 2 s, the third 8 s,
      // and the delay is capped at 64 s.
      long delayTime = adBase.getRetryDelay();
      AdLogger.info("ADVERTISING",
          "adFillDone [preload]: mAdType:"
              + adBase.getType() + " delayTime: " + delayTime);
      ThreadHelper.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Skips the retry if another load was started during the delay.
          if (null != adBase && !adBase.hasState(1)) {
            adBase.addState(1);
            adBase.startLoading();
          }
        }
      }, delayTime);
    }
  }

  // ---------------------------------------------------------------
  //  Singleton holder
  // ---------------------------------------------------------------

  private static class Holder {

    private static final AdManager instance = new AdManager();
  }
}
