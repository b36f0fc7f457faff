package com.syvadex.device.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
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
    public void sessionIdIsKeptEncryptedWithTheNativelyStoredKeyWhichExpiresAfter180Days() throws Exception {
        ConsumerApplication app = (ConsumerApplication) RuntimeEnvironment.getApplication();
        app.setSessionId("session-42");

        String stored = AppPreferenceHelper.getSpSessionId(app);
        assertNotEquals("session-42", stored);
        EncryptionHelper helper = app.getEncryptionHelper();
        assertEquals(helper.getStoredGenerateKey(), NativeKeyManager.getInstance(app).getPrimaryKey());
        assertEquals("session-42", helper.decryptString(helper.getStoredGenerateKey(), stored));
        assertEquals("session-42", app.getSessionId());
        assertFalse(helper.isStoredKeyExpired());

        long savedAt = System.currentTimeMillis() - NativeKeyManager.EXPIRATION_TIME;
        app.getSharedPreferences(NativeKeyManager.PROCESS_SHARED_PREF, Context.MODE_PRIVATE)
                .edit().putLong(NativeKeyManager.KEY_TIMESTAMP, savedAt).commit();
        assertTrue(helper.isStoredKeyExpired());
    }
}
