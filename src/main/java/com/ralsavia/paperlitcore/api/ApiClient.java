/*
 * Builds request URLs from configured templates and runs them against the platform API, covering
 * publications, editions, content lists, search, purchases, account sync and galleries. Each URL
 * template has its placeholders replaced and query parameters appended, and the call then goes
 * through executeWithRetry. That method calls ensureSession first and, on an unauthorized error,
 * expires the session and tries exactly once more. The shared SessionData holds the token and
 * expiry: validateCredentials fills it, setSession, setToken and expireSession overwrite it, and
 * authConnector reads it to add a bearer header. Purchase methods post JSON carrying device and
 * bundle ids, parse the reply into the shared user field, and report through the caller's
 * callbacks.
 */
package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.ContentListener;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.Article;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.CredentialsResponse;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.GalleryItem;
import com.ralsavia.paperlitcore.domain.GalleryList;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PagedItemList;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.paperlitcore.domain.Transaction;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitcore.social.SocialConnector;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.GalleryProvider;
import com.ralsavia.reader.model.config.BundleInfo;
import com.ralsavia.reader.util.ApiResult;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.net.ConnectionFactory;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.worker.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one session and one purchase result per instance, and every request method reads or
 * replaces them. Calls touching the same instance from several threads share that state without
 * locking.
 */
public class ApiClient implements RalsaviaService, GalleryProvider {
    /**
     * Opens the raw connections that authConnector decorates; no request in this class uses it
     * directly.
     */
    private final HttpConnector connector = new HttpConnector();
    private final AppConfiguration2 config;
    /**
     * One CacheManager serves three roles: it is the cache handed to every CachedApiCall, it
     * decrypts the stored credentials, and cacheBundleImages uses it to pre-cache poster URLs.
     */
    private final CacheManager httpExecutor;
    /**
     * Only fetchGalleryItem uses this executor, so the gallery lookup runs off the caller's
     * thread.
     */
    private final TaskExecutor storage;
    /**
     * Token and expiry are shared by every request: ensureSession and addListener read them, while
     * validateCredentials, setSession and expireSession write them.
     */
    private final SessionData session;
    /**
     * Wraps the AppState passed to the constructor; redeemCode takes its device info from here.
     */
    private final DeviceData sessionStore;
    /**
     * Supplies the body that validateCredentials posts whenever ensureSession finds no active
     * session. verifyPurchase replaces it only after a new candidate validates, so later
     * re-validations reuse the credentials that last succeeded.
     */
    private RalsaviaService.TokenSupplier credentialsBody = new RalsaviaService.TokenSupplier() {
        @Override
        public String getToken() throws IOException {
            String accountData;
            if (!config.isPlatformBillingEnabled()) {
                // the stored credentials are kept base64-encoded and encrypted in the configuration
                byte[] platformLinkData = Base64.decode(config.getEncryptedCredentials(), 0);
                // The decoded bytes are split into two streams, which are passed in order as the
                // two arguments of decrypt. The decrypted stream is read as UTF-8 text and becomes
                // the request body.
                InputStream[] streams = AppUtils.splitStreams(new ByteArrayInputStream(platformLinkData));
                accountData = AppUtils.readString(httpExecutor.decrypt(streams[0], streams[1]), "UTF-8");
            } else {
                // With platform billing enabled, the literal text NULL is posted as the validation
                // body instead of stored credentials.
                accountData = "NULL";
            }
            return accountData;
        }
    };
    private Context context;
    /**
     * Read by every method that needs a ralsaviaId through getTransaction(). submitPurchase,
     * restoreSubscriptions and restorePurchases replace it with parsed responses, and
     * showLoginPrompt clears it.
     */
    private PurchaseResult user;
    /**
     * Every API request in this class opens its connection through this factory, including the
     * credential validation and logout calls.
     */
    private ConnectionFactory authConnector = new ConnectionFactory() {
        @Override
        public HttpURLConnection openConnection(String url) throws IOException {
            HttpURLConnection conn = connector.openConnection2(url);
            // The header is added only when a token is present, so a first validation with no
            // session goes out without Authorization. Only authorized requests are logged here.
            if (!TextUtils.isEmpty(session.getToken())) {
                Logger.debug("Api request: " + url);
                conn.setRequestProperty("Authorization", "Bearer " + session.getToken());
            }
            return conn;
        }
    };

    /**
     * Only stores collaborators and wraps the AppState; no session check or network call happens
     * until a request method runs.
     */
    public ApiClient(Context context, PurchaseResult purchaseResult, SessionData sessionData, AppConfiguration2 config,
                     CacheManager platform, AppState store, TaskExecutor storage) {
        this.context = context;
        this.user = purchaseResult;
        this.session = sessionData;
        this.config = config;
        this.httpExecutor = platform;
        this.storage = storage;
        this.sessionStore = new DeviceData(store);
    }

    /**
     * @param baseUrl The base URL to append the given parameters to
     * @param params  The parameters to append to the URL
     * @return The final URL containing the parameters. If no parameters were given returns the base
     * URL unchanged.
     * @see #fetchSectionPage(String, int, int)
     * @see #buildSearchUrl(String)
     */
    private String appendParams(String baseUrl, Object... params) {
        // The separator is chosen by whether a question mark already appears anywhere in the base.
        // For example, base "/items" with "a=1","b=2" gives "/items?a=1&b=2", while base
        // "/items?x=0" with "a=1" gives "/items?x=0&a=1". Parameters are appended as given, with
        // no URL encoding. Repeated single-parameter calls therefore add ? once and & afterwards.
        String url = baseUrl;
        if (params != null && params.length != 0) {
            url = baseUrl + (url.contains("?") ? "&" : "?") + params[0];
            int count = params.length;

            for (int i = 1; i < count; i++) {
                url = url + "&" + params[i];
            }
        }

        return url;
    }

    @Override
    public Publication getCurrentPublication() {
        // Delegates with the configured platform key as the publication id.
        return getPublication(config.getPlatformKey());
    }

    @Override
    public Publication getPublication(String publicationId) {
        // Runs ensureSession here and again inside executeRequest. Any failure, checked or not, is
        // printed, and the freshly constructed empty Publication is returned instead of an
        // exception.
        ensureSession();
        String publicationUrl = AppUtils.normalizeUrl(AppUtils.replacePlaceholder(config.getPlatformName(),
                "{projectId}", publicationId, true));
        Publication publication = new Publication();
        try {
            // The fourth and sixth CachedApiCall arguments take the roles fetchEditionByName names
            // fullPage and cachePreferred; calls built with five arguments leave the sixth to
            // CachedApiCall.
            publication = (Publication) executeWithRetry(new CachedApiCall(publication, publicationUrl, httpExecutor, true, authConnector, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publication;
    }

    @Override
    public AppConfig fetchConfig() throws ApiException, IOException {
        AppConfig appConfig = new AppConfig();
        // The configured value is used as the request URL unchanged, with no placeholder
        // replacement or normalizing.
        String m_configUrl = config.getNewsstandProjectId();

        return (AppConfig) executeWithRetry(new CachedApiCall(appConfig, m_configUrl, httpExecutor, true, authConnector, true));
    }

    @Override
    public void redeemCode(String fromEmail, String toEmail, String subject, String body) throws ApiException, IOException {
        String url = config.getSupportContactUrl();
        JsonPostRequest call = new JsonPostRequest(url, authConnector);
        call.put("from", fromEmail);
        call.put("userName", toEmail);
        call.put("subject", subject);
        call.put("body", body);
        call.put("details", sessionStore.getDeviceInfo());
        executeWithRetry(call);
    }

    @Override
    public boolean isSubscribed(String login, String pin) throws ApiException, IOException {
        // Downloads the whitelist and checks login and pin locally with matchesCredentials;
        // neither value is sent in the request.
        CredentialsResponse candidate = new CredentialsResponse();
        String requestUrl = AppUtils.normalizeUrl(config.getWhitelistUrl());
        candidate = (CredentialsResponse) executeWithRetry(new CachedApiCall(candidate, requestUrl, httpExecutor, true, authConnector, true));
        return candidate.matchesCredentials(login, pin);
    }

    @Override
    public Edition fetchSectionPage(String unique_id, int startIndex, int numItemsPage) throws ApiException, IOException {
        ReaderApplication application = ReaderApplication.getInstance();
        DisplayMetrics metrics = application.getScreenMetrics();
        Edition page = new Edition(metrics, ReaderApplication.getDisplayType());
        String requestUrl = config.getNewsstandProductId();
        requestUrl = appendParams(requestUrl, "startIndex=" + startIndex);
        requestUrl = appendParams(requestUrl, "itemsPerPage=" + numItemsPage);

        if (!config.isUpdated()) {
            requestUrl = appendParams(requestUrl, "status=published");
        }
        requestUrl = AppUtils.replacePlaceholder(requestUrl, "{publicationId}", unique_id, true);
        page = (Edition) executeWithRetry(new CachedApiCall(page, requestUrl, httpExecutor, true, authConnector, true));
        return page;
    }

    @Override
    public Edition fetchEditionByName(String uniqueId, String editionName, boolean fullPage, boolean cachePreferred) throws ApiException, IOException {
        ReaderApplication reader = ReaderApplication.getInstance();
        DisplayMetrics metrics = reader.getScreenMetrics();
        Edition edition = new Edition(metrics, ReaderApplication.getDisplayType());
        String editionAddress = config.getNewsstandProductId();

        editionAddress = AppUtils.replacePlaceholder(editionAddress, "{publicationId}", uniqueId, true)
                + "/" + editionName;

        edition = (Edition) executeWithRetry(new CachedApiCall(edition, editionAddress, httpExecutor, fullPage, authConnector, cachePreferred));
        return edition;
    }

    @Override
    public List<Article> fetchContentList(String unique_id, int channelId, boolean refresh) throws ApiException, IOException {
        List<Article> articles = new ArrayList<Article>();
        String finalUrl = config.getNewsstandLanguage();
        finalUrl = AppUtils.replacePlaceholder(finalUrl, "{projectId}", config.getPlatformKey(), false);
        finalUrl = AppUtils.replacePlaceholder(finalUrl, "{uniqueId}", unique_id, false);
        finalUrl = AppUtils.replacePlaceholder(finalUrl, "{variantId}", String.valueOf(channelId), false);
        // All three placeholders are replaced with the false flag, unlike most URLs here, and then
        // finalizeUrl is applied once before paging starts.
        finalUrl = AppUtils.finalizeUrl(finalUrl, true);
        int startIndex = 0;
        // -1 marks the total as unknown until the first page answers; it is set only once.
        int totalItems = -1;

        do {
            String requestUrl = appendParams(finalUrl, "startIndex=" + startIndex);
            PagedItemList result = new PagedItemList();
            boolean cachePreferred = refresh;
            // execute the API call and extract the results
            result = (PagedItemList) executeWithRetry(new CachedApiCall(result, requestUrl, httpExecutor, true, authConnector, cachePreferred));
            List<Article> items = result.getItems();
            articles.addAll(items);
            int itemsCount = items.size();

            if (totalItems == -1) {
                // If the first page omits totalItems, the size of its item list is used instead,
                // so such a list ends after one page.
                totalItems = result.getIntOrDefault("totalItems", itemsCount);
            }
            // Advances by the server's itemsCount, or by the items actually received when that
            // field is absent. For example, totalItems 45 with pages of 20 requests startIndex 0,
            // 20 and 40, and then stops at 60.
            final int increment = startIndex + result.getIntOrDefault("itemsCount", itemsCount);
            startIndex = increment;
        } while (startIndex < totalItems);
        return articles;
    }

    @Override
    public com.ralsavia.reader.model.config.AppConfig fetchArticle(String query, int startIndex) throws ApiException, IOException {
        String requestUrl = buildSearchUrl(query);
        requestUrl = appendParams(requestUrl, "startIndex=" + startIndex);
        com.ralsavia.reader.model.config.AppConfig config = new com.ralsavia.reader.model.config.AppConfig();
        config = (com.ralsavia.reader.model.config.AppConfig) executeWithRetry(new CachedApiCall(config, requestUrl, httpExecutor, false, authConnector));
        // Cache the bundles
        cacheBundleImages(config);
        return config;
    }

    private String buildSearchUrl(String query) {
        final String format;
        String requestUrl;
        // A null or empty query uses the unfiltered list endpoint. Otherwise the filter endpoint
        // is a String.format pattern that receives the query with only spaces encoded, so "red
        // car" becomes "red%20car".
        if (TextUtils.isEmpty(query)) {
            requestUrl = config.getListEndpoint();
        } else {
            format = config.getListFilterEndpoint();
            requestUrl = String.format(format, query.replace(" ", "%20"));
        }
        return requestUrl;
    }

    /**
     * Makes at most two attempts, and only ERROR_UNAUTHORIZED triggers the second. Expiring the
     * session first forces the second executeRequest to revalidate credentials through
     * ensureSession. IOExceptions and any failure of the retry propagate unchanged.
     */
    private ApiResult executeWithRetry(ApiRequest request) throws ApiException, IOException {
        ApiResult result;
        String url = request.getUrl();
        try {
            Logger.debug("Executing API request: " + url);
            result = executeRequest(request);
            Logger.debug("API request success. Result: " + result.toString());
        } catch (ApiException ex) {
            // The error code is compared with equals, so the code returned by getErrorCode must be
            // non-null here.
            final boolean unauthorized = ex.getErrorCode().equals((ApiResponse.ERROR_UNAUTHORIZED));
            if (!unauthorized) {
                throw ex;
            }
            expireSession();
            Logger.error("Error executing API request: " + url + ". Retrying");
            result = executeRequest(request);
        }
        return result;
    }

    private void expireSession() {
        // An expiry of -1 is below any current time, so the next session check fails even though
        // the token is kept.
        session.setExpiry(-1L);
    }

    /**
     * Performs an API request after making sure a session is active
     *
     * @param call Call to make
     * @return API result
     * @throws ApiException In case of an error caused by the API
     * @throws IOException  In case of general error during connection
     */
    private ApiResult executeRequest(ApiRequest call) throws ApiException, IOException {
        // make sure we have a valid session
        ensureSession();
        // ensureSession's result is not checked, so the call still runs after a failed validation;
        // an unauthorized reply then reaches executeWithRetry.
        return call.execute();
    }

    @Override
    public void verifyPurchase(final String email, final String password, final String company, CompletionListener listener) {
        RalsaviaService.TokenSupplier candidate = new RalsaviaService.TokenSupplier() {
            @Override
            public String getToken() {
                return "{ \"company\":" + JSONObject.quote(company) + ", \"email\":" + JSONObject.quote(email)
                        + ", \"password\":" + JSONObject.quote(password) + "}";
            }
        };
        // A successful validation also fills the session with the parsed response. The candidate
        // is stored only after that succeeds, so failed credentials never replace the working
        // ones.
        if (validateCredentials(candidate)) {
            credentialsBody = candidate;
            listener.onComplete();
        } else {
            listener.onResult(new BillingError() {
                @Override
                public String getMessage() {
                    return "Invalid Credentials";
                }
            });
        }
    }

    @Override
    public void submitPurchase(final Context context, JSONObject purchaseData, final PurchaseCallback listener) {
        String platformUrl = config.getBillingPublicKey();
        platformUrl = AppUtils.replacePlaceholder(platformUrl, "{projectId}", config.getPlatformKey(), true);
        platformUrl = AppUtils.replacePlaceholder(platformUrl, "{projectId}", config.getPlatformKey(), true);
        platformUrl = AppUtils.normalizeUrl(platformUrl);

        try {
            // A JSONException while adding device info is only printed, and the purchase data is
            // still posted without it.
            addDeviceInfo(purchaseData, context);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            String response = AppUtils.postJson(platformUrl, purchaseData.toString(), authConnector);
            user = (PurchaseResult) ApiResponse.parse(user, response);
            updateAppAccount();
            listener.onPurchased(user);
        } catch (Exception e) {
            // Only the text after the last colon reaches the listener. For example, "x: y: Bad
            // login" yields " Bad login", keeping the leading space.
            String[] split = e.getMessage().split(":");
            String message = split[split.length - 1];
            Logger.warn("Exception trying to authenticate user: " + message);
            listener.onPurchaseError(message);
        }
    }

    /**
     * Called to check when we already have a login
     */
    @Override
    public void addListener(CompletionListener loginListener) {
        Logger.debug("Checking session");
        // Uses the same active-session test as ensureSession but never revalidates, so an expired
        // session is reported rather than renewed.
        boolean authenticated = System.currentTimeMillis() < session.getExpiry() && !TextUtils.isEmpty(session.getToken());

        if (authenticated) {
            loginListener.onComplete();
        } else {
            loginListener.onResult(new BillingError() {
                @Override
                public String getMessage() {
                    // Evaluated when the listener reads it. It returns null when there is no token
                    // at all and "Session Expired" when a token exists but its expiry has passed.
                    return (TextUtils.isEmpty(session.getToken())) ? null : "Session Expired";
                }
            });
        }
    }

    @Override
    public void reset() {
        Logger.debug("Closing session");

        try {
            AppUtils.getJson(config.getPlatformToken(), authConnector);
        } catch (IOException e) {
            Logger.warn("Exception trying to send logout info to server: " + e.getMessage());
        }
        // An empty token with expiry 0 fails every session check until credentials validate again.
        setSession("", 0);
    }

    @Override
    public void startPurchase(Context context, PurchaseCallback listener) {
        try {
            JSONObject credentials = buildRequestPayload(context);
            Transaction transaction = user.getTransaction();
            if (transaction == null) {
                Logger.debug("ssoTryToLogout - Problems trying to logout: " + "Null account");
                if (listener != null) {
                    listener.onPurchaseError("Null account");
                }
            } else {
                String ssoUrl = config.getBillingStoreName();
                ssoUrl = AppUtils.replacePlaceholder(ssoUrl, "{ralsaviaId}", transaction.getRalsaviaId(), true);
                String ssoLogoutResult = AppUtils.postJson(ssoUrl, credentials.toString(), authConnector);
                JSONObject jsonObject = new JSONObject(ssoLogoutResult);
                Logger.debug("ssoTryToLogout - ssoLogoutResult " + ssoLogoutResult);
                if (listener != null) {
                    // Success requires a result key holding true; a missing key counts as failure.
                    boolean result = jsonObject.has("result") && jsonObject.getBoolean("result");

                    if (result) {
                        listener.onPurchased(user);
                    } else {
                        listener.onPurchaseError("Error");
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug("ssoTryToLogout - Problems trying to logout: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.debug("ssoTryToLogout - Problems trying to logout: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The expiry is written before the token, and both go straight into the shared session that
     * authConnector and the session checks read.
     */
    private void setSession(String token, int expiry) {
        session.setExpiry(expiry);
        session.setToken(token);
    }

    @Override
    public void restoreSubscriptions(Context context, PurchaseCallback listener) {
        try {
            String ssoUrl = config.getBillingStoreId();
            if (ssoUrl != null) {
                ssoUrl = AppUtils.normalizeUrl(ssoUrl);
                user = (PurchaseResult) executeWithRetry(new CachedApiCall(user, ssoUrl, httpExecutor, false, authConnector));
                if (listener != null) {
                    listener.onPurchased(user);
                }
            }
        } catch (ApiException e) {
            // API and IO failures are both logged and passed to the listener with the exception's
            // own message.
            String message = e.getMessage();
            Logger.debug("SyncSSoLogin - Problems syncing: " + message);
            e.printStackTrace();
            if (listener != null) {
                listener.onPurchaseError(message);
            }
        } catch (IOException e) {
            String message = e.getMessage();
            Logger.debug("SyncSSoLogin - Problems syncing: " + message);
            e.printStackTrace();
            if (listener != null) {
                listener.onPurchaseError(message);
            }
        }
    }

    @Override
    public void restorePurchases(Context context, PurchaseCallback listener) {
        try {
            JSONObject credentials = buildRequestPayload(context);
            Transaction u = user.getTransaction();
            String purchasesUrl = config.getBillingMarket();
            if (purchasesUrl != null) {
                purchasesUrl = AppUtils.replacePlaceholder(purchasesUrl, "{ralsaviaId}", u.getRalsaviaId(), true);
                String ssoTryToLoginResult = AppUtils.postJson(purchasesUrl, credentials.toString(), authConnector);
                user = (PurchaseResult) ApiResponse.parse(user, ssoTryToLoginResult);
                if (listener != null) {
                    listener.onPurchased(user);
                }
            }
        } catch (JSONException e) {
            String message = e.getMessage();
            Logger.debug("SyncSSo - Problems syncing: " + message);
            e.printStackTrace();
            if (listener != null) {
                listener.onPurchaseError(message);
            }
        } catch (ApiException e) {
            String message = e.getMessage();
            Logger.debug("SyncSSo - Problems syncing: " + message);
            e.printStackTrace();
            if (listener != null) {
                listener.onPurchaseError(message);
            }
        } catch (IOException e) {
            String message = e.getMessage();
            Logger.debug("SyncSSo - Problems syncing: " + message);
            e.printStackTrace();
            if (listener != null) {
                listener.onPurchaseError(message);
            }
        }
    }

    @Override
    public PurchasedTransactionList loadPurchasesForPair(Context context, String iapPurchaseId, String pairId) throws ApiException, IOException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        String serviceUrl = config.getBillingCurrency();
        serviceUrl = AppUtils.normalizeUrl(AppUtils.replacePlaceholder(serviceUrl, "{storeTransactionId}", iapPurchaseId, true));

        JSONObject credentials = null;
        try {
            // If building the payload throws, the error is printed and execution continues to the
            // post below.
            credentials = buildRequestPayload(context);
            credentials.put("issueUniqueId", pairId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String subscriptions = AppUtils.postJson(serviceUrl, credentials.toString(), authConnector);
        ApiResponse.parse(transactions, subscriptions);
        return transactions;
    }

    @Override
    public PurchasedTransactionList loadPurchasesForId(Context context, String couponCode) throws ApiException, IOException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        String serviceUrl = config.getBillingCouponsUrl();
        serviceUrl = AppUtils.replacePlaceholder(serviceUrl, "{projectId}", config.getPlatformKey(), true);
        serviceUrl = AppUtils.normalizeUrl(serviceUrl);
        Transaction u = user.getTransaction();
        JSONObject credentials = null;
        try {
            credentials = buildRequestPayload(context);
            credentials.put("couponCode", couponCode);
            credentials.put("ralsaviaId", u.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = AppUtils.sendJson(serviceUrl, credentials.toString(), authConnector);
        ApiResponse.parse(transactions, result);
        return transactions;
    }

    @Override
    public PurchasedTransactionList loadPurchases(Context context, int startIndex) throws IOException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        String serviceUrl = config.getBillingDeveloperId();
        serviceUrl = AppUtils.replacePlaceholder(serviceUrl, "{projectId}", config.getPlatformKey(), true);
        serviceUrl = AppUtils.replacePlaceholder(serviceUrl, "{deviceId}", AppUtils.getDeviceId(context), true);
        serviceUrl = AppUtils.normalizeUrl(serviceUrl);
        serviceUrl = appendParams(serviceUrl, "startIndex=" + startIndex);
        try {
            transactions = (PurchasedTransactionList) executeWithRetry(new CachedApiCall(transactions, serviceUrl, httpExecutor, false, authConnector));
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return transactions;
    }

    @Override
    public PurchasedTransactionList fetchPurchasedTransactions(final Activity activity, int startIndex) throws ApiException, IOException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        String serviceUrl = config.getBillingReceiptUrl();
        serviceUrl = AppUtils.normalizeUrl(AppUtils.replacePlaceholder(serviceUrl, "{projectId}", config.getPlatformKey(), true));
        Transaction u = user.getTransaction();
        serviceUrl = AppUtils.replacePlaceholder(serviceUrl, "{ralsaviaId}", u.getRalsaviaId(), true);
        serviceUrl = appendParams(serviceUrl, "startIndex=" + startIndex);
        try {
            transactions = (PurchasedTransactionList) executeWithRetry(new CachedApiCall(transactions, serviceUrl, httpExecutor, false, authConnector));
        } catch (ApiException e) {
            if (e.getErrorCode().equals(ApiResponse.ERROR_LOGIN_CREDENTIALS)) {
                Logger.error("Error executing API request: " + serviceUrl + ". The ralsaviaId is not valid");
                showLoginPrompt(activity);
            } else {
                throw e;
            }
        }
        return transactions;
    }

    /**
     * Tells the account's listeners (the side menu, the account screen) that the account was
     * stored or cleared.
     */
    private void updateAppAccount() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AppAccountList.updateAppAccount"));
    }

    /**
     * Without a social account the user is cleared at once. Otherwise a social login runs, and its
     * success resubmits through submitPurchase, which broadcasts on success. Every failure path,
     * whether a callback error, a purchase error or an exception, clears user and broadcasts.
     */
    private void showLoginPrompt(final Activity activity) {
        Transaction transaction = user.getTransaction();
        if (!transaction.hasSocialAccount()) {
            user.clear();
            updateAppAccount();
        } else {
            SocialConnector connector = new SocialConnector(activity, new ContentListener() {
                @Override
                public void onContent(final SocialConnector connector) {
                    // Receiving the connected connector triggers the user-info request whose
                    // result arrives in onSuccess or onError.
                    connector.getUserInfo();
                }

                @Override
                public void onReady() {
                    user.clear();
                    updateAppAccount();
                }

                @Override
                public void onSuccess(JSONObject accountData) {
                    JSONObject payload = user.buildPayload(accountData);
                    try {
                        submitPurchase(activity, payload, new PurchaseCallback() {
                            @Override
                            public void onPurchased(PurchaseResult purchaseResult) {
                            }

                            @Override
                            public void onPurchaseError(String errorMessage) {
                                user.clear();
                                updateAppAccount();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        user.clear();
                        updateAppAccount();
                    }
                }

                @Override
                public void onError(JSONObject extra) {
                    user.clear();
                    updateAppAccount();
                }
            });
            // Only starts the social flow; clearing or re-authenticating happens later in the
            // callbacks above.
            connector.connect();
        }
    }

    @Override
    public PurchasedTransactionList parsePurchases(JSONObject payload, int startIndex) throws ApiException, IOException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        String serviceUrl = config.getBillingProvider();
        serviceUrl = AppUtils.normalizeUrl(AppUtils.replacePlaceholder(serviceUrl, "{projectId}", config.getPlatformKey(), true));
        serviceUrl = appendParams(serviceUrl, "startIndex=" + startIndex);
        Transaction u = user.getTransaction();

        try {
            addDeviceAndBundle(payload, context);
            payload.put("storeType", AppUtils.getStoreType());
            payload.put("ralsaviaId", u.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = AppUtils.postJson(serviceUrl, payload.toString(), authConnector);
        ApiResponse.parse(transactions, response);
        return transactions;
    }

    /**
     * Produces {"payload":{"deviceId":…,"bundleId":…},"deviceId":…}, so the device id appears
     * twice: once nested and once at top level.
     */
    private JSONObject buildRequestPayload(Context context) throws JSONException {
        JSONObject payload = new JSONObject();
        addDeviceInfo(payload, context);
        return payload;
    }

    private void addDeviceInfo(JSONObject wrapper, Context context) throws JSONException {
        JSONObject innerPayload = new JSONObject();
        addDeviceAndBundle(innerPayload, context);
        wrapper.put("payload", innerPayload);
        wrapper.put("deviceId", AppUtils.getDeviceId(context));
    }

    private void addDeviceAndBundle(JSONObject payload, Context context) throws JSONException {
        payload.put("deviceId", AppUtils.getDeviceId(context));
        payload.put("bundleId", AppUtils.getBundleId());
    }

    @Override
    public void fetchGalleryItem(final String galleryId, final GalleryCallback listener) {
        storage.execute(new Runnable() {
            @Override
            public void run() {
                String url = config.getGalleryUrl();
                url = AppUtils.replacePlaceholder(url, "{projectId}", config.getPlatformKey(), true);
                url = AppUtils.replacePlaceholder(url, "{galleryId}", galleryId, true);
                url = AppUtils.finalizeUrl(url, true);
                String item = null;
                String caption = null;
                try {
                    GalleryList galleryList = new GalleryList();
                    galleryList = (GalleryList) executeWithRetry(new CachedApiCall(galleryList, url, httpExecutor, true, authConnector));
                    GalleryItem galleryItem = (GalleryItem) galleryList.getItems().get(0);
                    if (galleryItem != null) {
                        item = galleryItem.getImageUrl();
                        caption = galleryItem.getCaption();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onGalleryItem(item, caption);
            }
        });
    }

    @Override
    public ProductCatalog fetchSession() throws ApiException, IOException {
        ProductCatalog catalog = new ProductCatalog();
        String requestUrl = config.getBillingAppId();
        requestUrl = AppUtils.replacePlaceholder(requestUrl, "{projectId}", config.getPlatformKey(), true);
        requestUrl = AppUtils.normalizeUrl(requestUrl);
        catalog = (ProductCatalog) executeWithRetry(new CachedApiCall(catalog, requestUrl, httpExecutor, true, authConnector));
        return catalog;
    }

    @Override
    public void setToken(String token) {
        Logger.debug("Forcing auth token");
        setSession(token, Integer.MAX_VALUE);
    }

    @Override
    public IssueList fetchAccount(boolean refresh) throws ApiException, IOException {
        IssueList account = new IssueList();
        String requestUrl = config.getChannelsUrl();
        requestUrl = AppUtils.replacePlaceholder(requestUrl, "{projectId}", config.getPlatformKey(), true);
        requestUrl = AppUtils.normalizeUrl(requestUrl);
        account = (IssueList) executeWithRetry(new CachedApiCall(account, requestUrl, httpExecutor, true, authConnector, refresh));
        return account;
    }

    @Override
    public ChannelList fetchIssues(int channelId, int startIndex, boolean refresh) throws ApiException, IOException {
        ChannelList issues = new ChannelList();
        String requestUrl = config.getChannelItemsUrl();
        requestUrl = AppUtils.replacePlaceholder(requestUrl, "{projectId}", config.getPlatformKey(), true);
        requestUrl = AppUtils.replacePlaceholder(requestUrl, "{channelId}", String.valueOf(channelId), true);
        requestUrl = AppUtils.normalizeUrl(requestUrl);
        requestUrl = appendParams(requestUrl, "startIndex=" + startIndex);
        issues = (ChannelList) executeWithRetry(new CachedApiCall(issues, requestUrl, httpExecutor, true, authConnector, refresh));
        return issues;
    }

    /**
     * Posters with a null or empty URL are skipped, and every other URL is passed to cacheUrl with
     * a null second argument.
     */
    private void cacheBundleImages(com.ralsavia.reader.model.config.AppConfig config) {
        for (BundleInfo bundle : config.getBundles().getItems()) {
            String appCoverUrl = bundle.getPosterUrl();
            if (!TextUtils.isEmpty(appCoverUrl)) {
                httpExecutor.cacheUrl(appCoverUrl, null);
            }
        }
    }

    private boolean ensureSession() {
        Logger.debug("Checking session");
        // if we already have a token we are good to go
        boolean status = System.currentTimeMillis() < session.getExpiry() && !TextUtils.isEmpty(session.getToken());
        // not having an active session we try to validate locally stored credentials
        TokenSupplier supplier = credentialsBody;
        // The || short-circuits, so validateCredentials, and its network request, runs only when
        // no active session exists.
        return status || validateCredentials(supplier);
    }

    /**
     * Posts the supplier's token to the platform version URL and parses the reply into the shared
     * session, which renews token and expiry. An IOException from getToken, the post, or an
     * ApiException counts as invalid; other runtime exceptions propagate.
     */
    private boolean validateCredentials(TokenSupplier supplier) {
        boolean valid = true;
        try {
            String source = AppUtils.postJson(config.getPlatformVersion(), supplier.getToken(),
                    authConnector);
            ApiResponse.parse(session, source);
        } catch (IOException | ApiException e) {
            Logger.warn("Exception trying to validate credentials: " + e.getMessage());
            valid = false;
        }
        return valid;
    }

    @Override
    public void registerDevice(Context context, String channelId, String pid, String deviceId, String apple, String issue) {
        String url = config.getReportsUrl();
        if (url != null) {
            url = AppUtils.normalizeUrl(AppUtils.replacePlaceholder(url, "{projectId}", config.getPlatformKey(), true));
            JSONObject details = new JSONObject();
            try {
                details.put("publicationId", channelId);
                details.put("issueId", pid);
                details.put("deviceId", AppUtils.getDeviceId(context));
                details.put("storeTransactionId", deviceId);
                details.put("userEmail", apple);
                details.put("username", issue);
                AppUtils.postJson(url, details.toString(), authConnector);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
