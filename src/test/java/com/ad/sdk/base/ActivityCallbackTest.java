/*
 * Registers one proxy listener twice with SdkManager, records the names of the lifecycle methods
 * it receives, then drives the game activity through pause, resume, pause, stop and destroy.
 */
package com.ad.sdk.base;

import static org.junit.Assert.assertEquals;

import com.ad.sdk.SdkEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Listeners added through addActivityCallback hear the game activity's lifecycle as AppActivity
 * forwards it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCallbackTest {

    @Test
    public void addedListenerHearsCreatedAndStartedOnceThenTheLifecycle() throws Exception {
        SdkEnv env = new SdkEnv();
        List<String> heard = new ArrayList<>();
        ActivityCallback listener = (ActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ActivityCallback.class}, (proxy, method, args) -> {
                    // equals, hashCode and toString go to the test instance so the listener can be
                    // stored and compared; every other call must carry the game activity.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    assertEquals(env.game.get(), args[0]);
                    return heard.add(method.getName());
                });
        SdkManager.getInstance().addActivityCallback(listener);
        SdkManager.getInstance().addActivityCallback(listener);
        // A single Created and Started pair after two adds shows that the second add is dropped,
        // and that a listener added late is told the states already reached.
        assertEquals(List.of("onActivityCreated", "onActivityStarted"), heard);
        env.game.pause().resume().pause().stop().destroy();
        assertEquals(List.of("onActivityCreated", "onActivityStarted", "onActivityPaused", "onActivityResumed",
                "onActivityPaused", "onActivityStopped", "onActivityDestroyed"), heard);
    }
}
