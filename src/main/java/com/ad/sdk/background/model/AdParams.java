package com.ad.sdk.background.model;

public class AdParams extends AdItem {

    private int width;
    private int height = 50;
    private int duration = -1;
    private int offsetX;
    private int offsetY;

    public AdParams() {

    }

    public AdParams(int width, int height, int duration, int offsetX, int offsetY) {
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getPosition() {
        return width;
    }

    public int getStartDelayMinutes() {
        return duration;
    }

    public int getShowMinutes() {
        return offsetX;
    }

    public int getRefreshMinutes() {
        return offsetY;
    }
}
