package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account the SSO calls answer with (a {@link Transaction}); empty when nobody is signed in.
 * One per process.
 */
public class PurchaseResult extends JsonModel<PurchaseResult> {

    private static PurchaseResult instance;

    public static synchronized PurchaseResult getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseResult().fromJson("{}");
        }
        return instance;
    }

    public static PurchaseResult fromContext(Context context) {
        return getInstance(context);
    }

    /**
     * Null when nobody is signed in.
     */
    public Transaction getTransaction() {
        return has("ralsaviaId") ? new Transaction().fromJson(toString()) : null;
    }

    public Transaction getCurrentUser() {
        return getTransaction();
    }

    public boolean isValid() {
        return getTransaction() != null;
    }

    public static boolean isValid(PurchaseResult result) {
        return result != null && result.isValid();
    }

    /**
     * True when the signed-in account has expired.
     */
    public boolean needsLogout() {
        Transaction transaction = getTransaction();
        return transaction != null && !transaction.isActive();
    }

    public void clear() {
        fromJson("{}");
    }

    /**
     * The social account data to sign in with, with the current account's id when there is one.
     */
    public JSONObject buildPayload(JSONObject accountData) {
        try {
            JSONObject payload = new JSONObject(accountData.toString());
            Transaction transaction = getTransaction();
            if (transaction != null) {
                payload.put("ralsaviaId", transaction.getRalsaviaId());
            }
            return payload;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
