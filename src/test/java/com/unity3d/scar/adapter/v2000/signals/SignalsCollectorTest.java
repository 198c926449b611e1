/*
 * Runs SignalsCollector over a SignalsStorage that swaps a failed query in for the ones the
 * collector stores. Checks the JSON of collected signals and the error path.
 */
package com.unity3d.scar.adapter.v2000.signals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;

import org.json.JSONObject;
import org.junit.Test;

public class SignalsCollectorTest {
    /** A registry that keeps an already failed query in place of the one the collector registers, for r1 or all. */
    private static SignalsStorage failingR1(boolean everyUnit) {
        QueryInfoMetadata failed = new QueryInfoMetadata("r1");
        failed.setError("no fill");
        return new SignalsStorage() {
            @Override
            public void put(String adUnitId, QueryInfoMetadata adQuery) {
                super.put(adUnitId, everyUnit || adUnitId.equals("r1") ? failed : adQuery);
            }
        };
    }

    /** The signals collected, or "failed: " and the error. */
    private static String collect(SignalsStorage registry, String[] interstitialAdUnits, String[] rewardedAdUnits) {
        // A one-element array lets the anonymous listener hand back its outcome.
        String[] out = new String[1];
        new SignalsCollector(registry).getSCARSignals(null, interstitialAdUnits, rewardedAdUnits, new ISignalCollectionListener() {
            @Override
            public void onSignalsCollected(String signals) {
                out[0] = signals;
            }

            @Override
            public void onSignalsCollectionFailed(String error) {
                out[0] = "failed: " + error;
            }
        });
        // The array is read right after the call, so the outcome must arrive before getSCARSignals
        // returns; otherwise null is returned.
        return out[0];
    }

    @Test
    public void collectedJsonHoldsEveryUnitWithNullForAFailedQuery() throws Exception {
        JSONObject json = new JSONObject(collect(failingR1(false), new String[] {"i1", "i2"}, new String[] {"r1", "r2"}));
        assertEquals(4, json.length());
        // The failed r1 still has a key, with JSON null as its value, while the other three units
        // carry distinct signals.
        assertEquals(JSONObject.NULL, json.get("r1"));
        assertNotEquals(json.getString("i1"), json.getString("i2"));
        assertNotEquals(json.getString("i2"), json.getString("r2"));
    }

    @Test
    public void whenEveryQueryFailsTheErrorIsReported() {
        // With every query failed, the failure path of the listener gets the query's error text.
        assertEquals("failed: no fill", collect(failingR1(true), new String[] {"i1"}, new String[] {"r1"}));
    }
}
