/*
 * Holds a configuration result, an extras map plus a list of AdItem entries, from which callers
 * pick an entry by type name.
 */
package com.ad.sdk.background.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdConfigResult {

    @NonNull
    private String adSpace;
    @NonNull
    private HashMap<String, String> extras;

    @Nullable
    private List<AdItem> items = new ArrayList<>();

    public AdConfigResult(@NonNull String adSpace, @NonNull HashMap<String, String> extras, @NonNull List<AdItem> items) {
        this.adSpace = adSpace;
        this.extras = extras;
        this.items = items;
    }

    @NonNull
    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * "native" returns the first ConfigPolicy and "banner" the first AdParams in list order. Any
     * other type, or no match, gives null, and type must not be null.
     */
    @Nullable
    public AdItem getItem(String type) {
        for (AdItem adItem : items) {
            if (type.equals("native") && adItem instanceof ConfigPolicy) {
                return adItem;
            } else if (type.equals("banner") && adItem instanceof AdParams) {
                return adItem;
            }
        }
        return null;
    }

    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }


}
