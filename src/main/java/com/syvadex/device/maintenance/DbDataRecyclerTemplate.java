package com.syvadex.device.maintenance;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.syvadex.utility.library.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for re-encrypting the data of a database when the cipher key changes.
 * Subclasses supply the database connection and the strategies of the tables involved.
 */
public abstract class DbDataRecyclerTemplate {

    private static final String TAG = "CS:DbDataRecyclerTemplate";
    private final Context context;
    private SQLiteDatabase db;
    private byte[] newKey;
    private byte[] oldKey;
    private boolean isTransactionOpen;
    private List<ICipherTableStrategy> tableStrategies = new ArrayList<>();

    protected DbDataRecyclerTemplate(Context context) {
        this.context = context;
        addTableStrategies(tableStrategies);
    }

    /**
     * Each table that is required to participate in cipher rolling must implement this interface.
     * It queries the rows of the table, re-encrypts them and writes them back.
     */
    public interface ICipherTableStrategy {

        String LEGACY_SEED = "legacy-seed-placeholder";

        Cursor query(SQLiteDatabase database);

        List<Pair<String, ContentValues>> process(Cursor cursor, CipherHelper selfCipherHelper, CipherHelper legacyCipherHelper);

        List<Pair<String, ContentValues>> processFirstTime(Cursor cursor, CipherHelper selfCipherHelper);

        boolean update(SQLiteDatabase database, List<Pair<String, ContentValues>> toBeUpdatedList);
    }

    protected abstract void addTableStrategies(List<ICipherTableStrategy> tableStrategies);


    /**
     * Opens a connection, begins a transaction on it and re-encrypts the data of every table
     * strategy with the new key. If no table has data, the transaction is ended and the
     * connection closed.
     *
     * @param firstTime Pass true if no key was stored before, so the data is encrypted for the
     *                  first time. Else pass false and the data is re-encrypted from the old key.
     * @return true if any table had data to update.
     */
    @SuppressLint("LongLogTag")
    final boolean beginTransaction(boolean firstTime) {
        boolean hasData = false;
        db = createDBConnection(context);

        if (db != null) {
            db.beginTransaction();
            isTransactionOpen = true;
            CipherHelper selfHelper = new CipherHelper(newKey);

            if (firstTime) {
                for (ICipherTableStrategy tableStrategy : tableStrategies) {

                    Cursor cursor = tableStrategy.query(db);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            List<Pair<String, ContentValues>> resultPairs = tableStrategy.processFirstTime(cursor, selfHelper);
                            cursor.close();
                            if (!tableStrategy.update(db, resultPairs)) {
                                endTransaction();
                                throw new IllegalStateException(getClass().getSimpleName() + " update failed");
                            }
                            hasData = true;
                        } else {
                            cursor.close();
                            Logging.log("d",TAG,getClass().getSimpleName() + " NO DATA");
                        }
                    }
                }
            } else {
                for (ICipherTableStrategy tableStrategy : tableStrategies) {

                    Cursor cursor = tableStrategy.query(db);
                    if (cursor != null) {
                        CipherHelper legacyHelper = new CipherHelper(oldKey);
                        if (cursor.getCount() > 0) {
                            List<Pair<String, ContentValues>> resultPairs = tableStrategy.process(cursor, selfHelper, legacyHelper);
                            cursor.close();
                            if (!tableStrategy.update(db, resultPairs)) {
                                endTransaction();
                                throw new IllegalStateException(getClass().getSimpleName() + " update failed");
                            }
                            hasData = true;
                        } else {
                            cursor.close();
                            Logging.log("d",TAG,getClass().getSimpleName() + " NO DATA");
                        }
                    }
                }
            }
            if (!hasData) {
                endTransaction();
            }
        }
        return hasData;

    }
    /**
     * Create a DBConnection on which the transactions need to be run and the same dbConnection must be passed
     * as parameters to all the methods in the tableStrategy.
     */
    protected abstract SQLiteDatabase createDBConnection(Context context);

    /**
     * Ends the open transaction, if any, and closes the connection.
     */
    void endTransaction() {
        Logging.log("d",TAG,"Recycler = " + getClass().getSimpleName());
        if (db != null && db.isOpen()) {
            if(isTransactionOpen){
                isTransactionOpen = false;
                db.endTransaction();
            }
            db.close();
            Logging.log("d",TAG,"closed ");
        }
    }

    /**
     * Key the data is encrypted with.
     */
    void setNewKey(byte[] newKey) {
        this.newKey = newKey;
    }

    /**
     * Key the existing data is encrypted with. Not used when the data is encrypted for the first time.
     */
    void setOldKey(byte[] oldKey) {
        this.oldKey = oldKey;
    }

    /**
     * Marks the transaction as successful, so its changes are committed when it ends.
     */
    void setTransactionSuccess() {
        if (db != null) {
            db.setTransactionSuccessful();
        }
        Logging.log("d",TAG,"Recycler = Successful " + getClass().getSimpleName());
    }
}
