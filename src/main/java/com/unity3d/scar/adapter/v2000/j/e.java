package com.unity3d.scar.adapter.v2000.j;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class e implements com.unity3d.scar.adapter.a.j.j
{
    /**
     * Both fields are static, so each new e replaces the registry and result map for every
     * instance.
     */
    private static p                   j;
    private static Map<String, String> a;

    public e(p registry)
    {
        this.j = registry;
    }

    @Override
    public void a(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, com.unity3d.scar.adapter.a.j.a_2 callback)
    {
        com.unity3d.scar.adapter.a.a_2 queryBatch = new com.unity3d.scar.adapter.a.a_2();

        for (String interstitialAdUnit : interstitialAdUnits)
        {
            queryBatch.a();
            a(context, interstitialAdUnit, AdFormat.INTERSTITIAL, queryBatch);
        }

        for (String rewardedAdUnit : rewardedAdUnits)
        {
            queryBatch.a();
            a(context, rewardedAdUnit, AdFormat.REWARDED, queryBatch);
        }

        // Here a_2 is the nested Runnable, which hides the package's a_2; it reads results from
        // the registry.
        queryBatch.a(new a_2(callback));
    }

    private void a(Context context, String adUnitId, AdFormat adFormat, com.unity3d.scar.adapter.a.a_2 queryBatch)
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        j         adQuery   = new j(adUnitId);

        // Fully qualified because the nested a_2 hides this package class.
        com.unity3d.scar.adapter.v2000.j.a_2 queryGenerationCallback = new com.unity3d.scar.adapter.v2000.j.a_2(adQuery, queryBatch);

        // Keyed by ad unit id, so an id in both lists keeps only the later, rewarded query.
        j.a(adUnitId, adQuery);
        QueryInfo.generate(context, adFormat, adRequest, queryGenerationCallback);
    }

    /**
     * Collects the generated queries as JSON; reports the last error only when no query was
     * generated.
     */
    private class a_2 implements Runnable
    {
        private com.unity3d.scar.adapter.a.j.a_2 j;

        public a_2(com.unity3d.scar.adapter.a.j.a_2 callback)
        {
            this.j = callback;
        }

        @Override
        public void run()
        {
            e.a = new HashMap<>();

            String errorMessage = null;
            int generated = 0;

            for (Map.Entry<String, j> entry : e.j.a().entrySet())
            {
                j adQuery = entry.getValue();
                // A failed query is still added, with a null value.
                e.a.put(adQuery.a(), adQuery.e());
                if (adQuery.e() != null)
                {
                    generated++;
                }

                if (adQuery.p() != null)
                {
                    // Keeps the error of whichever failed entry HashMap iterates last; that order
                    // is unspecified.
                    errorMessage = adQuery.p();
                }
            }

            // True when at least one query was generated; when every query failed, the last error
            // is reported.
            if (generated > 0)
            {
                JSONObject jsonObject = new JSONObject(e.a);
                j.onSignalsCollected(jsonObject.toString());
            }
            else if (errorMessage == null)
            {
                j.onSignalsCollected("");
            }
            else
            {
                j.onSignalsCollectionFailed(errorMessage);
            }
        }
    }
}
