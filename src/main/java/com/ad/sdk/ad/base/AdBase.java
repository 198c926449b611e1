package com.ad.sdk.ad.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.ad.sdk.log.core.AdLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base class for all ad types (interstitial, rewarded, native, banner).
 *
 * <p>Provides common functionality including state management, loading time
 * tracking, retry logic, and event timing.
 */

public abstract class AdBase {
    /**
     * Simple class name of the concrete ad class
     */
    public final String typeName;


    /**
     * Network name reported by the mediation SDK on load; null until the first successful load.
     */
    protected String adSource;
    /**
     * Number of consecutive load failures for this ad instance
     */
    protected int failCount;

    /**
     * Timestamp (ms) of the last display event.
     * Used together with {@link #getElapsedTime()} to measure time since that event.
     */
    protected long lastEventTime;
    /**
     * Tag sent with analytics events; empty string by default.
     */
    protected String player;
    // ==================== Internal state ====================

    /**
     * Flat label array for the bit-flag states (indices 0-6).
     */
    private final String[] statusLabels;
    /**
     * Total number of defined bit-flag states
     */
    private final int statusCount;
    /**
     * Bit-flag bitmask holding the current state of this ad instance.
     * Bits used: 1 loading, 2 filled, 4 showing, 8 display error,
     * 16 clicked, 32 rewarded.
     */
    private int stateFlags;
    /**
     * Timestamp when loading started. After {@link #finishLoading()} completes,
     * holds the elapsed loading time in milliseconds.
     */
    private long loadStartTime;
    /**
     * True after the ad has been successfully filled (fillSuccess)
     */
    private boolean filled;
    /**
     * The unit ID associated with this ad (set by the constructor)
     */
    private String unitId;
    /**
     * Weak reference to the Activity provided at construction time
     */
    @Nullable
    private WeakReference<Activity> activityRef;

    /**
     * -1 means no priority has been set.
     */
    private int priority;

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public AdBase() {
        // Leaves unitId and the activity reference null, so getActivity() returns null for
        // instances built this way.
        this.player = "";
        this.typeName = this.getClass().getSimpleName();
        this.statusLabels = new String[] {
            "展示完",
            "可奖励",
            "点击",
            "错误",
            "展示中",
            "已填充",
            "填充中"};

        // Seven labels, so statusCount is 7.
        this.statusCount = statusLabels.length;
        this.stateFlags = 0;
        this.loadStartTime = 0L;
        this.lastEventTime = 0L;
        this.filled = false;
        player = "";
        unitId = null;
        activityRef = null;
        priority = -1;
    }

    /**
     * Creates an ad instance bound to the given activity.
     *
     * @param activity the Activity used for SDK lifecycle and ad presentation
     * @param unitId   the ad unit identifier from the server
     */
    public AdBase(@NonNull Activity activity, @NonNull String unitId) {
        // Runs the no-arg constructor first so every default is in place before the unit and
        // activity overwrite theirs.
        this();
        this.unitId = unitId;
        // Held weakly so a tracked ad does not keep the Activity alive; getActivity() may return
        // null once it is collected.
        this.activityRef = new WeakReference<>(activity);
    }

    // ==================== Static utilities ====================

    /**
     * Normalizes a raw ad type string from the server response to one of
     * the canonical type keys: "native", "banner", "interstitial",
     * "rewarded_video".
     *
     * @param type the raw type string returned by the server
     * @return the normalized type string, or empty string if unknown
     */
    @NonNull
    public static String normalizeType(String type) {
        // A null type throws NullPointerException from the string switch; any unlisted value maps
        // to the empty string.
        switch (type) {
            case "native":
                return "native";
            case "banner":
                return "banner";
            case "interstitial":
                return "interstitial";
            case "rewarded_video":
                return "rewarded_video";
            default:
                return "";
        }
    }

    // ==================== Abstract contract ====================

    /**
     * Returns the normalized type string for this ad (e.g. "native",
     * "banner", "interstitial", "rewarded_video")
     */
    public abstract String getType();

    /**
     * Called when ad display is completed and the ad is being dismissed
     */
    public abstract void onPlayCompleted();

    /**
     * Attempts to display the ad
     *
     * @return true if the ad was shown, false if it was not ready
     */
    public abstract boolean show();

    /**
     * Sets the specified state flag
     *
     * @param state bit-flag value to set
     */
    public void addState(int state) {
        // Several bits may be passed at once, e.g. addState(1 | 2).
        this.stateFlags |= state;
    }

    /**
     * Clears the specified state flag
     *
     * @param state bit-flag value to remove
     */
    public void removeState(int state) {
        this.stateFlags &= ~state;
    }

    /**
     * Returns the entire state bitmask
     */
    public int getState() {
        return this.stateFlags;
    }

    /**
     * Checks whether the specified state flag is set
     *
     * @param state bit-flag value to test
     * @return true if the flag is set
     */
    public boolean hasState(int state) {
        // With several bits this is true if any one of them is set, not all; hasState(0) is always
        // false.
        int mask = state & this.stateFlags;
        return mask != 0;
    }

    /**
     * Resets all state flags and filled flag to zero
     */
    public void reset() {
        // failCount and the timestamps are kept, so back-off continues across a reset.
        this.stateFlags = 0;
        this.filled = false;
    }

    /**
     * Marks the start of a loading operation. Resets the
     * last-event timestamp to zero and records the load start time.
     */
    public void startLoading() {
        // Clearing the event time makes getElapsedTime() return 0 until the next display.
        this.lastEventTime = 0L;
        this.loadStartTime = System.currentTimeMillis();
    }

    /**
     * Completes a loading operation. Replaces the start timestamp with
     * the elapsed duration in milliseconds and logs it.
     *
     * @return the elapsed loading time as a string
     */
    public String finishLoading() {
        // Turns the start timestamp into a duration in place: started at 10000 and finished at
        // 11234 stores 1234. Until this runs, the two getters below return the raw start time.
        this.loadStartTime = System.currentTimeMillis() - this.loadStartTime;
        AdLogger.info("ADVERTISING", "loadingTime: " + this.loadStartTime);
        return String.valueOf(this.loadStartTime);
    }

    /**
     * Returns the elapsed loading time as a string (e.g. "1234")
     */
    public String getLoadingTimeText() {
        return String.valueOf(this.loadStartTime);
    }

    /**
     * Returns the elapsed loading time in milliseconds.
     * Valid after {@link #finishLoading()} has been called.
     */
    public long getLoadingTime() {
        return this.loadStartTime;
    }

    /**
     * Sets the "filled" flag for fillSuccess
     *
     * @param ready true if the ad has been filled
     */
    public void setFilled(boolean ready) {
        this.filled = ready;
    }

    /**
     * Checks whether the ad is ready to be shown (filled and not currently
     * being displayed)
     *
     * @return true if the ad can be shown
     */
    public boolean isReady() {
        // Filled and not showing (bit 4).
        return this.filled && !this.hasState(4);
    }

    /**
     * Calculates an exponential back-off delay for retrying a failed load
     * based on the current {@link #failCount}.
     *
     * @return retry delay in milliseconds
     */
    public long getRetryDelay() {
        // failCount 0 gives 1000 ms, 1 gives 2000, 3 gives 8000; counts of 6 and above are capped
        // at 64000.
        double result = Math.pow(2.0D, Math.min(6, this.failCount));
        return TimeUnit.SECONDS.toMillis((long) result);
    }

    /**
     * Returns the ad source (the network name reported when the ad loaded)
     *
     * @return the ad source string, or null if not yet available
     */
    public String getAdSource() {
        return adSource;
    }

    /**
     * Records the current time as the last significant ad event timestamp.
     * Called when the ad is displayed.
     */
    public void markEventTime() {
        this.lastEventTime = System.currentTimeMillis();
    }

    /**
     * Returns the number of milliseconds since the last display event,
     * or the raw timestamp if none was recorded
     */
    public long getElapsedTime() {
        // Returns 0 after startLoading until a display; displayed at 5000 and read at 8000 gives
        // 3000.
        return this.lastEventTime <= 0L ? this.lastEventTime : System.currentTimeMillis() - this.lastEventTime;
    }

    /**
     * Returns the player identifier associated with this ad (used for tagging)
     */
    @NonNull
    public String getPlayer() {
        return player;
    }

    /**
     * Sets the player identifier for this ad
     */
    public void setPlayer(@NonNull String player) {
        this.player = player;
    }

    /**
     * Returns the unit ID associated with this ad
     */
    public String getUnitId() {
        return unitId;
    }

    /**
     * Returns the Activity currently bound to this ad, or null if the
     * weak reference has been cleared by the GC
     */
    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Returns the priority (-1 until set)
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
