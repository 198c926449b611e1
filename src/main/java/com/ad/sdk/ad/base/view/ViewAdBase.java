/*
 * Adds a config policy and size parameters to AdBase for ads that render into a view. AdFactory
 * and AdManager set the ConfigPolicy through setConfig, and applyLoadParams copies a type index
 * and size range from an AdSizeInfo.
 */
package com.ad.sdk.ad.base.view;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.ad.size.AdSizeInfo;
import com.ad.sdk.background.model.ConfigPolicy;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewAdBase extends AdBase implements ViewProvider {

  /**
   * Static and shared by every view ad, and filled once in the static block with four ranges, the
   * first two of which are equal.
   */
  protected static List<Pair<Integer, Integer>> sizeRanges = new ArrayList<>();
  protected int index;
  protected Pair<Integer, Integer> range;
  protected ConfigPolicy config;

  static {
    sizeRanges.add(new Pair<>(10, 50));
    sizeRanges.add(new Pair<>(10, 50));
    sizeRanges.add(new Pair<>(15, 55));
    sizeRanges.add(new Pair<>(20, 60));
  }

  @VisibleForTesting(otherwise = VisibleForTesting.NONE)
  public ViewAdBase() {
    super();
    index = 0;
    range = null;
  }

  public ViewAdBase(@NonNull Activity activity, @NonNull String unitId) {
    super(activity, unitId);
  }

  public final void setConfig(ConfigPolicy policy) {
    this.config = policy;
  }

  @Nullable
  public final ConfigPolicy getConfig(){
    // Null until setConfig is called.
    return config;
  }

  public final void applyLoadParams(@NonNull AdSizeInfo adSize) {
    index = adSize.getType();
    range = adSize.getSize();
  }

  public abstract void onHidden();
}
