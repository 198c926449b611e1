/*
 * Starts a query generation for each interstitial and rewarded ad unit and registers each
 * request's result holder in the shared registry under its ad unit id. It then hands the dispatch
 * group a task that reads every registered result and reports to the listener. Each request enters
 * the group before generation starts, and its SignalCallbackListener leaves the group on success
 * or failure.
 */
package com.unity3d.scar.adapter.v2000.signals;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.DispatchGroup;
import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;
import com.unity3d.scar.adapter.common.signals.ISignalsCollector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignalsCollector implements ISignalsCollector
{
    /**
     * Both fields are static, so each new collector replaces the registry and result map for every
     * instance.
     */
    private static SignalsStorage      signalsStorage;
    private static Map<String, String> signals;

    public SignalsCollector(SignalsStorage registry)
    {
        this.signalsStorage = registry;
    }

    @Override
    public void getSCARSignals(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, ISignalCollectionListener callback)
    {
        DispatchGroup queryBatch = new DispatchGroup();

        // enter is called before getSCARSignal, so each request is counted in the group before its
        // callback can leave it.
        for (String interstitialAdUnit : interstitialAdUnits)
        {
            queryBatch.enter();
            getSCARSignal(context, interstitialAdUnit, AdFormat.INTERSTITIAL, queryBatch);
        }

        for (String rewardedAdUnit : rewardedAdUnits)
        {
            queryBatch.enter();
            getSCARSignal(context, rewardedAdUnit, AdFormat.REWARDED, queryBatch);
        }

        // The nested Runnable reads results from the registry.
        queryBatch.notify(new SignalsCollectedTask(callback));
    }

    private void getSCARSignal(Context context, String adUnitId, AdFormat adFormat, DispatchGroup queryBatch)
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        QueryInfoMetadata adQuery = new QueryInfoMetadata(adUnitId);

        SignalCallbackListener queryGenerationCallback = new SignalCallbackListener(adQuery, queryBatch);

        // The holder is registered before generate runs, so the object that the callback fills in
        // is the same one the collected task later reads from the registry.
        signalsStorage.put(adUnitId, adQuery);
        QueryInfo.generate(context, adFormat, adRequest, queryGenerationCallback);
    }

    /**
     * Collects the generated queries as JSON; reports the last error only when no query was
     * generated.
     */
    private class SignalsCollectedTask implements Runnable
    {
        private ISignalCollectionListener signalCollectionListener;

        public SignalsCollectedTask(ISignalCollectionListener callback)
        {
            this.signalCollectionListener = callback;
        }

        @Override
        public void run()
        {
            // A new map is built on each run and assigned to the static field shared by all
            // collectors.
            signals = new HashMap<>();

            String errorMessage = null;
            int generated = 0;

            // Nothing is removed from the registry here, so the loop covers every entry it holds,
            // not only those added by this call.
            for (Map.Entry<String, QueryInfoMetadata> entry : signalsStorage.getQueryInfoMap().entrySet())
            {
                QueryInfoMetadata adQuery = entry.getValue();
                signals.put(adQuery.getPlacementId(), adQuery.getQueryStr());
                if (adQuery.getQueryStr() != null)
                {
                    generated++;
                }

                // Each failure overwrites errorMessage, so only the last error in the map's
                // iteration order is kept.
                if (adQuery.getError() != null)
                {
                    errorMessage = adQuery.getError();
                }
            }

            // True when at least one query was generated; when every query failed, the last error
            // is reported.
            if (generated > 0)
            {
                // For example, if the interstitial unit produced query "q1" and the rewarded unit
                // failed with "e", generated is 1, so the JSON is sent and "e" is not reported.
                JSONObject jsonObject = new JSONObject(signals);
                signalCollectionListener.onSignalsCollected(jsonObject.toString());
            }
            else if (errorMessage == null)
            {
                // Nothing was generated and no error was recorded, for example when the registry
                // is empty, so an empty string is reported instead of a failure.
                signalCollectionListener.onSignalsCollected("");
            }
            else
            {
                signalCollectionListener.onSignalsCollectionFailed(errorMessage);
            }
        }
    }
}
