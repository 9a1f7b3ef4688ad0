/*
 * Talks to the billing server over HTTP to register in-app purchases, restore earlier ones and
 * check whether the user holds a subscription. URLs come from AppConfig, and their {userId},
 * {appId}/{rcsAppId} and {uniqueIdentifier} placeholders are filled in before a GET or POST is
 * sent. Both request helpers retry with Apache HttpClient to read a reply body after a bad request
 * or a non-200 code. fetchSubscriptionStatus keeps two pieces of shared state: a dated status
 * entry in the "Ralsavia" preferences, read by checkSubscription, and the raw reply in
 * Billing/billing.json, read back by loadBillingJson. A status fetch ends by sending a local
 * RCS_SUBSCRIPTION_CHECK broadcast.
 */
package com.ralsavia.reader.billing.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.exception.BadRequestException;
import com.ralsavia.reader.fragment.dialog.DialogHelper;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.User2;
import com.ralsavia.reader.rcs.RestoreResultHandler;
import com.ralsavia.reader.rcs.RestoreTransactionsIterator;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.HttpResponse;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.net.ConnectionFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registers purchases on the billing server and checks the user's
 * subscriptions with it.
 */
public class ServerBillingService {

    /**
     * Process-wide values that, in this class, are touched only by the three static accessors
     * below.
     */
    private static int requestIndex = 0;
    private static int requestCount = 0;
    
    /**
     * Returns a new two-element array, index first and count second, so changing the array does
     * not change the counters.
     */
    public static int[] getCounters() {
        return new int[] { requestIndex, requestCount };
    }
    
    /**
     * Overwrites both counters at once; resetCounters sets both back to zero.
     */
    public static void setCounters(int index, int count){
        requestIndex = index;
        requestCount = count;
    }
    
    public static void resetCounters(){
        requestIndex = 0;
        requestCount = 0;
    }


    
    /**
     * One shared factory is handed to AppUtils for every plain HTTP request. Each call builds a
     * fresh HttpConnector and opens the URL through openConnection2.
     */
    private final static ConnectionFactory connectionFactory = new ConnectionFactory() {
        @Override
        public HttpURLConnection openConnection(String requestUrl) throws IOException {
            return new HttpConnector().openConnection2(requestUrl);
        }
    };

    /**
     * The Enum RegistrationResult
     */
    public enum RegistrationResult {

        /** Status if the purchase has been registered correctly. */
        SUCCESS,

        /** Status if the purchase cannot be registered by server. */
        NOT_SENT,

        /**
         * Status if the purchase cannot be registered by server, but sent and
         * the result is an error
         */
        SENT_RETURNED_ERROR
    }

    /**
     * Replace user id.
     * 
     * @param urlStr
     *            the url str
     * 
     * @return the string
     */
    private static String replaceUserId(String urlStr, boolean encode) {
        String strToRet = urlStr;
        // With a signed-in user, the user id fills {userId}. With none, the device's unique
        // identifier is used instead, so some id is always substituted.
        User2 user = ReaderApplication.getInstance().getCurrentUser();

        if (user != null) {
            strToRet = AppUtils.replaceParam(strToRet, "{userId}", String.valueOf(user.getId()), encode);
        } else {
            strToRet = AppUtils.replaceParam(strToRet, "{userId}", AppUtils.getUniqueIdentifier(ReaderApplication.getInstance()) + "", encode);
        }

        return strToRet;
    }

    /**
     * Replace app id.
     * 
     * @param urlStr
     *            the url str
     * 
     * @return the string
     */
    private static String replaceAppId(Context context, String urlStr, boolean encode) {
        ServerBillingConfig appConfig = new ServerBillingConfig(context);
        String strToRet = urlStr;

        // Both {rcsAppId} and {appId} get the same configured value. When that value is empty,
        // neither is replaced and the placeholders stay in the string.
        if (!TextUtils.isEmpty(appConfig.getAppId())) {
            strToRet = AppUtils.replaceParam(strToRet, "{rcsAppId}", appConfig.getAppId(), encode);
            strToRet = AppUtils.replaceParam(strToRet, "{appId}", appConfig.getAppId(), encode);
        }

        return strToRet;
    }

    /**
     * Replace the server parameters.
     * 
     * @param urlStr
     *            the url str
     * 
     * @return the string
     * 
     */
    private static String replaceServerParameters(Context context, String urlStr, boolean encode, boolean udid) {
        Logger.log("strToRet before replacement: \"" + urlStr + "\"");
        String strToRet = null;

        // Order is user id, then app id, then, only when udid is set, the unique identifier, whose
        // result also goes through AppUtils.encodeIfNeeded. For example, with user 42 and app id
        // "abc", "/check?u={userId}&a={appId}" becomes "/check?u=42&a=abc", leaving encoding
        // aside.
        strToRet = replaceUserId(urlStr, encode);
        strToRet = replaceAppId(context, strToRet, encode);

        if (udid) {
            strToRet = AppUtils.encodeIfNeeded(AppUtils.replaceParam(strToRet, "{uniqueIdentifier}", AppUtils.getUniqueIdentifier(ReaderApplication.getInstance()) + "", encode), encode);
        }

        Logger.log("replaceAcmeParameters() - strToRet after replacement: \"" + strToRet + "\"");

        return strToRet;
    }

    /**
     * A string passes only if java.net.URL accepts it and it also converts to a URI. The URI step
     * rejects characters such as a literal brace left in the string.
     */
    private static boolean isValidUrl(String url) {

        boolean ret = true;

        try {
            URL url1 = new URL(url);
            url1.toURI();
        } catch (MalformedURLException e) {
            ret = false;
        } catch (URISyntaxException e) {
            ret = false;
        }

        return ret;

    }

    /**
     * Sends a GET request to the billing server.
     * 
     * @param urlStr
     *            the url str
     * @param context
     *            the context
     * 
     * @return the response, or an empty string if none was retrieved
     */
    private static String serverGetRequest(String urlStr, Context context) {
        // Placeholders are filled with encoding on and the unique identifier included. An invalid
        // result skips the network and returns the empty string, and so does any IOException.
        String finalUrlStr = replaceServerParameters(context, urlStr, true, true);

        if (isValidUrl(finalUrlStr)) {

            String response = "";
            try {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The server is asked for JSON, but the reply text is returned unparsed; callers
                // parse it themselves.
                headers.put("Accept", "application/json");
                response = AppUtils.httpGetWithHeaders(finalUrlStr, headers, connectionFactory);

                Logger.log("Response retrieved: " + response);
            } catch (BadRequestException e) {
                // A bad-request reply can still carry a body that callers use;
                // fetchSubscriptionStatus, for example, looks for an "error" object in it. So the
                // same URL is fetched again with Apache HttpClient, and that body is read as
                // UTF-8.
                Logger.log("BadRequestException, trying to retrieve the content of bad request");

                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(finalUrlStr);
                httpGet.setHeader("Accept", "application/json");

                try {
                    org.apache.http.HttpResponse httpResponse = client.execute(httpGet);
                    HttpEntity en = httpResponse.getEntity();
                    InputStream in = en.getContent();
                    response = AppUtils.readStream(in, "UTF-8");
                    Logger.log("acmeGETRequest() BadRequestException - Response retrieved: " + response);

                } catch (IOException ioe) {
                    e.printStackTrace();
                    Logger.log("acmeGETRequest() BadRequestException - Impossible to retrieve response from server");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.log("Generic IOException - Impossible to retrieve response from server");

            }

            return response;
        }
        return "";

    }

    /**
     * Sends a POST request to the billing server.
     * 
     * @param urlStr
     *            the url str
     * @param parameters
     *            the post parameters
     * @param context
     *            the context
     * @param appendParameters
     *            whether the placeholders in url and parameters are replaced
     * 
     * @return the response
     */
    private static HttpResponse serverPostRequest(String urlStr, String parameters, Context context, Boolean appendParameters) {
        String finalUrlStr = urlStr;
        String finalParameters = parameters;
        // Placeholders in the URL and in the body are filled only when appendParameters is true;
        // otherwise both go out exactly as given.
        if (appendParameters) {
            finalUrlStr = replaceServerParameters(context, urlStr, true, true);
            finalParameters = replaceServerParameters(context, parameters, true, true);
            Logger.log(String.format("Ready to send POST request: %s", finalParameters));
        }

        HttpResponse response = null;
        try {
            response = AppUtils.postForResponse(finalUrlStr, finalParameters, connectionFactory);
            // A reply with any code other than 200 is retried as a form-encoded HttpPost. A null
            // response skips the retry and is returned as null.
            if (response != null && response.code != 200) {
                // the standard request did not succeed, so try again with HttpPost
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(finalUrlStr);
                String answer = "";

                // The query string is split back into name/value pairs on the first '=' only, so a
                // value may itself contain '='. For example, "userid=42&prodid=p1" gives (userid,
                // 42) and (prodid, p1). A piece with no '=', or one starting with '=', is dropped.
                final String[] parametersArray = finalParameters.split("&");

                if (parametersArray.length > 0) {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    for (String parameter : parametersArray) {
                        int separatorIndex = parameter.indexOf("=");
                        if (separatorIndex > 0) {
                            String paramName = parameter.substring(0, separatorIndex);
                            String paramValue = parameter.substring(separatorIndex + 1, parameter.length());
                            BasicNameValuePair nameValuePair = new BasicNameValuePair(paramName, paramValue);
                            params.add(nameValuePair);
                        }
                    }
                    UrlEncodedFormEntity paramsEntity = new UrlEncodedFormEntity(params);
                    httpPost.setEntity(paramsEntity);

                    try {

                        org.apache.http.HttpResponse httpResponse = client.execute(httpPost);
                        HttpEntity en = httpResponse.getEntity();
                        InputStream in = en.getContent();

                        answer = AppUtils.readStream(in, "UTF-8");
                        // The retry's body replaces the first one only when it is not empty. The
                        // first attempt's status code is kept, so recordPurchase still sees the
                        // non-200 code.
                        if (!TextUtils.isEmpty(answer)) {
                            response = new HttpResponse(response.code, answer);
                            Logger.log("acmePOSTRequest() BadRequestException - Response retrieved: " + response.body);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.log("acmePOSTRequest() BadRequestException - Impossible to retrieve response from server");
                    }
                }
            }
            Logger.log("acmePOSTRequest() - Response retrieved: " + response);

        } catch (IOException e) {

            e.printStackTrace();
            Logger.log("acmePOSTRequest() - Generic IOException - Impossible to retrieve response from server");
        }
        // Null when the first attempt threw an IOException or itself returned null.
        return response;
    }

    // - parsing for google purchase

    /**
     * Parses the receipt.
     * 
     * @param receiptStr
     *            the receipt str
     * @return the jSON object
     */
    private static JSONObject parseReceipt2(String receiptStr) {
        JSONObject orders = null;
        try {
            // Each signed-receipt element's text is URL-decoded and parsed as JSON, and the last
            // such element wins. On any failure the error is logged and whatever was parsed so
            // far, possibly null, is returned.
            ByteArrayInputStream stream = new ByteArrayInputStream(receiptStr.getBytes("UTF-8"));
            XmlPullParser receiptParser = Xml.newPullParser();
            receiptParser.setInput(stream, null);
            int eventType = receiptParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (receiptParser.getName().equals("signed-receipt")) {
                        receiptParser.next();
                        String trimmed = URLDecoder.decode(receiptParser.getText(), "UTF-8");
                        orders = new JSONObject(trimmed);
                    }
                }
                eventType = receiptParser.next();
            }
        } catch (UnsupportedEncodingException e) {
            Logger.log("parseReceipt() - UnsupportedEncodingException while parsing receipt in decoding it");
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Logger.log("parseReceipt() - XmlPullParserException while parsing receipt in set input or getting eventType");
            e.printStackTrace();
        } catch (JSONException e) {
            Logger.log("parseReceipt() - JSONException while creating JSONObject from parsed receipt");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.log("parseReceipt() - IOException while creating JSONObject at parser.next() call");
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * Restore the transactions of this product.
     * 
     * @param receiptStr
     *            the encoded receipt purchased.
     */
    public static void restoreTransactions(BillingService billingService, String receiptStr, ArrayList<String> signatures, String store) {

        final String urlStr = AppConfig.getInstance().getValue("billing-inapp-transactions-url");

        // Nothing is restored without both a configured transactions URL and a receipt.
        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(receiptStr)) {
            return;
        }

        try {
            JSONObject orders = parseReceipt2(receiptStr);

            if (orders != null) {

                // A receipt without an "orders" key throws JSONException, which is caught below,
                // so no restore starts.
                JSONArray purchaseItems = (JSONArray) orders.get("orders");

                final int size = purchaseItems.length();

                Logger.log("callRestoreTransactionForAcme(): \n\t- purchase items to restore:" + purchaseItems.toString() + "\n\t- type:" + store + "\n\t- signatures:" + signatures.toString());

                if (size > 0) {

                    // When isDownloading() is false, the connection-error dialog is shown instead
                    // and no restore starts.
                    if (ReaderApplication.getInstance().isDownloading()) {

                        DialogHelper.showDialog(DialogHelper.DialogType.WAITING_DIALOG, "RCSBilling.waiting_dialog_restore", null);

                        RestoreResultHandler resultHandler = new RestoreResultHandler(billingService, store);
                        // {0, size} gives the iterator the start index and the number of orders.
                        // advance() starts the walk with the RestoreResultHandler built for this
                        // store.
                        Integer[] indexes = { 0, size };
                        RestoreTransactionsIterator iterator = new RestoreTransactionsIterator(resultHandler, indexes, billingService, purchaseItems, signatures);
                        iterator.advance();
                    } else {
                        DialogHelper.showErrorDialog(billingService, "RCSBilling.conn_error_dialog");
                    }
                }

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows the waiting dialog tagged "RCSBilling.waiting_dialog_register", which
     * RegisterTransactionCallback later dismisses, then records the purchase on the calling
     * thread. The status fetch at the end runs in both branches, so after a registration the
     * status is fetched once by the callback and once here.
     */
    public static void registerPurchase(BillingService billingService, String productId, String purchaseData, String signature) {

        if (ReaderApplication.getInstance().isDownloading()) {
            DialogHelper.showDialog(DialogHelper.DialogType.WAITING_DIALOG, "RCSBilling.waiting_dialog_register", null);
            ServerBillingService.recordPurchase(billingService, productId, purchaseData, signature, new RegisterTransactionCallback(billingService));
        } else {
            DialogHelper.showErrorDialog(billingService, "RCSBilling.conn_error_dialog");
        }

        fetchSubscriptionStatus(billingService);
    }

    /**
     * Registers a purchase on the billing server.
     * 
     * @param billingService
     *            the billing service, also used as context
     * @param productId
     *            the purchased product
     * @param purchaseData
     *            the purchase data, sent Base64 encoded as receipt
     * @param signature
     *            the signature to be registered for validation
     * @param callback
     *            notified whether the purchase was registered OK (status 200
     *            returned and <success> or <temporary> in body) or not
     */
    public static void recordPurchase(BillingService billingService, String productId, String purchaseData, String signature,
            ResultCallback<RegistrationResult> callback) {

        // sent and success together pick the result. No URL, a null response or an empty body
        // leave both false, giving NOT_SENT. A non-empty body gives SENT_RETURNED_ERROR unless
        // code 200 and a success or temporary tag raise it to SUCCESS. An exception keeps whatever
        // was set before it.
        boolean success = false;
        boolean sent = false;
        String urlStr = AppConfig.getInstance().getValue("billing-inapp-transactions-url");
        if (!TextUtils.isEmpty(urlStr)) {

            try {
                // The purchase data is Base64-encoded and wrapped, together with the signature, in
                // a JSON object. That JSON text is what goes out as the receiptId form value.
                String appIdentifier = Base64.encodeToString(purchaseData.getBytes("UTF-8"), Base64.DEFAULT);
                JSONObject transactionData = new JSONObject();
                transactionData.put("receiptId", appIdentifier);
                transactionData.put("signature", signature);

                Logger.log("callRestoreTransactionForAcme() - purchase to record: \n\tpurchaseData: " + purchaseData.toString() + "\n\tsignature: " + signature + "\n\tproductId: " + productId
                        + "\n\treceipt: " + purchaseData.toString());

                // {userId} and {uniqueIdentifier} stay as placeholders here because
                // serverPostRequest fills them when appendParameters is true. productId and the
                // JSON go in through String.format.
                HttpResponse response = ServerBillingService.serverPostRequest(urlStr, String.format("userid={userId}&udid={uniqueIdentifier}&typo=google&prodid=%s&receiptId=%s", productId, transactionData
                        .toString()), billingService, true);

                if (response != null) {

                    Logger.log(String.format("response to record request sent: code=%d, content=%s", response.code, response.body));

                    // the purchase counts as sent only if the server answered with a body
                    if (!TextUtils.isEmpty(response.body)) {
                        sent = true;

                        if (response.code == 200) {
                            XmlPullParser parser = Xml.newPullParser();
                            ByteArrayInputStream stream = new ByteArrayInputStream(response.body.getBytes());
                            parser.setInput(stream, null);
                            int eventType = parser.getEventType();
                            // A success or temporary start tag anywhere in the body counts. For
                            // example, <result><temporary/></result> gives SUCCESS. A body that is
                            // not XML throws and leaves success false.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG) {
                                    if (parser.getName().equals("success") || parser.getName().equals("temporary")) {
                                        success = true;
                                    }
                                }
                                eventType = parser.next();
                            }
                        }
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                Logger.log("problem while encoding in Base64 the receipt ");
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Logger.log("problem while parsing xml response ");
                e.printStackTrace();
            } catch (IOException e) {
                Logger.log("problem while parsing xml response ");
                e.printStackTrace();
            }

        }

        // With RegisterTransactionCallback, this shows the outcome dialog. With a null callback,
        // the result is computed but not reported.
        if (callback != null) {
            callback.onResult(success ? RegistrationResult.SUCCESS : (sent ? RegistrationResult.SENT_RETURNED_ERROR : RegistrationResult.NOT_SENT));
        }
    }

    // - subscription check

    /**
     * State if the customer uses server-check for billing.
     * 
     * @return true if the customer uses server for billing check. False
     *         otherwise.
     */
    public static boolean isUseCsBilling() {
        // A missing flag, or any text other than a case-insensitive "true", gives false.
        boolean useCsBilling = Boolean.parseBoolean(AppConfig.getInstance().getValue("billing-usercsbilling", "false"));
        return useCsBilling;
    }

    /**
     * Answers from the cached status in preferences and goes to the server only when refresh is
     * true, the entry is stale or says no subscription, and isDownloading() is true. A cached
     * hasSubscription true dated today returns true with no request. The same entry from
     * yesterday, with refresh true, triggers a fetch. A missing or unreadable entry counts as no
     * subscription, so it also refreshes.
     */
    public static boolean checkSubscription(boolean refresh) {

        final Context context = ReaderApplication.getInstance();
        final SharedPreferences pref = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        String subscriptionCheck = pref.getString("rcsSubscriptionCheck", "");

        boolean hasSubscription = false;
        boolean expired = false;
        try {
            JSONObject statusJson = new JSONObject(subscriptionCheck);
            String date = statusJson.getString("lastCheck");
            hasSubscription = statusJson.getBoolean("hasSubscription");
            expired = !AppUtils.isToday(date);
        } catch (JSONException e) {
            Logger.log("Acme Authorization status not present or not valid");
        }

        // Whatever it says (even if not expired) force refresh if refresh status is not present on preferences
        refresh = refresh && (expired || !hasSubscription) && ReaderApplication.getInstance().isDownloading();
        if (refresh) {
            hasSubscription = fetchSubscriptionStatus(context);
        }

        return hasSubscription;
    }

    /**
     * The task is created and executed from the main thread, while the fetch itself runs in the
     * background. Its result reaches callers only through the broadcast.
     */
    public static void checkSubscriptionInBackground(final Context context) {

        Runnable runnable = new Runnable() {
            public void run() {
                final AsyncTask<Void, Integer, Void> fetchTask = new AsyncTask<Void, Integer, Void>() {
                    protected Void doInBackground(Void... nothing) {
                        fetchSubscriptionStatus(context);
                        return null;
                    }
                };

                fetchTask.execute();
            }
        };

        ReaderApplication.postToMainThread(runnable);

    }

    /**
     * Checks the subscription status on the billing server, stores it and
     * broadcasts it.
     * 
     * @param context
     *            the context
     * @return whether the user has a subscription
     */
    public static boolean fetchSubscriptionStatus(Context context) {

        boolean hasSubscription = false;
        AppConfig appConfig = AppConfig.getInstance();
        String apiUrl = appConfig.getValue("billing-authorization-url");

        if (TextUtils.isEmpty(apiUrl)) {
            // if billing authorization service is missing, by default there is subscription
            hasSubscription = true;

        } else if (!TextUtils.isEmpty(apiUrl) && isUseCsBilling() && ReaderApplication.getInstance().isDownloading()) {

            // Server checks run only when server billing is enabled and isDownloading() is true.
            // Otherwise hasSubscription stays false and false is broadcast.
            ServerBillingConfig serverConfig = new ServerBillingConfig(context);
            // Without an app id no request is made. Instead, an alert is posted to the main thread
            // for the current activity, if there is one.
            if(!TextUtils.isEmpty(serverConfig.getAppId())){
                
                String params = serverGetRequest(apiUrl, context);

                // Preferences are being updated, so whatever response we got the stored status is deleted
                SharedPreferences.Editor editor = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
                // The cached status and billing.json are both cleared before the reply is parsed.
                // So an empty reply or a JSON error leaves nothing stored, and checkSubscription
                // then finds no entry.
                editor.remove("rcsSubscriptionCheck");
    
                FileHelper fileHelper = new FileHelper(ReaderApplication.getInstance());
                File billingFile = fileHelper.getFileInDir("Billing", "billing.json");
                fileHelper.deleteRecursive(billingFile.getAbsolutePath());
    
                if (!TextUtils.isEmpty(params)) {
    
                    try {
                        // A literal "null" reply means no subscription. It is still stored, and
                        // loadBillingJson later reports it as an error.
                        if (params.equalsIgnoreCase("null")) {
                            hasSubscription = false;
                        } else {
                            JSONObject response = new JSONObject(params);
                            // Any "subscription" key counts, whatever its value.
                            if (response.has("subscription")) {
                                hasSubscription = true;
    
                            } else if (response.has("error")) {
                                JSONObject errorObj = (JSONObject) response.get("error");
                                // Error code 532 triggers a second GET to
                                // billing-getsubscription-url. If that reply is neither empty nor
                                // "null", its subscription value is copied into the first reply
                                // before saving. hasSubscription keeps the value set above. If the
                                // second reply has no subscription key, JSONException skips
                                // storing.
                                if (errorObj.has("code") && Integer.class.cast(errorObj.get("code")) == 532) {
    
                                    String userSubscriptionApiUrl = appConfig.getValue("billing-getsubscription-url");
                                    if (!TextUtils.isEmpty(userSubscriptionApiUrl)) {
    
                                        String response2Params = serverGetRequest(userSubscriptionApiUrl, context);
                                        if (!TextUtils.isEmpty(response2Params) && !response2Params.equals("null")) {
                                            JSONObject subObj = new JSONObject(response2Params);
                                            response.put("subscription", subObj.get("subscription"));
                                        }
                                    }
                                }
                            }
    
                            // The saved text is the re-serialized reply, including any copied
                            // subscription.
                            params = response.toString();
                        }
    
                        // update preferences with reniewed status and timestamp
                        JSONObject statusJson = new JSONObject();
                        statusJson.put("hasSubscription", hasSubscription);
                        // lastCheck holds a Date, which JSON serialization turns into its
                        // toString() text. checkSubscription later hands that text to
                        // AppUtils.isToday.
                        Date frmtdDate = Calendar.getInstance(Locale.US).getTime();
                        statusJson.put("lastCheck", frmtdDate);
                        editor.putString("rcsSubscriptionCheck", statusJson.toString());
    
                        // write subscription to disk
                        fileHelper.writeStringToAppDir(params, "Billing", "billing.json");
    
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Commits the removals above even when no new status was written.
                editor.commit();
                
            } else {
                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final Activity activity = ReaderApplication.getCurrentActivity();
                        if (activity != null) {
    
                            AppUtils.showAlertDialog(activity, AppResources.StringResources.server_error, AppResources.StringResources.sp_ok);
                        }
                    }
                });
            }
            
            
            
        }    
        
        
        // Reached on the no-URL, disabled and no-app-id paths as well, and carries the final
        // hasSubscription as a boolean extra.
        Intent serviceIntent = new Intent("RCS_SUBSCRIPTION_CHECK");
        serviceIntent.putExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", hasSubscription);
        LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
        Log.d("ReaderApp", "BillingService.acmeSubscriptionCheck - Intent Sent: " + hasSubscription);
        
        return hasSubscription;
    }

    /**
     * Flattens billing.json, when it holds XML, into one JSON object. A root or error tag sets
     * "__name", a tag with attributes becomes an object of "_"-prefixed attributes, and any other
     * tag maps to the text after it. Repeated tags overwrite earlier ones. For example,
     * <root><status code="1"/><msg>ok</msg></root> gives
     * {"__name":"root","status":{"_code":"1"},"msg":"ok"}. A parse error keeps the entries added
     * so far.
     */
    public static JSONObject loadBillingXmlAsJson() {
        JSONObject toBeReturned = new JSONObject();

        FileHelper fileHelper = new FileHelper(ReaderApplication.getInstance());
        File file = fileHelper.getFileInDir("Billing", "billing.json");

        if (file.exists()) {
            String params = AppUtils.readFileAsString(file.getAbsolutePath());

            try {
                XmlPullParser parser = Xml.newPullParser();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(params.getBytes("UTF-8"));
                parser.setInput(inputStream, null);
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String key = parser.getName();

                        if (!TextUtils.isEmpty(key)) {
                            if (key.compareToIgnoreCase("root") == 0 || key.compareToIgnoreCase("error") == 0) {
                                // Start tag need to be avoided
                                toBeReturned.put("__name", key);
                            } else {
                                int attrCount = parser.getAttributeCount();

                                if (attrCount > 0) {
                                    JSONObject attributes = new JSONObject();
                                    for (int i = 0; i < attrCount; i++) {
                                        attributes.put("_" + parser.getAttributeName(i), parser.getAttributeValue(i));
                                    }
                                    toBeReturned.put(key, attributes);
                                } else {
                                    // Only the single event right after the start tag is read as
                                    // the value; for <msg>ok</msg> that event is the text "ok".
                                    parser.next();
                                    String text = parser.getText();
                                    toBeReturned.put(key, text);
                                }
                            }
                        }
                    }

                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                //Parsing exception (for now eat)
                e.printStackTrace();
            } catch (JSONException e) {
                // put in JSON exception (for now eat)
                e.printStackTrace();
            } catch (IOException e) {
                // file exception (for now eat)
                e.printStackTrace();
            }
        }

        return toBeReturned;
    }

    public static JSONObject loadBillingJson() {
        JSONObject toBeReturned = new JSONObject();

        // Billing JSON is stored in app folder
        FileHelper fileHelper = new FileHelper(ReaderApplication.getInstance());
        File file = fileHelper.getFileInDir("Billing", "billing.json");

        // Loading has sense if stored file exists
        if (file.exists()) {

            String params = AppUtils.readFileAsString(file.getAbsolutePath());

            if (params.startsWith("<")) {
                // Stored as XML
                toBeReturned = loadBillingXmlAsJson();
            } else {
                // Stored as JSON
                try {
                    // A stored "null" reply, in any letter case, becomes an error with no other
                    // fields.
                    if (params.equalsIgnoreCase("null")) {
                        toBeReturned.put("__name", "error");
                    } else {

                        JSONObject subscriptionObj = new JSONObject(params);

                        boolean hasSubscriptions = subscriptionObj.has("subscription");

                        if (subscriptionObj.has("error")) {
                            toBeReturned.put("__name", "error");

                            // Must leave error name outside
                            JSONObject errObj = (JSONObject) subscriptionObj.get("error");
                            // Each key of the error object is copied to the top level beside
                            // "__name", so callers read error fields directly.
                            Iterator<String> iterator = errObj.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                toBeReturned.put(key, errObj.get(key));
                            }

                        } else {
                            toBeReturned.put("__name", "root");
                        }

                        if (hasSubscriptions) {

                            Object subscriptionArr = subscriptionObj.get("subscription");

                            // A single subscription object and an array of them are both accepted.
                            // Array entries are normalized in place, and any other kind of value
                            // is stored unchanged.
                            if (subscriptionArr instanceof JSONObject) {
                                subscriptionArr = normalizeJsonKeys((JSONObject) subscriptionArr);
                            } else if (subscriptionArr instanceof JSONArray) {
                                for (int i = 0; i < ((JSONArray) subscriptionArr).length(); i++) {
                                    JSONObject container = (JSONObject) ((JSONArray) subscriptionArr).get(i);
                                    container = normalizeJsonKeys(container);
                                    ((JSONArray) subscriptionArr).put(i, container);
                                }
                            }

                            toBeReturned.put("subscription", subscriptionArr);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return toBeReturned;
    }

    private static JSONObject normalizeJsonKeys(JSONObject container) throws JSONException {
        JSONObject temp = new JSONObject();
        Iterator<String> iterator = container.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = container.get(key);

            if (value instanceof JSONObject) {
                value = normalizeJsonKeys((JSONObject) value);
            }

            if (key.startsWith("@")) {
                key = "_" + key.substring(1);
            }
            temp.put(key, value);
        }
        return temp;
    }

}
