/*
 * One instance per process, bound to the application context, turns each transaction's JSON form
 * into a flat table row. Nested objects missing from the JSON are replaced by empty ones, so
 * absent blocks give empty strings and zeros instead of exceptions. TransactionDbHelper creates
 * the table these columns go into.
 */
package com.ralsavia.billing.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralsavia.billing.BillingManager;
import com.ralsavia.billing.storage.TransactionDbHelper;
import com.ralsavia.billing.storage.TransactionStorage;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the purchased transactions in the "transactions" table: {@link TransactionStorage} reads
 * the rows back, save replaces them with one row per transaction, in the columns TransactionStorage
 * reads.
 */
public class BillingAdapter implements BillingManager {

    private static BillingAdapter instance;
    private final Context context;

    private BillingAdapter(Context context) {
        // The application context is kept so the long-lived instance holds no activity passed in
        // by a caller.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so simultaneous first calls cannot build two instances; the context given on
     * later calls is ignored.
     */
    public static synchronized BillingAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new BillingAdapter(context);
        }
        return instance;
    }

    @Override
    public Collection<PurchasedTransaction> load() {
        return TransactionStorage.getInstance(context).getAll();
    }

    @Override
    public synchronized void save(List<PurchasedTransaction> transactions) {
        // Old rows are removed before inserting, so rows of an earlier save do not stay beside the
        // new list.
        TransactionStorage.getInstance(context).clear();
        SQLiteDatabase db = TransactionDbHelper.getInstance(context).getWritableDatabase();
        try {
            for (PurchasedTransaction transaction : transactions) {
                db.insert("transactions", null, toRow(transaction.toJsonObject()));
            }
        } finally {
            // Closed in finally so the database is released even when building a row throws,
            // keeping the rows inserted before it.
            db.close();
        }
    }

    /**
     * The googleplay block is looked up under product.storeProducts; opt* calls give empty strings
     * or 0 for absent keys.
     */
    private static ContentValues toRow(JSONObject spec) {
        JSONObject product = object(spec.optJSONObject("product"));
        JSONObject validOn = object(product.optJSONObject("validOn"));
        JSONObject googlePlay = object(object(product.optJSONObject("storeProducts")).optJSONObject("googleplay"));
        JSONArray publications = validOn.optJSONArray("publications");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; publications != null && i < publications.length(); i++) {
            ids.add(publications.optString(i));
        }
        ContentValues row = new ContentValues();
        row.put("storeTransactionId", spec.optString("storeTransactionId"));
        row.put("storeType", spec.optString("storeType"));
        row.put("transactionId", spec.optString("transactionId"));
        row.put("date", spec.optString("date"));
        row.put("consumptions", object(spec.optJSONObject("consumptions")).toString());
        // The JSON key reason fills the transactionType column.
        row.put("transactionType", spec.optString("reason"));
        row.put("productId", product.optInt("productId"));
        row.put("type", product.optString("type"));
        row.put("durationInDays", validOn.optInt("durationInDays"));
        row.put("numberOfIssues", validOn.optInt("numberOfIssues"));
        row.put("backwardDurationInDays", validOn.optInt("backwardDurationInDays"));
        // Publication ids are joined with commas: ids 12 and 15 are stored as "12,15".
        row.put("publications", TextUtils.join(",", ids));
        row.put("storeProductId", googlePlay.optString("storeProductId"));
        return row;
    }

    private static JSONObject object(JSONObject json) {
        return json != null ? json : new JSONObject();
    }
}
