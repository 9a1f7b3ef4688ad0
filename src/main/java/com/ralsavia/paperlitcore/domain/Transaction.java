package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.JsonModel;

import java.util.Date;

/**
 * The signed-in account: {ralsaviaId, email, firstName, lastName, imageUrl, providerId (set for a
 * social login), transactionId, productId, expirationDate}.
 */
public class Transaction extends JsonModel<Transaction> {

    public String getRalsaviaId() {
        return getString("ralsaviaId");
    }

    public boolean hasSocialAccount() {
        return has("providerId") && getString("providerId").length() > 0;
    }

    public String getProviderId() {
        return getString("providerId");
    }

    public String getEmail() {
        return getString("email");
    }

    public String getFirstName() {
        return getString("firstName");
    }

    public String getLastName() {
        return getString("lastName");
    }

    public String getImageUrl() {
        return getString("imageUrl");
    }

    public String getTransactionId() {
        return getString("transactionId");
    }

    public String getProductId() {
        return getString("productId");
    }

    public String getExpirationDate() {
        return getString("expirationDate");
    }

    public String getExpirationDate(Context context) {
        return getExpirationDate();
    }

    /**
     * True for an account (one with a ralsaviaId) unless its expiration date has passed.
     */
    public boolean isActive() {
        Date expiration = AppUtils.parseDate(getExpirationDate());
        return has("ralsaviaId") && (expiration == null || expiration.after(new Date()));
    }
}
