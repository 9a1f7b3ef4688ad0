package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * A purchase registered on the backend: {transactionId, storeTransactionId, storeType, date,
 * expiryDate, reason (the transaction type, e.g. "coupon"), consumptions: {issueId: date},
 * product: {@link Product}}. Two transactions are equal when their transactionId is.
 */
public class PurchasedTransaction extends JsonModel<PurchasedTransaction> implements Comparable<PurchasedTransaction> {

    public Product getProduct() {
        JSONObject product = Product.object(getValue("product"));
        return product != null ? new Product().fromJson(product.toString()) : null;
    }

    public String getTransactionId() {
        return getString("transactionId");
    }

    public String getType() {
        return getString("reason");
    }

    public Date getPurchaseDate() {
        return AppUtils.parseDate(getString("date"));
    }

    public Date getExpiryDate() {
        return AppUtils.parseDate(getString("expiryDate"));
    }

    public String getSku() {
        Product product = getProduct();
        return product != null ? product.getSku() : null;
    }

    /**
     * The issue ids already taken from a consumable product.
     */
    public List<String> getRedemptions() {
        List<String> redemptions = new ArrayList<>();
        JSONObject consumptions = Product.object(getValue("consumptions"));
        if (consumptions != null) {
            for (Iterator<String> keys = consumptions.keys(); keys.hasNext(); ) {
                redemptions.add(keys.next());
            }
        }
        return redemptions;
    }

    /**
     * True while a consumable product still has issues to redeem.
     */
    public boolean isPending() {
        Product product = getProduct();
        return product != null && product.isRedeemable() && getRedemptions().size() < product.getQuantity();
    }

    /**
     * Oldest purchase first; undated ones first of all.
     */
    @Override
    public int compareTo(PurchasedTransaction other) {
        Date date = getPurchaseDate();
        Date otherDate = other.getPurchaseDate();
        if (date == null || otherDate == null) {
            return date == null ? (otherDate == null ? 0 : -1) : 1;
        }
        return date.compareTo(otherDate);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PurchasedTransaction
                && String.valueOf(getTransactionId()).equals(String.valueOf(((PurchasedTransaction) o).getTransactionId()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getTransactionId()).hashCode();
    }
}
