/*
 * Tests StatsUploadConfig with a payload and a file in the cache directory. Once
 * SecureCryptoManager is initialized, the two-argument call must return true and the one-argument
 * call must give back the same bytes. While the manager reports that it is not initialized, the
 * two-argument call must return false.
 */
package com.mobile.freewifi.stats;

import com.mobile.freewifi.activity.Looping;
import com.mobile.freewifi.appmanager.SecureCryptoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stats payload as it is kept on the device between uploads. */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadConfigTest {

    @Test
    public void aStoredPayloadReadsBackByteForByte() {
        Looping.until(() -> SecureCryptoManager.getInstance().isInitialized());
        StatsUploadConfig config = new StatsUploadConfig();
        // Holds a zero byte and bytes above 0x7f, so any lossy text conversion along the way would
        // show in the comparison.
        byte[] payload = {'w', 'a', 0, (byte) 0x8b, (byte) 0xe9, (byte) 0xff};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wa_payload");
        assertTrue(config.a(payload, file));
        assertArrayEquals(payload, config.a(file));
    }

    @Test
    public void aPayloadStoredBeforeTheSecuritySdkIsReadyIsRefused() {
        Looping.until(() -> SecureCryptoManager.getInstance().isInitialized());
        // Forces the manager's private flag to report uninitialized; the finally block restores
        // it, so a failed assertion does not leave the shared singleton off.
        ReflectionHelpers.setField(SecureCryptoManager.getInstance(), "initialized", false);
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wa_payload");
            assertFalse(new StatsUploadConfig().a(new byte[] {'w', 'a'}, file));
        } finally {
            ReflectionHelpers.setField(SecureCryptoManager.getInstance(), "initialized", true);
        }
    }
}
