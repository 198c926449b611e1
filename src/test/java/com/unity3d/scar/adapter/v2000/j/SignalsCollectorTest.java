package com.unity3d.scar.adapter.v2000.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;

public class SignalsCollectorTest {
    @Test
    public void collectedJsonHoldsEveryUnitWithNullForAFailedQuery() throws Exception {
        j failed = new j("r1");
        failed.a("no fill");
        // A registry that keeps an already failed query for r1 in place of the one e registers.
        p registry = new p() {
            @Override
            public void a(String adUnitId, j adQuery) {
                super.a(adUnitId, adUnitId.equals("r1") ? failed : adQuery);
            }
        };
        String[] out = new String[1];
        new e(registry).a(null, new String[] {"i1", "i2"}, new String[] {"r1", "r2"}, new com.unity3d.scar.adapter.a.j.a_2() {
            @Override
            public void onSignalsCollected(String signals) {
                out[0] = signals;
            }

            @Override
            public void onSignalsCollectionFailed(String error) {
                out[0] = "failed: " + error;
            }
        });
        JSONObject json = new JSONObject(out[0]);
        assertEquals(4, json.length());
        assertEquals(JSONObject.NULL, json.get("r1"));
        assertNotEquals(json.getString("i1"), json.getString("i2"));
        assertNotEquals(json.getString("i2"), json.getString("r2"));
    }
}
