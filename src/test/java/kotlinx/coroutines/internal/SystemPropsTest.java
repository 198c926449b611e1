/*
 * Checks the bounds of SystemProps.systemProp. A missing property gives the default and an
 * in-range value is returned. Values outside 1..10, or not numeric, throw.
 */
package kotlinx.coroutines.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SystemPropsTest {
    private static final String NAME = "test.workers";

    @After
    public void clear() {
        // Clears the property so no value reaches the next test.
        System.clearProperty(NAME);
    }

    @Test
    public void boundedPropertyGivesDefaultOrValueAndRefusesOutOfRangeOrNonNumeric() {
        assertEquals(4, SystemProps.systemProp(NAME, 4, 1, 10));
        System.setProperty(NAME, "10");
        assertEquals(10L, SystemProps.systemProp(NAME, 4L, 1L, 10L));
        // 11 is above the maximum, 0 is below the minimum and many is not a number; 10 passed
        // above, so the upper bound is inclusive.
        for (String bad : new String[] {"11", "0", "many"}) {
            System.setProperty(NAME, bad);
            IllegalStateException e = assertThrows(IllegalStateException.class, () -> SystemProps.systemProp(NAME, 4, 1, 10));
            assertTrue(e.getMessage(), e.getMessage().contains("'" + NAME + "'") && e.getMessage().contains("'" + bad + "'"));
        }
    }
}
