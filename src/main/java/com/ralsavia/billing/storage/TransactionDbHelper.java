/*
 * Keeps one process-wide helper for the transactions.db SQLite file and creates the transactions
 * table the first time the file is opened.
 */
package com.ralsavia.billing.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the "transactions" table that {@link TransactionStorage} reads.
 */
public class TransactionDbHelper extends SQLiteOpenHelper {

    private static TransactionDbHelper instance;

    private TransactionDbHelper(Context context) {
        super(context, "transactions.db", null, 1);
    }

    public static synchronized TransactionDbHelper getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so the shared helper keeps no activity alive.
            instance = new TransactionDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is filled by SQLite; the other columns are the ones BillingAdapter.toRow writes, so
        // a column added there must be added here too.
        db.execSQL("CREATE TABLE transactions (_id INTEGER PRIMARY KEY AUTOINCREMENT, storeTransactionId TEXT, storeType TEXT, "
                + "transactionId TEXT, date TEXT, consumptions TEXT, transactionType TEXT, productId INTEGER, type TEXT, "
                + "durationInDays INTEGER, numberOfIssues INTEGER, backwardDurationInDays INTEGER, publications TEXT, "
                + "storeProductId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
