package com.ad.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.ad.sdk.SdkEnv;
import com.ad.sdk.analytics.property.InstallDayTracker;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.util.AppUtils;
import com.ad.sdk.util.PropertiesUtils;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The user properties that init sets through the property trackers, in analytics and in the
 * property file.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPropertiesTest {

    private static List<String> propertiesSet() {
        // Returns each logged user property as a name=value string, in the order it was set.
        return SdkEnv.analytics("user property");
    }

    /** The trackers may wait on the date lookup, so this waits longer than SdkEnv.waitFor. */
    private static void waitForInstallDays(long count) throws InterruptedException {
        // Polls up to 600 times at 100 ms, about a minute, until at least count icn_installday
        // values have been logged. On timeout it returns without failing and leaves it to the
        // assertions.
        for (int i = 0; i < 600 && propertiesSet().stream().filter(p -> p.startsWith("icn_installday=")).count() < count; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void initSetsEachPropertyAndKeepsTheFirstInstallDateAndVersion() throws Exception {
        SdkEnv env = new SdkEnv();
        SdkManager.getInstance().init("dev-3", (success, params) -> { });
        SdkEnv.waitFor(() -> AppsFlyerLib.getInstance().getConversionListener() != null);
        waitForInstallDays(1);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // On a fresh install the install date is today, so the user counts as new.
        assertEquals(List.of("icn_init_version=1.0", "icn_country=US", "icn_init_date=" + today, "icn_user=1", "icn_installday=0"), propertiesSet());
        String file = AppUtils.getCacheDirectory(env.game.get()).getAbsolutePath() + "/Chest_UserProperty.ini";
        for (String p : propertiesSet()) {
            // Splits each pair at its first '=' and checks that the file holds the same value
            // under that name.
            assertEquals(p, p.substring(p.indexOf('=') + 1), PropertiesUtils.getProperty(file, p.substring(0, p.indexOf('='))));
        }

        com.ad.sdk.net.AnalyticsTracker.getInstance().initSdks(env.game.get());
        waitForInstallDays(2);
        // The second run's properties start at index 5, after the five set by the first run.
        assertEquals(List.of("icn_country=US", "icn_user=1", "icn_installday=0"), propertiesSet().subList(5, 8));
        assertEquals("1", PropertiesUtils.getProperty(file, "icn_user"));
        assertEquals(today, PropertiesUtils.getProperty(file, "icn_init_date"));
    }

    @Test
    public void installDaysAreWholeDaysAcrossTheSpringClockChange() throws Exception {
        // A zone whose clocks went forward lately; the install date is the day before that.
        ZoneId zone = ZoneId.of(TimeZone.getTimeZone("America/New_York").inDaylightTime(new Date()) ? "America/New_York" : "Australia/Sydney");
        // previousTransition gives the latest clock change in the zone, and one day before its
        // date puts the install date before that change, so the count spans it.
        LocalDate install = zone.getRules().previousTransition(Instant.now()).getDateTimeBefore().toLocalDate().minusDays(1);
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        Context app = RuntimeEnvironment.getApplication();
        String file = AppUtils.getCacheDirectory(app).getAbsolutePath() + "/Chest_UserProperty.ini";
        PropertiesUtils.setProperty(file, "icn_init_date", install.format(DateTimeFormatter.BASIC_ISO_DATE));
        new InstallDayTracker().trackProperty(app);
        TimeZone.setDefault(before);
        // The expected value is the number of calendar days between the two dates, so a 23-hour
        // day still counts as one whole day.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(install, LocalDate.now(zone))), PropertiesUtils.getProperty(file, "icn_installday"));
    }

    @Test
    public void settingAndGettingAPropertyLeavesTheFileClosed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.ini");
        PropertiesUtils.setProperty(file.getPath(), "k", "v");
        assertEquals("v", PropertiesUtils.getProperty(file.getPath(), "k"));
        // Lists the process's open file descriptors; none may resolve to the property file once
        // setProperty and getProperty have returned.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}
