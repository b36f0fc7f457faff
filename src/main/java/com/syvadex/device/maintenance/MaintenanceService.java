package com.syvadex.device.maintenance;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;

import com.syvadex.utility.library.Logging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MaintenanceService extends IntentService {

    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_CIPHER = "maintaince_result";
    /**
     * Status code sent when processing of the intent starts.
     */
    public static final int OP_INPROGRESS = 1000;
    /**
     * Status code sent when the operation succeeds.
     */
    public static final int OP_SUCCESS = 1001;
    /**
     * Status code sent when the operation fails.
     */
    public static final int OP_FAILURE = 1002;
    /**
     * Extra used in intent to pass the server key value that must be used.
     */
    public static final String EXTRA_MAINTAINANCE = "maintaince";
    private static final String EXTRA_SERVER_DATE_TIME ="serverDateTime";
    private static final String SERVICE_NAME = "MaintenanceService";
    private static final String TAG = "CS:" + SERVICE_NAME;
    private CipherHelper cipherHelper = null;
    public MaintenanceService() {
        super(SERVICE_NAME);
    }
    private void performRecycle(boolean isNew, List<DbDataRecyclerTemplate> cipherCollection) {
        List<DbDataRecyclerTemplate> blackList = new ArrayList<>();
        for (DbDataRecyclerTemplate template : cipherCollection) {
            if(!template.beginTransaction(isNew)) {
                blackList.add(template);
            }
        }
        cipherCollection.removeAll(blackList);
    }

    private void markRecycleSuccessful(List<DbDataRecyclerTemplate> cipherCollection) {
        for (DbDataRecyclerTemplate template : cipherCollection) {
            template.setTransactionSuccess();
        }
    }

    private void publish(int status, Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CIPHER, cipherHelper);
        if (receiver != null) {
            receiver.send(status, bundle);
        }

    }
    public final static void receiveCipherHelper(Context context, ResultReceiver receiver, String key) {

        Logging.log("d",TAG,"Device is Offline. So starting Maintenance service from receiveCipherHelper");
        Intent intent = new Intent(context, MaintenanceService.class);
        intent.putExtra(EXTRA_MAINTAINANCE, key);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    public final static void startMaintenanceProcess(Context context, ResultReceiver receiver, String serverKey,String serverTime) {

        Logging.log("d",TAG,"Entered  startMaintenanceProcess");
        Intent intent = new Intent(context, MaintenanceService.class);
        intent.putExtra(EXTRA_MAINTAINANCE, serverKey);
        if(serverTime!=null && !serverTime.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                Date date = sdf.parse(serverTime);
                intent.putExtra(EXTRA_SERVER_DATE_TIME, date.getTime());
            } catch(ParseException e){
                e.printStackTrace();
            }
        }
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleableDBFactory.setRecycleableTables(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String serverKey = intent.getStringExtra(EXTRA_MAINTAINANCE);
        long serverDateTime = intent.getLongExtra(EXTRA_SERVER_DATE_TIME,0);
        Logging.log("d",TAG, " OnHandleIntent: ServerKey :" + (serverKey != null ? "present" : "null"));
        byte[] encodedKey = null, storedKey = null;
        NativeKeyManager keyManager = NativeKeyManager.getInstance(MaintenanceService.this);
        List<DbDataRecyclerTemplate> cipherTemplate;
        if (keyManager.getPrimaryKey() != null) {
            storedKey = Base64.decode(keyManager.getPrimaryKey().getBytes(), Base64.DEFAULT);
        }
        if (serverKey != null && !serverKey.isEmpty()) {
            encodedKey = Base64.decode(serverKey.getBytes(), Base64.DEFAULT);
            cipherTemplate = RecycleableDBFactory.getRecycleableTable(getApplicationContext(), encodedKey, storedKey);
            try {
                publish(OP_INPROGRESS, intent);
                if (storedKey == null) {
                    Logging.log("d",TAG,"CS:first time recycle");
                    //If a first attempt to generate a key or second attempt after the key was not
                    // stored is done, then this condition must be met
                    performRecycle(true, cipherTemplate);
                    markRecycleSuccessful(cipherTemplate);

                    //As this is a success case, invalidate the key.
                    keyManager.invalidatePrimaryKey(serverKey,serverDateTime);

                    //Key successfully stored now.
                    cipherHelper = new CipherHelper(Base64.decode(serverKey.getBytes(), Base64.DEFAULT));
                } else {
                    // Second instance of key generation and recycle will be attempted only if it has expired
                    // based on transaction time.
                    if (keyManager.hasKeyExpired(serverDateTime)) {
                        Logging.log("d",TAG,"CS:second time recycle");
                        //First time recycle must not be performed here.
                        performRecycle(false, cipherTemplate);

                        //As this is a success case, invalidate the key.
                        if (!keyManager.invalidatePrimaryKey(serverKey,serverDateTime)) {
                            throw new IllegalStateException("Key could not be stored");
                        }
                        markRecycleSuccessful(cipherTemplate);

                        //Key successfully stored now.
                        cipherHelper = new CipherHelper(Base64.decode(serverKey.getBytes(), Base64.DEFAULT));
                    } else {
                        Logging.log("d",TAG,"CS:Recycle skipped");
                        cipherHelper = new CipherHelper(storedKey);
                    }
                }
            } catch (Exception e) {
                Logging.log("d",TAG,"CS:Recycling failed. Publishing failure");
                publish(OP_FAILURE, intent);
                return;
            } finally {
                if (cipherTemplate != null) {
                    for (DbDataRecyclerTemplate dbDataRecyclerTemplate : cipherTemplate) {
                        dbDataRecyclerTemplate.endTransaction();
                    }
                }

            }
            publish(OP_SUCCESS, intent);
        } else {
            Logging.log("d",TAG,"serverKey is null");
            if (storedKey != null) {
                cipherHelper = new CipherHelper(storedKey);
            } else {
                cipherHelper = null;

            }
            publish(OP_SUCCESS, intent);
        }
    }
}
