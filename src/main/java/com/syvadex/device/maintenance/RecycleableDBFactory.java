/*
 * Holds one shared list of DbDataRecyclerTemplate objects. It stamps each with a new key and an
 * optional old key, then returns that same list.
 */
package com.syvadex.device.maintenance;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syvadex.utility.library.Logging;

import java.util.List;

class RecycleableDBFactory {

    private static List<DbDataRecyclerTemplate> tables;
    private static String TAG = "CS:RecycleableDBFactory";


    /**
     * setRecycleableTables must be called first, because looping over a null list throws
     * NullPointerException.
     */
    static List<DbDataRecyclerTemplate> getRecycleableTable(Context context, byte[] newKey, @Nullable byte[] oldKey) {

        for (DbDataRecyclerTemplate dbDataRecyclerTemplate : tables) {
            dbDataRecyclerTemplate.setOldKey(oldKey);
            dbDataRecyclerTemplate.setNewKey(newKey);
        }

        Logging.log("d",TAG,"Old Key --->" +oldKey+"newKey ---->"+newKey);
        return  tables;

    }


    public static void setRecycleableTables(List<DbDataRecyclerTemplate> tables) {
        RecycleableDBFactory.tables = tables;
    }
}
