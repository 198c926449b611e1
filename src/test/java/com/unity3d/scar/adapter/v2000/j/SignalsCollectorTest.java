package com.unity3d.scar.adapter.v2000.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;

public class SignalsCollectorTest {
    /** A registry that keeps an already failed query in place of the one e registers, for r1 or all. */
    private static p failingR1(boolean everyUnit) {
        j failed = new j("r1");
        failed.a("no fill");
        return new p() {
            @Override
            public void a(String adUnitId, j adQuery) {
                super.a(adUnitId, everyUnit || adUnitId.equals("r1") ? failed : adQuery);
            }
        };
    }

    /** The signals collected, or "failed: " and the error. */
    private static String collect(p registry, String[] interstitialAdUnits, String[] rewardedAdUnits) {
        String[] out = new String[1];
        new e(registry).a(null, interstitialAdUnits, rewardedAdUnits, new com.unity3d.scar.adapter.a.j.a_2() {
            @Override
            public void onSignalsCollected(String signals) {
                out[0] = signals;
            }

            @Override
            public void onSignalsCollectionFailed(String error) {
                out[0] = "failed: " + error;
            }
        });
        return out[0];
    }

    @Test
    public void collectedJsonHoldsEveryUnitWithNullForAFailedQuery() throws Exception {
        JSONObject json = new JSONObject(collect(failingR1(false), new String[] {"i1", "i2"}, new String[] {"r1", "r2"}));
        assertEquals(4, json.length());
        assertEquals(JSONObject.NULL, json.get("r1"));
        assertNotEquals(json.getString("i1"), json.getString("i2"));
        assertNotEquals(json.getString("i2"), json.getString("r2"));
    }

    @Test
    public void whenEveryQueryFailsTheErrorIsReported() {
        assertEquals("failed: no fill", collect(failingR1(true), new String[] {"i1"}, new String[] {"r1"}));
    }
}
