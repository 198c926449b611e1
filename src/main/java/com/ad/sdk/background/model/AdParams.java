/*
 * Banner display settings, returned by AdConfigResult.getItem for "banner". Values are set only
 * through the full constructor.
 */
package com.ad.sdk.background.model;

public class AdParams extends AdItem {

    private int position;
    /**
     * The defaults, height 50 and startDelayMinutes -1, stay only when the no-argument constructor
     * is used.
     */
    private int height = 50;
    private int startDelayMinutes = -1;
    private int showMinutes;
    private int refreshMinutes;

    public AdParams() {

    }

    public AdParams(int position, int height, int startDelayMinutes, int showMinutes, int refreshMinutes) {
        this.position = position;
        this.height = height;
        this.startDelayMinutes = startDelayMinutes;
        this.showMinutes = showMinutes;
        this.refreshMinutes = refreshMinutes;
    }

    public int getPosition() {
        return position;
    }

    public int getStartDelayMinutes() {
        return startDelayMinutes;
    }

    public int getShowMinutes() {
        return showMinutes;
    }

    public int getRefreshMinutes() {
        return refreshMinutes;
    }
}
