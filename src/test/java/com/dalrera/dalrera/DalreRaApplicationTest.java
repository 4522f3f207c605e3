/*
 * Checks under Robolectric that app start stores the measurement system from the locale: metric
 * for Germany, imperial for the US. The second test then stores metric, runs onCreate again and
 * expects "metric", so a start keeps a value that is already stored.
 */
package com.dalrera.dalrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util2.UserPreferences;

@RunWith(RobolectricTestRunner.class)
public class DalreRaApplicationTest {

    @Test
    @Config(qualifiers = "de-rDE")
    public void startStoresMetricForGermany() {
        assertTrue(UserPreferences.hasMeasurementSystem());
        assertTrue(UserPreferences.usesMetricSystem());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void startStoresImperialForUsAndKeepsAStoredValue() {
        assertFalse(UserPreferences.usesMetricSystem());

        // Passing false stores metric, the opposite of what the US locale gave.
        UserPreferences.setMeasurementSystemImperial(false);
        DalreRaApplication app = (DalreRaApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertEquals("metric", UserPreferences.getMeasurementSystem());
    }
}
