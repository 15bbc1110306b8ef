/*
 * Checks that CountdownTimer.start throws IllegalArgumentException when its fourth argument, a
 * callback, is null.
 */
package com.mobile.freewifi.core.speedtest;

import org.junit.Test;

public class CountdownTimerTest {

    @Test(expected = IllegalArgumentException.class)
    public void theTimerRefusesAMissingTickCallback() {
        new CountdownTimer().start(10000, 1000, () -> { }, null, milliSeconds -> { });
    }
}
