/*
 * Declares the backend operations in two styles. Blocking calls return domain models and throw
 * ApiException for errors the API reports, or IOException for transport failures. Void calls
 * report their outcome through the nested callback interfaces instead.
 */
package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.Article;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.error.BillingError;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * The backend's calls, as {@link ApiClient} makes them.
 */
public interface RalsaviaService {

    /**
     * Declares no checked exception, unlike the fetch calls below.
     */
    Publication getCurrentPublication();

    Publication getPublication(String publicationId);

    AppConfig fetchConfig() throws ApiException, IOException;

    void redeemCode(String fromEmail, String toEmail, String subject, String body) throws ApiException, IOException;

    boolean isSubscribed(String login, String pin) throws ApiException, IOException;

    /**
     * Returns one page of editions from startIndex; Edition.append can add a later page's issues
     * after these.
     */
    Edition fetchSectionPage(String uniqueId, int startIndex, int numItemsPage) throws ApiException, IOException;

    Edition fetchEditionByName(String uniqueId, String editionName, boolean fullPage, boolean cachePreferred) throws ApiException, IOException;

    List<Article> fetchContentList(String uniqueId, int channelId, boolean refresh) throws ApiException, IOException;

    /**
     * Returns the reader package's AppConfig, a different type from the domain AppConfig that
     * fetchConfig returns.
     */
    com.ralsavia.reader.model.config.AppConfig fetchArticle(String query, int startIndex) throws ApiException, IOException;

    /**
     * Returns nothing, so the outcome comes back only through the listener.
     */
    void verifyPurchase(String email, String password, String company, CompletionListener listener);

    /**
     * The purchase outcome reaches the caller only through the PurchaseCallback.
     */
    void submitPurchase(Context context, JSONObject purchaseData, PurchaseCallback listener);

    void addListener(CompletionListener loginListener);

    void reset();

    void startPurchase(Context context, PurchaseCallback listener);

    void restoreSubscriptions(Context context, PurchaseCallback listener);

    void restorePurchases(Context context, PurchaseCallback listener);

    PurchasedTransactionList loadPurchasesForPair(Context context, String iapPurchaseId, String pairId) throws ApiException, IOException;

    PurchasedTransactionList loadPurchasesForId(Context context, String couponCode) throws ApiException, IOException;

    /**
     * Declares only IOException, so an API-reported failure cannot reach the caller here as
     * ApiException.
     */
    PurchasedTransactionList loadPurchases(Context context, int startIndex) throws IOException;

    PurchasedTransactionList fetchPurchasedTransactions(Activity activity, int startIndex) throws ApiException, IOException;

    /**
     * Takes an already-fetched JSON payload rather than a Context, but still declares both checked
     * exceptions.
     */
    PurchasedTransactionList parsePurchases(JSONObject payload, int startIndex) throws ApiException, IOException;

    ProductCatalog fetchSession() throws ApiException, IOException;

    void setToken(String token);

    /**
     * Returns an IssueList, which holds the project's feed channels.
     */
    IssueList fetchAccount(boolean refresh) throws ApiException, IOException;

    /**
     * Returns one page of a channel's items; ChannelList.merge adds a later page's items after the
     * first.
     */
    ChannelList fetchIssues(int channelId, int startIndex, boolean refresh) throws ApiException, IOException;

    void registerDevice(Context context, String channelId, String pid, String deviceId, String apple, String issue);

    /**
     * getToken may fail with IOException, which every caller has to handle.
     */
    interface TokenSupplier {
        String getToken() throws IOException;
    }

    /**
     * addListener and verifyPurchase take this type; it has onComplete and onResult, and onResult
     * carries a BillingError.
     */
    interface CompletionListener {
        void onComplete();

        void onResult(BillingError error);
    }

    /**
     * A purchase ends in onPurchased with a PurchaseResult, or in onPurchaseError with only a
     * message string.
     */
    interface PurchaseCallback {
        void onPurchased(PurchaseResult purchaseResult);

        void onPurchaseError(String message);
    }

    interface GalleryCallback {
        /**
         * Both null when the gallery could not be read.
         */
        void onGalleryItem(String imageUrl, String caption);
    }
}
