package com.syvadex.device.maintenance;

import android.content.Context;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class CipherSuiteBuilder {

    private String serverKey;
    private String serverTime;
    private List<DbDataRecyclerTemplate> recyclerTemplateList = new ArrayList<>();

    /**
     * Creates a CipherHelper whose key is derived from the given seed.
     */
    public static CipherHelper createCipherHelper(String code) {
        return new CipherHelper(CipherHelper.generateKeyWithSeed(code));
    }

    /**
     * Invoked to obtain the cipherHelper object from the activity.
     * As this object contains encryption key information, it should only be kept in memory.
     * <p>
     * The receiver implementation needs to handle the response in the receiver's resultReceived method
     * <code>@Override
     * protected void onReceiveResult(int resultCode, Bundle resultData) {</code>
     * <p>
     * The result code can be <code> OP_INPROGRESS / OP_SUCCESS / OP_FAILURE </code>
     * <p>
     * The complete CipherHelper is available through resultData.getParcelable(MaintenanceService.EXTRA_CIPHER);
     * <p>
     *
     * @param context   the context using which the service is invoked.
     * @param receiver  the listener which will be invoked back when operation is completed.
     */
    public static void getCipherHelper(Context context, ResultReceiver receiver) {
        MaintenanceService.startMaintenanceProcess(context, receiver, null,null);
    }

    /**
     * Invoked to obtain the cipherHelper object from the activity while offline.
     * As this object contains encryption key information, it should only be kept in memory.
     * <p>
     * No server key is passed, so the CipherHelper returned holds the stored key, if any.
     * <p>
     * The receiver implementation needs to handle the response in the receiver's resultReceived method
     * <code>@Override
     * protected void onReceiveResult(int resultCode, Bundle resultData) {</code>
     * <p>
     * The result code can be <code> OP_INPROGRESS / OP_SUCCESS / OP_FAILURE </code>
     * <p>
     * The complete CipherHelper is available through resultData.getParcelable(MaintenanceService.EXTRA_CIPHER);
     *
     * @param context the context using which the service is invoked.
     */
    public static void getOfflineCipherHelper(Context context, ResultReceiver resultReceiver) {
        MaintenanceService.receiveCipherHelper(context, resultReceiver, null);
    }

    public static class Builder {
        private String serverKey;
        private String serverTime;
        private List<DbDataRecyclerTemplate> recyclerTemplateList = new ArrayList<>();
        private ResultReceiver receiver;

        public Builder addRecycler(DbDataRecyclerTemplate recyclerTemplate) {
            recyclerTemplateList.add(recyclerTemplate);
            return this;
        }

        public Builder setReceiver(ResultReceiver receiver) {
            this.receiver = receiver;
            return this;
        }

        public Builder setServerKey(String serverKey) {
            this.serverKey = serverKey;
            return this;
        }
        public Builder setServerTime(String serverTime){
            this.serverTime=serverTime;
            return this;
        }

        public void start(Context context) {
            RecycleableDBFactory.setRecycleableTables(recyclerTemplateList);
            MaintenanceService.startMaintenanceProcess(context, receiver, serverKey,serverTime);
        }
    }
}
