/*
 * Checks that `ConfigProvider.readString` returns the null default it is given for a key that was
 * never stored.
 */
package com.mobile.freewifi.ipc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

/** Settings read from another process through the provider. */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    @Test
    public void aMissingStringWithANullDefaultReadsAsNull() {
        assertNull(ConfigProvider.readString("never_stored", null));
    }
}
