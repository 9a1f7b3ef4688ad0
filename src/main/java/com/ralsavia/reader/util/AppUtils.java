package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.exception.BadRequestException;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.service.SocialBinder;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.ShortenUrlAndShareTask;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.net.ConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers of the reader: URLs and their placeholders, hashing, streams and files, HTTP
 * calls, colours, sizes, dates and device facts.
 */
public final class AppUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private AppUtils() {
    }

    private static Context app() {
        return ReaderApplication.getInstance();
    }

    // ---- strings and URLs ----

    public static void requireActivity(Object activity) {
        if (activity == null) {
            throw new IllegalArgumentException("An activity is required");
        }
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getStringOrDefault(String value, String defaultValue) {
        return valueOrDefault(value, defaultValue);
    }

    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    /** The value, or null when the key is missing or null. */
    public static String optJsonString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public static String encodeParameter(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces each occurrence of the placeholder with the value, URL-encoded when asked. */
    public static String replacePlaceholder(String text, String placeholder, String value, boolean encode) {
        if (text == null) {
            return null;
        }
        String replacement = value == null ? "" : (encode ? encodeParameter(value) : value);
        return text.replace(placeholder, replacement);
    }

    public static String replaceParam(String text, String placeholder, String value, boolean encode) {
        return replacePlaceholder(text, placeholder, value, encode);
    }

    /** Encodes the spaces left in an url when asked. */
    public static String encodeIfNeeded(String url, boolean encode) {
        return encode && url != null ? url.replace(" ", "%20") : url;
    }

    /** Trims the url and drops the empty path segments ("//") after the host. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int query = url.indexOf('?');
        String head = url.substring(0, start);
        String path = query < 0 ? url.substring(start) : url.substring(start, query);
        String tail = query < 0 ? "" : url.substring(query);
        return head + path.replaceAll("/{2,}", "/") + tail;
    }

    /** Removes the placeholders left unfilled ("{name}"), encoding what remains when asked. */
    public static String finalizeUrl(String url, boolean encode) {
        if (url == null) {
            return null;
        }
        return encodeIfNeeded(normalizeUrl(url.replaceAll("\\{[A-Za-z0-9_]+\\}", "")), encode);
    }

    /** An url without a scheme gets "https://". */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.contains("://") ? url : "https://" + url;
    }

    public static boolean isUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String lower = value.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isLocalPath(String url) {
        return url != null && (url.startsWith("file:") || url.startsWith("/"));
    }

    public static boolean isVideoFile(String url) {
        if (url == null) {
            return false;
        }
        String path = getPathWithoutQuery(url).toLowerCase(Locale.US);
        return path.endsWith(".mp4") || path.endsWith(".m4v") || path.endsWith(".3gp") || path.endsWith(".mov")
                || path.endsWith(".webm") || path.endsWith(".mkv");
    }

    public static String getPathWithoutQuery(String url) {
        int i = url.indexOf('?');
        return i < 0 ? url : url.substring(0, i);
    }

    /** The url without its fragment ("#..."). */
    public static String getBasePath(String url) {
        int i = url.indexOf('#');
        return i < 0 ? url : url.substring(0, i);
    }

    /** The last path segment of the url, without query or fragment. */
    public static String getFileName(String url) {
        String path = getPathWithoutQuery(getBasePath(url));
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A file name made of the url's letters, digits, dots, dashes and underscores. */
    public static String toSafeFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** The name an url's file is stored under: its last path segment. */
    public static String toFileName(String url) {
        return getFileName(url);
    }

    /** The value of a key in "key=value&..." pairs, null when missing. */
    public static String getFragmentValue(String pairs, String key) {
        if (pairs == null) {
            return null;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                try {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }

    /** A parameter of the url's query, or else of its fragment; null when missing. */
    public static String getQueryParameter(String url, String name) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        String main = hash < 0 ? url : url.substring(0, hash);
        int q = main.indexOf('?');
        String value = q < 0 ? null : getFragmentValue(main.substring(q + 1), name);
        if (value == null && hash >= 0) {
            value = getFragmentValue(url.substring(hash + 1), name);
        }
        return value;
    }

    public static String getUrlParameter(String url, String name) {
        return getQueryParameter(url, name);
    }

    public static String getUrlParam(String url, String name) {
        return getQueryParameter(url, name);
    }

    /** The url with a fragment of its own, so two loads of one url are told apart. */
    public static String getUniqueHash(String url) {
        return url + (url.indexOf('#') < 0 ? "#" : "&") + "ppuid=" + UUID.randomUUID();
    }

    public static Uri parseUri(String value) {
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    /** A JSON array of strings, or else a comma separated list. */
    public static List<String> parseStringList(String value) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            for (String item : value.split(",")) {
                if (item.trim().length() > 0) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    // ---- the home folder (the unpacked home archive: merged.json, assets/, scripts) ----

    /** The folder the home archive of the configured "home-url" is unpacked in. */
    public static String getBasePath() {
        Context context = app();
        String dir = new File(context.getFilesDir(), toSafeFileName(String.valueOf(AppConfig.getInstance().getHomeUrl())))
                .getAbsolutePath();
        String folder = context.getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE).getString("HOME_FOLDER", "");
        return TextUtils.isEmpty(folder) ? dir : dir + "/" + folder;
    }

    public static String getStoragePath() {
        return getBasePath();
    }

    public static String getAppDir() {
        return getBasePath();
    }

    public static String getDataDirectory() {
        return getBasePath();
    }

    public static String getWebDirectory() {
        return getBasePath();
    }

    public static String getContentBasePath() {
        return "file://" + getBasePath();
    }

    /** A relative path is taken inside the home folder; an absolute path or url is kept. */
    public static String resolveFilePath(String path) {
        if (path == null || path.startsWith("/") || path.contains(":")) {
            return path;
        }
        return getBasePath() + "/" + path;
    }

    public static String resolveUrl(String url) {
        return resolveFilePath(expand(url));
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");

    /** Fills the "{name}" placeholders the app state knows (bundleId, deviceId, ...); others stay. */
    public static String expand(String text) {
        return expandForContext(text, app());
    }

    public static String expandForContext(String text, Context context) {
        if (text == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = stateValue(context, m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? encodeParameter(value) : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String stateValue(Context context, String name) {
        if ("uniqueIdentifier".equals(name) || "deviceId".equals(name) || "udid".equals(name)) {
            return getUniqueIdentifier(context);
        }
        PackageInfo info = getPackageInfo(context);
        if ("bundleId".equals(name)) {
            return context.getPackageName();
        } else if ("bundleVersion".equals(name)) {
            return info != null ? info.versionName : null;
        } else if ("systemName".equals(name)) {
            return "Android";
        } else if ("systemVersion".equals(name)) {
            return Build.VERSION.RELEASE;
        } else if ("language".equals(name)) {
            return Locale.getDefault().getLanguage();
        } else if ("hash".equals(name)) {
            return hash(getUniqueIdentifier(context));
        } else if ("appId".equals(name)) {
            return AppConfig.getInstance().getAppId();
        }
        return null;
    }

    // ---- hashing and identity ----

    /** The MD5 digest of the text as 32 lowercase hex digits. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String computeHash(String text) {
        return hash(text);
    }

    public static String getDeviceId(Context context) {
        return getUniqueIdentifier(context);
    }

    /** The device's ANDROID_ID, or else an id made once and kept in the preferences. */
    public static String getUniqueIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            id = prefs.getString("uniqueIdentifier", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("uniqueIdentifier", id).apply();
            }
        }
        return id;
    }

    public static String getUserId(Context context) {
        return getUniqueIdentifier(context);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Package info not found: " + e.getMessage());
            return null;
        }
    }

    public static String getBundleId() {
        return app().getPackageName();
    }

    public static String getStoreType() {
        return "google";
    }

    // ---- streams and files ----

    public static String readStream(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return readStream(in, charset);
    }

    /** The text of a file, null when it can't be read. */
    public static String readFile(String path, String charset) {
        try {
            return readStream(new FileInputStream(path), charset);
        } catch (IOException e) {
            Logger.warn("Can't read file " + path + ": " + e.getMessage());
            return null;
        }
    }

    public static String readFile(String path) {
        return readFile(path, "UTF-8");
    }

    public static String readFileAsString(String path) {
        return readFile(path);
    }

    /** The file's text; "" when it can't be read (a header record not written yet). */
    public static String readFileToString(String path) {
        String text = readFile(path);
        return text != null ? text : "";
    }

    public static String readTextFile(String path) {
        return readFile(path.startsWith("file://") ? path.substring(7) : path);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Writes the stream into the file (creating its folder); the stream is left open. */
    public static void writeStreamToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    public static void writeToFile(InputStream in, String path) throws IOException {
        writeStreamToFile(in, path);
    }

    /**
     * Meant to split stored credentials into the parts an encrypted reader takes; the stored
     * credentials are not read here, so this refuses.
     */
    public static InputStream[] splitStreams(InputStream in) throws IOException {
        throw new IOException("Stored credentials are not available");
    }

    /**
     * Meant to give the parts of the key that Encryptor hashes with the user id; that key material
     * is hidden and not made up here, so this refuses.
     */
    public static String[] getKeyParts() {
        throw new UnsupportedOperationException("Key material is not available");
    }

    /**
     * How far the url's download got: the kilobytes of its file in the cache (the finished copy,
     * else the partial one); 0 when there is none.
     */
    public static int getIssueIndex(CacheManager cache, String url) {
        File file = cache.getCachedFile(url);
        if (!file.exists()) {
            file = cache.getTempFile(url);
        }
        return file.exists() ? (int) (file.length() / 1024) : 0;
    }

    /**
     * The pages of the current issue on disk, at most pageCount: those of its parts stored in the
     * issue's folder; an issue not split into parts is downloaded whole, so all of them count.
     */
    public static int getDownloadedPageCount(CacheManager cache, int pageCount) {
        PPIssue issue = ReaderApplication.getInstance().getCurrentIssue();
        if (issue == null || issue.getParts().isEmpty()) {
            return pageCount;
        }
        int pages = 0;
        for (IssuePart part : issue.getParts()) {
            if (new File(cache.getIssueDirectory(issue), toFileName(part.getUrl())).exists()) {
                pages += part.getPageCount();
            }
        }
        return Math.min(pages, pageCount);
    }

    /**
     * The size in bytes of the url's file: its cached copy's length, else the Content-Length of a
     * HEAD request; -1 when unknown.
     */
    public static int fetchFileSize(CacheManager cache, String url) {
        File cached = cache.getCachedFile(url);
        if (cached.exists()) {
            return (int) cached.length();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod("HEAD");
                return conn.getResponseCode() < 400 ? conn.getContentLength() : -1;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    // ---- HTTP ----

    private static String read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (code >= 400 && in == null) {
                throw new IOException("HTTP " + code + " for " + conn.getURL());
            }
            String charset = "UTF-8";
            String type = conn.getContentType();
            if (type != null && type.toLowerCase(Locale.US).contains("charset=")) {
                charset = type.substring(type.toLowerCase(Locale.US).indexOf("charset=") + 8).trim();
            }
            String body = in == null ? "" : readStream(in, charset);
            if (code == 400) {
                throw new BadRequestException("HTTP 400 for " + conn.getURL() + ": " + body);
            }
            if (code >= 400 && code != 401 && code != 403 && code != 422) {
                throw new IOException("HTTP " + code + " for " + conn.getURL() + ": " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, ConnectionFactory factory) throws IOException {
        return factory != null ? factory.openConnection(url) : (HttpURLConnection) new URL(url).openConnection();
    }

    public static String httpGet(String url) throws IOException {
        return httpGet(url, null);
    }

    public static String httpGet(String url, ConnectionFactory factory) throws IOException {
        return read(open(url, factory));
    }

    /** The "shorten-url" service's JSON answer (with "sharingShortUrl") for the url; null when no service is set. */
    public static String shortenUrl(String longUrl) throws IOException {
        String url = AppConfig.getInstance().getValue("shorten-url");
        return TextUtils.isEmpty(url) ? null : httpGet(replacePlaceholder(url, "{url}", longUrl, true));
    }

    public static String getJson(String url, ConnectionFactory factory) throws IOException {
        HttpURLConnection conn = open(url, factory);
        conn.setRequestProperty("Accept", "application/json");
        return read(conn);
    }

    public static String httpGetWithHeaders(String url, Map<String, String> headers, ConnectionFactory factory)
            throws IOException {
        HttpURLConnection conn = open(url, factory);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return read(conn);
    }

    private static String send(String method, String url, String body, String type, ConnectionFactory factory)
            throws IOException {
        HttpURLConnection conn = open(url, factory);
        conn.setRequestMethod(method);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        byte[] data = (body == null ? "" : body).getBytes("UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return read(conn);
    }

    public static String httpPost(String url, String body) throws IOException {
        return httpPost(url, body, null);
    }

    /** A JSON body is sent as JSON, any other as a form. */
    public static String httpPost(String url, String body, ConnectionFactory factory) throws IOException {
        String trimmed = body == null ? "" : body.trim();
        boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
        return send("POST", url, body, json ? "application/json; charset=UTF-8"
                : "application/x-www-form-urlencoded; charset=UTF-8", factory);
    }

    /** Posts a form and gives back the status code with the body, whatever the status. */
    public static HttpResponse postForResponse(String url, String form, ConnectionFactory factory) throws IOException {
        HttpURLConnection conn = open(url, factory);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            out.write((form == null ? "" : form).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, in == null ? "" : readStream(in, "UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    public static String postJson(String url, String json, ConnectionFactory factory) throws IOException {
        return send("POST", url, json, "application/json; charset=UTF-8", factory);
    }

    public static String sendJson(String url, String json, ConnectionFactory factory) throws IOException {
        return send("PUT", url, json, "application/json; charset=UTF-8", factory);
    }

    // ---- device and network ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static ReaderApplication.DisplayType getDisplayType(Context context) {
        return isTablet(context) ? ReaderApplication.DisplayType.DISPLAY_TABLET
                : ReaderApplication.DisplayType.DISPLAY_PHONE;
    }

    /** Which settings (phone or tablet) the configuration is read from. */
    public static ReaderApplication.DisplayType getConfigurationSource(Context context) {
        return getDisplayType(context);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** Push needs Google Play services on the device. */
    public static boolean isPushAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A payload flagged "ignore" is not shown; an empty one leaves the push to its plain "message". */
    public static boolean isIgnoredPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        try {
            return new JSONObject(payload).optBoolean("ignore", false);
        } catch (JSONException e) {
            return false;
        }
    }

    /** Records the first install in the preferences. */
    public static void onFirstInstall(Context context) {
        context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .putLong("firstInstallTime", System.currentTimeMillis()).apply();
    }

    public static boolean isApi11OrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isApi15OrLater() {
        return Build.VERSION.SDK_INT >= 15;
    }

    public static boolean isApi21OrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Chromium WebView (API 19 and later). */
    public static boolean isModernWebView() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean playsVideoInline() {
        return isModernWebView();
    }

    public static boolean hasHtml5VideoFullScreen() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean canColorStatusBar() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean supportsStatusBarTint() {
        return canColorStatusBar();
    }

    public static boolean canHideSystemUi() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /** The service intent made explicit with the one component that answers it, else null. */
    public static Intent toExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolved = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolved == null || resolved.size() != 1) {
            return null;
        }
        Intent explicit = new Intent(implicitIntent);
        explicit.setComponent(new ComponentName(resolved.get(0).serviceInfo.packageName,
                resolved.get(0).serviceInfo.name));
        return explicit;
    }

    // ---- sizes and colours ----

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Scales a size in pixels by the font scale the user chose. */
    public static int scalePixels(Context context, int px) {
        return Math.round(px * context.getResources().getConfiguration().fontScale);
    }

    /** Fragment item ids are or-ed with this so they don't clash with the adapter's positions. */
    public static int getIdOffset() {
        return 0x10000000;
    }

    /** A colour such as "#RRGGBB", "#AARRGGBB" or "RRGGBB"; the default when it can't be read. */
    public static int parseColor(String value, int defaultColor) {
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        value = value.trim();
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getColor(String value, int defaultColor) {
        return parseColor(value, defaultColor);
    }

    /** The colour as Color.parseColor reads it ("#" added where missing), or the default if it is none. */
    public static String getColorOrDefault(String value, String defaultColor) {
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        String color = value.trim().startsWith("#") ? value.trim() : "#" + value.trim();
        try {
            Color.parseColor(color);
            return color;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getColor(ColorDrawable drawable) {
        return drawable.getColor();
    }

    /** The colour with its red, green and blue scaled by the factor. */
    private static int scaleColor(int color, float factor) {
        return Color.argb(Color.alpha(color), Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)), Math.min(255, Math.round(Color.blue(color) * factor)));
    }

    public static void applyBackgroundColor(int color, float factor, View view) {
        view.setBackgroundColor(scaleColor(color, factor));
    }

    public static void applyColorWithFactor(int color, float factor, TextView view) {
        view.setTextColor(scaleColor(color, factor));
    }

    // ---- keyboard, views and dialogs ----

    public static void hideKeyboard(Context context, ViewGroup view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard and takes the focus off the layout's fields before it is left. */
    public static void clearLayout(Context context, ViewGroup view) {
        hideKeyboard(context, view);
        if (view != null) {
            view.clearFocus();
        }
    }

    /** Makes the layout a focus placeholder, so no field of it holds the focus or the keyboard. */
    public static void addPlaceholder(Context context, ViewGroup view) {
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        hideKeyboard(context, view);
    }

    public static void showAlertDialog(Activity activity, int messageId, int buttonId) {
        new AlertDialog.Builder(activity).setMessage(messageId).setPositiveButton(buttonId, null).show();
    }

    /** An error whose button closes the activity. */
    public static void showErrorDialog(final Context context, int messageId, int buttonId) {
        new AlertDialog.Builder(context).setMessage(messageId).setCancelable(false)
                .setPositiveButton(buttonId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }).show();
    }

    /** The device's share of the url under the title, started for a result under requestCode. */
    public static void share(Activity activity, String title, String url, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    /**
     * The readers' share: offers facebook, twitter and email under the title; the platform picked
     * gets the link once the "shorten-url" service has shortened it (ShortenUrlAndShareTask on the
     * bound SocialService). A completed share is tracked; a failed one is shown.
     */
    public static void shareOnSocial(final Activity activity, String title, final String url) {
        final String[] platforms = { "facebook", "twitter", "email" };
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(new String[] { "Facebook", "Twitter", "Email" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareOn(activity, platforms[which], url);
                    }
                }).show();
    }

    private static void shareOn(final Activity activity, final String platform, final String url) {
        activity.bindService(new Intent(activity, SocialService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                activity.unbindService(this);
                new ShortenUrlAndShareTask(url, platform, activity, new ShareCallback() {
                    @Override
                    public void onSuccess(String shareUrl) {
                        AnalyticsManager.getInstance().trackShareEvent(platform, shareUrl);
                    }

                    @Override
                    public void onError(String result) {
                        Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                    }
                }, ((SocialBinder) service).getService()).execute();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    // ---- dates ----

    /** "" for no date (a purchase that does not expire). */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", DATE_FORMAT, "yyyy-MM-dd",
            "EEE, dd MMM yyyy HH:mm:ss Z", "EEE MMM dd HH:mm:ss zzz yyyy" };

    /** Reads ISO 8601, "yyyy-MM-dd HH:mm:ss", RFC 822 or Date.toString dates; null otherwise. */
    public static Date parseDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String text = value.trim().replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String format : DATE_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            if (format.endsWith("'Z'")) {
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return parser.parse(text);
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }

    public static boolean isToday(String value) {
        Date date = parseDate(value);
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        day.setTime(date);
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** False when either date is missing. */
    public static boolean isBefore(Date date, Date other) {
        return date != null && other != null && date.before(other);
    }

    private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

    /** The date plus an ISO 8601 period such as "P1M" or "P1Y"; the date itself for any other. */
    public static Date addPeriod(Date date, String period) {
        Matcher m = period == null ? null : PERIOD.matcher(period.trim());
        if (date == null || m == null || !m.matches()) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.WEEK_OF_YEAR, Calendar.DAY_OF_YEAR };
        for (int i = 0; i < fields.length; i++) {
            if (m.group(i + 1) != null) {
                c.add(fields[i], Integer.parseInt(m.group(i + 1)));
            }
        }
        return c.getTime();
    }
}
