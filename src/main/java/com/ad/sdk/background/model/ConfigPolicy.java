/*
 * Native display settings, the item AdConfigResult.getItem returns for "native". It is filled
 * through setters and read through getters, and any int never set stays 0.
 */
package com.ad.sdk.background.model;

public class ConfigPolicy extends AdItem {
    private int shadeStartTime;
    private int closeButtonSize;
    private int shadeType;
    /**
     * Starts as FULL_SCREEN until setAdShowType changes it.
     */
    private AdShowType adShowType = AdShowType.FULL_SCREEN;
    private int shadeStayTime;

    public enum AdShowType {
        FULL_SCREEN,
        SCREEEN
    }

    private String adSpaceHolder;
    private int shadeIntervalTime;
    private int shadeTime;

    public int getShadeType() {
        return shadeType;
    }

    public int getShadeStartTime() {
        return shadeStartTime;
    }

    public int getShadeStayTime() {
        return shadeStayTime;
    }

    public AdShowType getAdShowType() {
        return adShowType;
    }

    public int getShadeIntervalTime() {
        return shadeIntervalTime;
    }

    public int getShadeTime() {
        return shadeTime;
    }

    @Override
    public String toString() {
        return "NativeParams{" +
                "adShowType=" + adShowType +
                ", closeButtonSize=" + closeButtonSize +
                ", shadeType=" + shadeType +
                ", shadeStartTime=" + shadeStartTime +
                ", shadeStayTime=" + shadeStayTime +
                ", adSpaceHolder='" + adSpaceHolder + '\'' +
                ", shadeIntervalTime=" + shadeIntervalTime +
                ", shadeTime=" + shadeTime +
                '}';
    }


    /**
     * Setters store values as given with no range checks, so zero or negative times reach the
     * getters unchanged.
     */
    public void setAdShowType(AdShowType adShowType) {
        this.adShowType = adShowType;
    }

    public void setCloseButtonSize(int closeButtonSize) {
        this.closeButtonSize = closeButtonSize;
    }

    public void setShadeType(int shadeType) {
        this.shadeType = shadeType;
    }

    public void setShadeStartTime(int shadeStartTime) {
        this.shadeStartTime = shadeStartTime;
    }

    public void setShadeStayTime(int shadeStayTime) {
        this.shadeStayTime = shadeStayTime;
    }

    public void setAdSpaceHolder(String adSpaceHolder) {
        this.adSpaceHolder = adSpaceHolder;
    }

    public void setShadeIntervalTime(int shadeIntervalTime) {
        this.shadeIntervalTime = shadeIntervalTime;
    }

    public void setShadeTime(int shadeTime) {
        this.shadeTime = shadeTime;
    }
}
