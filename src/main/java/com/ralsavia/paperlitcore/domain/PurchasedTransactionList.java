package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of purchased transactions: {totalItems, itemsPerPage, itemsCount, items: [...]}. Travels
 * in intents as its JSON text.
 */
public class PurchasedTransactionList extends JsonModel<PurchasedTransactionList> implements Parcelable {

    /**
     * An empty page until an answer fills it (the account calls hand it back as it is when the
     * backend refuses the account).
     */
    public PurchasedTransactionList() {
        fromJson("{\"totalItems\":0,\"itemsPerPage\":0,\"itemsCount\":0,\"items\":[]}");
    }

    public PurchasedTransactionList(List<PurchasedTransaction> transactions) {
        fromJson("{\"items\":[]}");
        for (PurchasedTransaction transaction : transactions) {
            add(transaction.toString());
        }
    }

    public List<PurchasedTransaction> getTransactions() {
        return Items.of(getValue("items"), PurchasedTransaction.class);
    }

    /** The number of transactions. */
    public int size() {
        return getTransactions().size();
    }

    /**
     * Adds the other page's transactions after these.
     */
    public void append(PurchasedTransactionList other) {
        for (PurchasedTransaction transaction : other.getTransactions()) {
            add(transaction.toString());
        }
    }

    private void add(String transaction) {
        Object items = getValue("items");
        JSONArray array = items instanceof JSONArray ? (JSONArray) items : new JSONArray();
        try {
            array.put(new JSONObject(transaction));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        put("items", array);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<PurchasedTransactionList> CREATOR = new Creator<PurchasedTransactionList>() {
        @Override
        public PurchasedTransactionList createFromParcel(Parcel in) {
            return new PurchasedTransactionList().fromJson(in.readString());
        }

        @Override
        public PurchasedTransactionList[] newArray(int size) {
            return new PurchasedTransactionList[size];
        }
    };
}
