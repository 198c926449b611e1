package examples;

import com.unity3d.scar.adapter.a.j.a_2;
import com.unity3d.scar.adapter.v2000.j.e;
import com.unity3d.scar.adapter.v2000.j.p;

/** Collects signals for one interstitial and one rewarded unit and prints the JSON. */
public class SignalsExample {
    public static void main(String[] args) {
        // The query-info stand-in does not use the Context, so none is needed here.
        new e(new p()).a(null, new String[] {"interstitial-unit"}, new String[] {"rewarded-unit"}, new a_2() {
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
