/*
 * Static switches and canned server replies that let the SDK run without the ad server. When
 * mockInit is set, AdConfigManager.init parses mockInitJson instead of posting, and when mockAd is
 * set, requestAdConfig parses mockNativeAdJson for every ad space. serverUrl is read afresh for
 * each real request. mockInit and mockAd are derived from the three flags once, when the class is
 * initialized.
 */
package com.ad.sdk.background;

public class MockConfig {
    public static boolean sdkEnabled   = true;
    /**
     * With these defaults devMode is false, so both mockInit and mockAd are false and real
     * requests are made.
     */
    public static boolean devMode      = false;
    public static boolean testMode     = false;
    /**
     * Scheme and host of the ad server; every URL the SDK builds starts with it.
     */
    public static String serverUrl = "https://sdk.adserver.example";

    /**
     * Evaluated once at class initialization from the fields above; changing devMode or sdkEnabled
     * later at run time does not update it, so switching mock init on or off at run time means
     * assigning mockInit itself.
     */
    public static boolean mockInit = devMode && sdkEnabled;
    /**
     * Needs both devMode and testMode, and like mockInit it is fixed when the class initializes.
     */
    public static boolean mockAd = devMode && testMode;
    /**
     * Shaped like a successful init reply: code 200, data.token, and app_info with cache_tm 1440
     * (one day of cache once stored), a facebook_key and an addition block. parseInitResponse
     * reads ta.app_id, the log block and gp_pay with two inapp products. The log block has no
     * local_log_switch or local_log_level, so local settings stay unchanged. The remaining keys
     * are not read by parseInitResponse.
     */
    public static String mockInitJson = "{\n" +
            "    \"code\": 200,\n" +
            "    \"message\": \"success\",\n" +
            "    \"data\": {\n" +
            "        \"token\": \"TOKEN_PLACEHOLDER\",\n" +
            "        \"time\": 1617265875300,\n" +
            "        \"gray_value\": 6,\n" +
            "        \"app_info\": {\n" +
            "            \"cache_tm\": 1440,\n" +
            "            \"facebook_key\": \"FACEBOOK_APP_ID_PLACEHOLDER\",\n" +
            "            \"mopub_key\": null,\n" +
            "            \"appsflyer_key\": \"APPSFLYER_KEY_PLACEHOLDER\",\n" +
            "            \"applovin_key\": \"APPLOVIN_SDK_KEY_PLACEHOLDER\",\n" +
            "            \"addition\": {\n" +
            "                \"mintegral\": {\n" +
            "                    \"appKey\": \"MINTEGRAL_APP_KEY_PLACEHOLDER\",\n" +
            "                    \"appId\": \"MINTEGRAL_APP_ID_PLACEHOLDER\"\n" +
            "                },\n" +
            "                \"adcolony\": {\n" +
            "                    \"appId\": \"ADCOLONY_APP_ID_PLACEHOLDER\",\n" +
            "                    \"allZoneIds\": [\n" +
            "                        \"ADCOLONY_ZONE_ID_1\",\n" +
            "                        \"ADCOLONY_ZONE_ID_2\",\n" +
            "                        \"ADCOLONY_ZONE_ID_3\"\n" +
            "                    ]\n" +
            "                },\n" +
            "                \"tapjoy\": {\n" +
            "                    \"sdkKey\": \"TAPJOY_SDK_KEY_PLACEHOLDER\"\n" +
            "                },\n" +
            "                \"ta\": {\n" +
            "                    \"app_id\": \"TA_APP_ID_PLACEHOLDER\"\n" +
            "                },\n" +
            "                \"log\": {\n" +
            "                    \"upload_switch\": 1,\n" +
            "                    \"upload_log_level\": 3,\n" +
            "                    \"trigger_type\": 2,\n" +
            "                    \"minute_intervals\": 1,\n" +
            "                    \"file_size_intervals\": 10\n" +
            "                },\n" +
            "                \"gp_pay\": {\n" +
            "                    \"public_key\": \"GOOGLE_PLAY_PUBLIC_KEY_PLACEHOLDER\",\n" +
            "                    \"shop_list\": {\n" +
            "                        \"gas\": \"inapp\",\n" +
            "                        \"premium_car\": \"inapp\"\n" +
            "                    }\n" +
            "                }\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "}";
    /**
     * Replies only for the ad space native2: its unit_list has one native unit, and its native
     * block sets ad_show_type 1, giving a SCREEEN ConfigPolicy with an empty placeholder and shade
     * times of -1. Because requestAdConfig uses this string for every space, any other space name
     * is fetched from the server instead.
     */
    public static String mockNativeAdJson = "{\n" +
            "    \"code\": 200,\n" +
            "    \"message\": \"success\",\n" +
            "    \"data\": {\n" +
            "        \"biz_id\": 7,\n" +
            "        \"native2\": {\n" +
            "            \"unit_list\": {\n" +
            "                \"native\" : \"NATIVE_AD_UNIT_ID_PLACEHOLDER\"\n" +
            "            },\n" +
            "            \"native\": {\n" +
            "                \"ad_show_type\": 1\n" +
            "            }\n" +
            "        } \n" +
            "    }\n" +
            "}";

    /**
     * Reply for the space banner with one banner unit and no banner block, so parsing it gives one
     * unit and an empty params list.
     */
    public static String mockBannerAdJson = "{\n" +
            "    \"code\": 200,\n" +
            "    \"message\": \"success\",\n" +
            "    \"data\": {\n" +
            "        \"biz_id\": 7,\n" +
            "        \"banner\": {\n" +
            "            \"unit_list\": {\n" +
            "                \"banner\" : \"BANNER_AD_UNIT_ID_PLACEHOLDER\"\n" +
            "            }\n" +
            "        } \n" +
            "    }\n" +
            "}";
    /**
     * Reply for the space getreward with a single rewarded_video unit, whose type goes through
     * AdBase.normalizeType like any other.
     */
    public static String mockRewardAdJson = "{\n" +
            "    \"code\": 200,\n" +
            "    \"message\": \"success\",\n" +
            "    \"data\": {\n" +
            "        \"biz_id\": 7,\n" +
            "        \"getreward\": {\n" +
            "            \"unit_list\": {\n" +
            "                \"rewarded_video\" : \"REWARDED_AD_UNIT_ID_PLACEHOLDER\"\n" +
            "            }\n" +
            "        } \n" +
            "    }\n" +
            "}";
    /**
     * Reply for the space ins with two units, so the parsed map holds two unit ids in the order
     * listed.
     */
    public static String mockInsAdJson = "{\n" +
            "    \"code\": 200,\n" +
            "    \"message\": \"success\",\n" +
            "    \"data\": {\n" +
            "        \"biz_id\": 7,\n" +
            "        \"ins\": {\n" +
            "            \"unit_list\": {\n" +
            "                \"native\" : \"INS_NATIVE_AD_UNIT_ID_PLACEHOLDER\",\n" +
            "                \"interstitial\" : \"INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER\"\n" +
            "            }\n" +
            "        } \n" +
            "    }\n" +
            "}";
}
