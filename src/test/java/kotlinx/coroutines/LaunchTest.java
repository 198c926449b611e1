package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LaunchTest {
    @Test
    public void lazyStartWaitsForStartWhileDefaultRunsAtOnce() {
        List<String> ran = new ArrayList<>();
        qn scope = new qn() {
        };
        xi lazy = e_2.a(scope, null, CoroutineStart.LAZY, (s, k) -> ran.add("lazy"));
        assertTrue(ran.isEmpty());
        // Mask 2: the start takes its default.
        e_2.a(scope, null, CoroutineStart.LAZY, (s, k) -> ran.add(s == scope ? "default" : "?"), 2, null);
        assertEquals(List.of("default"), ran);
        assertTrue(lazy.start());
        assertEquals(List.of("default", "lazy"), ran);
    }
}
