package com.syvadex.device.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptionHelperTest {

    /** NativeKeyManager keeps the context of the first test's application: start each test anew. */
    static void resetKeyManager() throws Exception {
        Field instance = NativeKeyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetKeyManager();
    }

    @Test
    public void generatedKeyIsStoredNativelyEncryptsAndExpiresAfter180Days() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EncryptionHelper helper = new EncryptionHelper(context);

        // as ConsumerApplication.getGeneratedKey, encryptSession and getSessionId use it
        assertNull(helper.getStoredGenerateKey());
        String key = helper.generateSecretKey();
        assertTrue(helper.saveGeneratedKey(key));
        assertEquals(key, helper.getStoredGenerateKey());
        String encrypted = helper.encryptString(key, "session-42");
        assertNotEquals("session-42", encrypted);
        assertEquals("session-42", helper.decryptString(helper.getStoredGenerateKey(), encrypted));
        assertFalse(helper.isStoredKeyExpired());

        long savedAt = System.currentTimeMillis() - NativeKeyManager.EXPIRATION_TIME;
        context.getSharedPreferences(NativeKeyManager.PROCESS_SHARED_PREF, Context.MODE_PRIVATE)
                .edit().putLong(NativeKeyManager.KEY_TIMESTAMP, savedAt).commit();
        assertTrue(helper.isStoredKeyExpired());
    }
}
