package examples;

import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;
import com.unity3d.scar.adapter.v2000.signals.SignalsCollector;
import com.unity3d.scar.adapter.v2000.signals.SignalsStorage;

/** Collects signals for one interstitial and one rewarded unit and prints the JSON. */
public class SignalsExample {
    public static void main(String[] args) {
        // The query-info stand-in does not use the Context, so none is needed here.
        new SignalsCollector(new SignalsStorage()).getSCARSignals(null, new String[] {"interstitial-unit"}, new String[] {"rewarded-unit"}, new ISignalCollectionListener() {
            @Override
            public void onSignalsCollected(String signals) {
                System.out.println(signals);
            }

            @Override
            public void onSignalsCollectionFailed(String error) {
                System.out.println("failed: " + error);
            }
        });
    }
}
