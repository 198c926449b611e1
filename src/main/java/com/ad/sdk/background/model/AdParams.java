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

    public int getWidth() {
        return width;
    }

    public int getDuration() {
        return duration;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
