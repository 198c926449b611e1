/*
 * Holds an int type code with an Integer pair for the size, both set once in the constructor and
 * exposed only through getters; the pair is stored as passed, not copied.
 */
package com.ad.sdk.ad.size;

import android.util.Pair;

import androidx.annotation.NonNull;

public class AdSizeInfo {
    private int type;
    private Pair<Integer, Integer> size;

    public AdSizeInfo(int type, @NonNull Pair<Integer, Integer> size) {
        this.type = type;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public Pair<Integer, Integer> getSize() {
        return size;
    }
}
