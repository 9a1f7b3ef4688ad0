/*
 * Declares the contract for the client's remote operations: fetching purchased transactions,
 * issues, channels, editions, articles, configuration, settings and the product catalog, plus
 * purchasing, device registration, content reporting and authentication. Most fetch methods
 * declare both ApiException and IOException, so callers must handle server-reported errors as well
 * as transport failures. The purchase, restore, sync, verify and device registration methods
 * declare no checked exceptions and report their outcome through the nested PurchaseCallback or
 * CompletionListener instead. TokenSupplier supplies a token string on demand and may fail with
 * IOException.
 */
package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.paperlitcore.domain.AppSettings;
import com.ralsavia.paperlitcore.domain.Article;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.config.AppConfig;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public interface ApiService {
    PurchasedTransactionList getPurchasedTransactions(Activity act, int flags) throws ApiException, IOException;

    /**
     * Unlike the other overloads, this one declares only IOException, so callers never receive an
     * ApiException from it.
     */
    PurchasedTransactionList getPurchasedTransactions(Context ctx, int flags) throws IOException;

    PurchasedTransactionList getPurchasedTransactions(Context ctx, String s) throws ApiException, IOException;

    PurchasedTransactionList getPurchasedTransactions(Context ctx, String s, String s1) throws ApiException, IOException;

    PurchasedTransactionList getPurchasedTransactions(JSONObject json, int page) throws ApiException, IOException;

    IssueList getIssues(boolean flag) throws ApiException, IOException;

    Publication getPublication(String id);

    ChannelList getChannels(int page, int size, boolean refresh) throws ApiException, IOException;

    Edition getEdition(String id, int page, int size) throws ApiException, IOException;

    Edition getEdition(String name, String socialConnectorName, boolean fetchContent, boolean closeConnection) throws ApiException, IOException;

    AppConfig getAppConfig(String id, int flags) throws ApiException, IOException;

    List<Article> getArticles(String id, int page, boolean fetchContent) throws ApiException, IOException;

    void reset();

    void purchase(Context ctx, PurchaseCallback callback);

    void registerPurchase(Context ctx, String s, String s1, String s2, String s3, String s4);

    void verifyPurchase(Context ctx, JSONObject json, PurchaseCallback callback);

    void registerDevice(CompletionListener listener);

    void registerDevice(String s, String s1, String s2, CompletionListener listener);

    void reportContent(String info, String contentUrl, String id, String contentVersion) throws ApiException, IOException;

    /**
     * Callers must handle the boolean outcome and the two declared exceptions.
     */
    boolean authenticate(String user, String password) throws ApiException, IOException;

    ProductCatalog getProductCatalog() throws ApiException, IOException;

    void restorePurchases(Context ctx, PurchaseCallback callback);

    void setAuthToken(String s);

    Publication getCurrentPublication();

    void syncPurchases(Context ctx, PurchaseCallback callback);

    AppSettings getAppSettings() throws ApiException, IOException;

    /**
     * Passed to purchase, verifyPurchase, restorePurchases and syncPurchases to receive the
     * outcome, either as a PurchaseResult or as an error message string.
     */
    interface PurchaseCallback {
        /**
         * Method called when a purchase has been completed
         */
        void onPurchased(PurchaseResult purchaseResult);

        /**
         * Method called if an error occurs during purchase
         */
        void onPurchaseError(String message);
    }

    /**
     * Passed to both registerDevice overloads; a failure arrives as a BillingError through
     * onResult rather than as a thrown exception.
     */
    interface CompletionListener {
        /**
         * Method called when <code>registerDevice</code> has been completed
         */
        void onComplete();

        /**
         * Method called if an error occurs during register
         */
        void onResult(BillingError error);
    }

    /**
     * getToken may throw IOException, so callers must handle a failed token lookup.
     */
    interface TokenSupplier {
        String getToken() throws IOException;

    }
}
