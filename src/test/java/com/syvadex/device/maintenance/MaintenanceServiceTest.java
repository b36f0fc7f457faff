package com.syvadex.device.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaintenanceServiceTest {

    private Application app;

    /** One table of secrets, re-encrypted from the old key to the new one. */
    private class SecretsRecycler extends DbDataRecyclerTemplate {
        SecretsRecycler(Context context) {
            super(context);
        }

        @Override
        protected SQLiteDatabase createDBConnection(Context context) {
            return context.openOrCreateDatabase("secrets.db", Context.MODE_PRIVATE, null);
        }

        @Override
        protected void addTableStrategies(List<ICipherTableStrategy> strategies) {
            strategies.add(new ICipherTableStrategy() {
                public Cursor query(SQLiteDatabase db) {
                    return db.rawQuery("SELECT id, value FROM secret", null);
                }

                public List<Pair<String, ContentValues>> process(Cursor c, CipherHelper self, CipherHelper legacy) {
                    List<Pair<String, ContentValues>> rows = new ArrayList<>();
                    try {
                        while (c.moveToNext()) {
                            ContentValues values = new ContentValues();
                            values.put("value", self.encryptString(legacy.decryptString(c.getString(1))));
                            rows.add(new Pair<>(c.getString(0), values));
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    return rows;
                }

                public List<Pair<String, ContentValues>> processFirstTime(Cursor c, CipherHelper self) {
                    throw new AssertionError("a key was stored before");
                }

                public boolean update(SQLiteDatabase db, List<Pair<String, ContentValues>> rows) {
                    for (Pair<String, ContentValues> row : rows) {
                        db.update("secret", row.second, "id = ?", new String[]{row.first});
                    }
                    return true;
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        EncryptionHelperTest.resetKeyManager();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void expiredKeyIsReplacedDataReEncryptedAndReceiverAnswered() throws Exception {
        EncryptionHelper helper = new EncryptionHelper(app);
        String oldKey = helper.generateSecretKey();
        helper.saveGeneratedKey(oldKey);
        SQLiteDatabase db = app.openOrCreateDatabase("secrets.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE secret (id TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("INSERT INTO secret VALUES ('pin', ?)",
                new Object[]{new CipherHelper(Base64.decode(oldKey, Base64.DEFAULT)).encryptString("1234")});
        db.close();

        String newKey = helper.generateSecretKey();
        long serverTime = System.currentTimeMillis() + NativeKeyManager.EXPIRATION_TIME + 60000;
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final CipherHelper[] cipher = new CipherHelper[1];
        final CountDownLatch done = new CountDownLatch(1);
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                if (resultCode != MaintenanceService.OP_INPROGRESS) {
                    cipher[0] = resultData.getParcelable(MaintenanceService.EXTRA_CIPHER);
                    done.countDown();
                }
            }
        };
        new CipherSuiteBuilder.Builder()
                .addRecycler(new SecretsRecycler(app))
                .setServerKey(newKey)
                .setServerTime(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(serverTime)))
                .setReceiver(receiver)
                .start(app);

        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MaintenanceService.class, started).create().startCommand(0, 1);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(List.of(MaintenanceService.OP_INPROGRESS, MaintenanceService.OP_SUCCESS), codes);
        assertEquals(newKey, helper.getStoredGenerateKey());
        db = app.openOrCreateDatabase("secrets.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT value FROM secret", null);
        c.moveToFirst();
        assertEquals("1234", cipher[0].decryptString(c.getString(0)));
        c.close();
        db.close();
    }
}
