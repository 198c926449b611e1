/*
 * Each test builds a fresh SdkEnv, starts AdConfigManager and fetches one ad space's config. It
 * waits until that space's ad is cached, shows it with its own priority, and waits for the
 * completion script that carries that priority and unit. Several tests also move main-looper time
 * forward to check timers: the reload after a no-fill, a banner's close timer, the native shade
 * cycle and the fullscreen close-button delay.
 */
package com.ad.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ad.sdk.R;
import com.ad.sdk.SdkEnv;
import com.ad.sdk.ad.base.mediation.BannerAd;
import com.ad.sdk.ad.base.mediation.MaxInterstitialAdapter;
import com.ad.sdk.ad.base.mediation.NativeFullscreenAd;
import com.ad.sdk.ad.base.mediation.NativeScreenAd;
import com.ad.sdk.ad.base.mediation.RewardedAd;
import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.background.model.AdParams;
import com.ad.sdk.background.model.AdConfigResult;
import com.ad.sdk.util.SpHelper;
import com.applovin.mediation.MaxError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/**
 * Each ad kind is built by AdFactory from the server's config, loads, shows and completes through
 * AdCacheManager, which reports the result to the game with the show's priority.
 */
@RunWith(RobolectricTestRunner.class)
public class AdKindsTest {
    private SdkEnv env;
    /**
     * A singleton, so ads and configs from an earlier test can still be present when the next test
     * starts.
     */
    private final AdCacheManager cache = AdCacheManager.getInstance();

    @Before
    public void setUp() throws Exception {
        env = new SdkEnv();
        AdConfigManager.init(env.game.get(), null);
        // Setup ends only after a non-empty token has been stored under ChestInit, so every test
        // starts with AdConfigManager's setup done.
        SdkEnv.waitFor(() -> !SpHelper.getString(env.game.get(), "ChestInit", "token").isEmpty());
    }

    private void fetchAndShow(String space, int priority, Class<?> kind, String unit) throws Exception {
        // The success callback is ignored; readiness is checked by polling hasCache.
        cache.fetchAndLoadAds(env.game.get(), new String[]{space}, success -> { });
        SdkEnv.waitFor(() -> cache.hasCache(space));
        // Checks that the unit configured for the space was built as the expected ad class before
        // it is shown.
        assertTrue(kind.isInstance(AdManager.getInstance().getAd(unit)));
        cache.showAd(space, priority, null);
    }

    private void waitForCompletion(int priority, String unit) throws Exception {
        // Completion reaches the game as a script call with 1, the show's priority and the unit.
        // For priority 11 and rv-reward-1 that is native_java_javascript(1,11,"complete
        // lifecycle:rv-reward-1").
        env.waitForScript("cc.native.native_java_javascript(1," + priority + ",\"complete lifecycle:" + unit + "\")");
    }

    @Test
    public void rewardedPlaysThroughAndIsReloaded() throws Exception {
        fetchAndShow("reward", 11, RewardedAd.class, "rv-reward-1");
        waitForCompletion(11, "rv-reward-1");
        // The completed space's config is fetched again and its ad loads anew.
        SdkEnv.waitFor(() -> cache.hasCache("reward"));
    }

    @Test
    public void aNoFillIsLoadedAgainAfterTheBackOff() throws Exception {
        // An earlier test's ad may still be ready: wait for this fetch, whose HTTP thread loads too.
        AdConfigResult before = cache.getSpaceConfig("inter");
        cache.fetchAndLoadAds(env.game.get(), new String[]{"inter"}, success -> { });
        // Comparing configs by identity makes sure this fetch stored a new config, not the earlier
        // one.
        SdkEnv.waitFor(() -> cache.getSpaceConfig("inter") != before && cache.hasCache("inter"));
        MaxInterstitialAdapter ad = (MaxInterstitialAdapter) AdManager.getInstance().getAd("it-inter-1");
        ad.reset();
        ad.onAdLoadFailed("it-inter-1", new MaxError(204, "no fill"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(cache.hasCache("inter"));
        // Still empty at 1.9 s but filled by 2.1 s, so the reload happens in the window between
        // those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(cache.hasCache("inter"));
    }

    @Test
    public void interstitialPlaysThrough() throws Exception {
        fetchAndShow("inter", 12, MaxInterstitialAdapter.class, "it-inter-1");
        waitForCompletion(12, "it-inter-1");
    }

    @Test
    public void bannerShowsUntilClosed() throws Exception {
        fetchAndShow("banner", 13, BannerAd.class, "bn-banner-1");
        assertTrue(((BannerAd) AdManager.getInstance().getAd("bn-banner-1")).isShowing());
        assertTrue(cache.hideAd("banner"));
        waitForCompletion(13, "bn-banner-1");
        // After the banner has been closed there is nothing left to hide, so a second hideAd
        // returns false where the first returned true.
        assertFalse(cache.hideAd("banner"));
    }

    @Test
    public void aBannerShownAgainIsNotClosedByTheEarlierShowsTimer() throws Exception {
        cache.fetchAndLoadAds(env.game.get(), new String[]{"banner"}, success -> { });
        SdkEnv.waitFor(() -> cache.hasCache("banner"));
        BannerAd banner = (BannerAd) AdManager.getInstance().getAd("bn-banner-1");
        // Shown for one minute, closed after half of it; the refetched config sets no show time.
        banner.setAdParams(new AdParams(0, 50, -1, 1, 1));
        cache.showAd("banner", 16, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(cache.hideAd("banner"));
        waitForCompletion(16, "bn-banner-1");
        SdkEnv.waitFor(() -> cache.hasCache("banner"));
        cache.showAd("banner", 17, null);
        // Forty seconds after the second show is well past both the half-minute and one-minute
        // marks of the first show, so a timer left over from that show would have closed the
        // banner by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(banner.isShowing());
    }

    @Test
    public void nativeScreenShowsInItsWindowUntilClosed() throws Exception {
        fetchAndShow("native_screen", 14, NativeScreenAd.class, "nt-screen-1");
        NativeScreenAd ad = (NativeScreenAd) AdManager.getInstance().getAd("nt-screen-1");
        assertTrue(ad.hasState(4));
        // A failed refresh leaves the shown ad filled.
        ad.onAdLoadFailed("nt-screen-1", new MaxError(204, "no fill"));
        assertTrue(ad.hasState(2));
        // Shade from second 2, hidden after 3 visible seconds, back after 2 hidden ones, gone at 20.
        View shade = ad.getView();
        int[] visibleAt = {2, 3, 4, 7, 8, 9, 12, 13, 14, 17, 18, 19};
        // Running to second 21 also checks that the shade stays gone after it disappears at 20.
        for (int second = 1; second <= 21; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // binarySearch returns a non-negative index only for a second that is in the list, and
            // it needs the list in ascending order.
            boolean visible = Arrays.binarySearch(visibleAt, second) >= 0;
            assertEquals("second " + second, visible ? View.VISIBLE : View.GONE, shade.getVisibility());
        }
        assertTrue(cache.hideAd("native_screen"));
        waitForCompletion(14, "nt-screen-1");
    }

    @Test
    public void nativeFullscreenShowsInItsActivityUntilTheCloseButton() throws Exception {
        fetchAndShow("native_full", 15, NativeFullscreenAd.class, "nt-full-1");
        // Robolectric records the activity start instead of performing it, so the test builds the
        // ad's activity from the recorded intent itself.
        Intent intent = shadowOf(env.game.get()).getNextStartedActivity();
        ActivityController<UnitNativeActivity> screen = Robolectric.buildActivity(UnitNativeActivity.class, intent).setup();
        assertTrue(AdManager.getInstance().getAd("nt-full-1").hasState(4));
        // The configured shade shows from second 1 for 2 seconds; the close button waits 5 s.
        View shade = screen.get().findViewById(R.id.native_shade_middle_v);
        View close = screen.get().findViewById(R.id.native_cmp);
        int[] shadeVisible = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
        for (int second = 1; second <= 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shadeVisible[second - 1], shade.getVisibility());
            // Until second 5 the close button is invisible, not gone, so it still takes up its
            // place in the layout.
            assertEquals(second == 5 ? View.VISIBLE : View.INVISIBLE, close.getVisibility());
        }
        close.performClick();
        assertTrue(screen.get().isFinishing());
        waitForCompletion(15, "nt-full-1");
    }
}
