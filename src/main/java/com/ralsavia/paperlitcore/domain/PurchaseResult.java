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
     * The signed-in account; with nobody signed in an empty one (no ralsaviaId, active), as the
     * coupon, restore and account calls read it without a check.
     */
    public Transaction getTransaction() {
        return new Transaction().fromJson(toString());
    }

    public Transaction getCurrentUser() {
        return getTransaction();
    }

    public boolean isValid() {
        return has("ralsaviaId");
    }

    /**
     * True when the list holds no signed-in account (null, or nobody signed in): the SSO login
     * presenter counts the user as logged in when this is false.
     */
    public static boolean isValid(PurchaseResult result) {
        return result == null || !result.isValid();
    }

    /**
     * True when the signed-in account has expired.
     */
    public boolean needsLogout() {
        return isValid() && !getTransaction().isActive();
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
            if (isValid()) {
                payload.put("ralsaviaId", getTransaction().getRalsaviaId());
            }
            return payload;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
