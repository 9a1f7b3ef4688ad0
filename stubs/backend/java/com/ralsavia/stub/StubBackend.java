/*
 * Stand-in for the app's backend (the platform, newsstand, store, account, feed and legacy
 * services), serving on 127.0.0.1 the answers it computes from the data folder
 * (stubs/backend/data) and the request.
 */
package com.ralsavia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start alone: {@code java com.ralsavia.stub.StubBackend [port] [dataDir]}.
 *
 * Paths ({base} = http://127.0.0.1:PORT; "A" = needs "Authorization: Bearer &lt;token&gt;", else 401
 * error.unauthorized). API answers: {error, errorMessage, errorCode, data | result}; app errors
 * (error.notFound, error.login.credentials, error.coupon.*, ...) come with HTTP 200 in the envelope.
 * <pre>
 * POST /api/session                                   platform.authUrl   token: body "NULL" or {company,email,password}
 * GET  /api/session/logout                            platform.logoutUrl A
 * GET  /api/projects/{projectId}/publication          platform.publicationUrl A Publication
 * GET  /api/config[?projectId=]                       newsstand.configUrl A AppConfig (publications, servers)
 * GET  /api/publications/{publicationId}/editions     newsstand.editionsUrl A ?startIndex&amp;itemsPerPage[&amp;status=published]
 * GET  /api/publications/{publicationId}/editions/{issueCode}              A  one edition
 * GET  /api/projects/{projectId}/contents/{uniqueId}/{variantId}  newsstand.contentsUrl A ?startIndex (issue contents)
 * GET  /api/projects/{projectId}/products             billing.inappPurchase.subscriptionsUrl A product catalog
 * POST /api/projects/{projectId}/purchases            billing.inappPurchase.verifyReceiptUrl A registers {data:[{data, signature}]} once
 *                                                     {@link StoreReceipts} confirms each (it refuses: error.purchase.notVerified), ?startIndex
 * POST /api/purchases/{storeTransactionId}/verify     billing.inappPurchase.registerConsumptionsUrl A {issueUniqueId}: a consumable's consumption
 * POST|PUT /api/projects/{projectId}/coupons          billing.coupons.redeemUrl A {couponCode, deviceId}
 * POST /api/projects/{projectId}/accounts/login       billing.appAccountLogin.loginUrl A {credentials:{email,password}, loginType}
 * POST /api/accounts/{ralsaviaId}/logout              billing.appAccountLogin.logoutUrl A
 * POST /api/accounts/{ralsaviaId}/sync                billing.appAccountLogin.syncUrl A
 * GET  /api/projects/{projectId}/accounts/{ralsaviaId}/transactions  billing.appAccountLogin.transactionsUrl A ?startIndex
 * GET  /api/device                                    billing.device.appAccountUrl A the signed-in account
 * GET  /api/projects/{projectId}/devices/{deviceId}/transactions   billing.device.transactionsUrl A ?startIndex
 * GET  /api/whitelist                                 whitelist.url       A
 * POST /api/support/contact                           support.contactUrl  A
 * POST /api/projects/{projectId}/reports              reports.url         A
 * GET  /api/projects/{projectId}/channels             feed.channelsUrl    A
 * GET  /api/projects/{projectId}/channels/{channelId}/items  feed.channelItemsUrl A ?startIndex&amp;itemsPerPage
 * GET  /api/projects/{projectId}/galleries/{galleryId}       gallery.url  A
 * GET  /api/apps[?filter=%s]                          appviewer_list_endpoint / _filter_endpoint A ?startIndex
 * POST /legacy/billing/authorization                  billing-authorization-url   {issueId, publicationId, dev_id} -> {authorization}
 * GET  /firebase/apps/{bundleId}.json                the app's "firebaseUrl" (REST form): its live configuration patch, or null
 * PUT  /firebase/apps/{bundleId}.json                (the editor) publishes that patch
 * GET  /legacy/billing/authorization?udid={uniqueIdentifier}   subscription check -> {subscription} | {error:{code:532}}
 * GET  /legacy/billing/subscription?udid={uniqueIdentifier}    billing-getsubscription-url -> {subscription} | null
 * GET  /legacy/billing/transactions?productId={appStoreProductId}&amp;transactionId={appStoreTransactionId}&amp;receipt={appStoreReceipt}&amp;udid={uniqueIdentifier}
 *                                                     billing.registerTransactionUrl (records the purchase)
 * POST /legacy/billing/restore                        billing.restoreTransactionUrl (receipts=UDID)
 * GET  /legacy/events?category=%@&amp;action=%@&amp;label=%@&amp;value=%@   events-url
 * GET  /legacy/feeds/{publicationId}/{issueId}        feeds-url (RSS with pp:pages)
 * GET  /legacy/shorten?url={url}                     shorten-url -> {sharingShortUrl: /s/{code}}; GET /s/{code} redirects (302) to the url
 * POST /oauth/request_token, GET /oauth/authenticate, POST /oauth/access_token, GET /1.1/account/verify_credentials.json,
 * GET /1.1/users/show.json, POST /1.1/statuses/update.json   twitter4j (OAuth 1.0a header), pointed here by its
 *                                                     twitter4j.oauth.*URL and twitter4j.restBaseURL settings
 * GET  /home/index.html, /projects/{projectId}/support, /billing/redirect   the home, support.url, billing-inapp-redirect-url pages
 * GET  /content/...                                   issue files, pages: advertising-*-url = /content/ads/{name}.html,
 *                                                     intro-content-url = /content/intro/index.html, billing-paywall-url = /content/paywall/index.html,
 *                                                     home-url = /content/home.zip (the legacy homes' archive: HTML home, web panels, tour, panel banner),
 *                                                     for the app (X-Ralsavia-Bundle-Id) whose apps.json entry has "homeMerged" also with a merged.json:
 *                                                     the shipped src/main/assets/merged.json with those keys,
 *                                                     /content/panels/{kind}.zip = a native panel's boxes (panel.xml, newsstand-panel-N-url's "path");
 *                                                     /content/{issueCode}/... = the edition's content folder (issue-cover-url); a folder, or "folder.zip", comes zipped (thumbs.zip, stack1.zip, res.zip, hpub1.zip)
 * </pre>
 */
public final class StubBackend {
    private static HttpServer server;
    private static Api api;

    /** Starts the stub on 127.0.0.1 (port 0: a free one) with the data folder found from the working directory. */
    public static synchronized int start(int port) throws IOException {
        return start(port, new File(System.getProperty("stub.data", "stubs/backend/data")));
    }

    public static synchronized int start(int port, File data) throws IOException {
        stop();
        final Api api = new Api(data);
        StubBackend.api = api;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(api, exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the app has posted this run (events, reports, statuses) as a JSON array. */
    public static synchronized String posted() {
        return api == null ? "[]" : api.posted();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = args.length > 1 ? new File(args[1]) : new File(System.getProperty("stub.data", "stubs/backend/data"));
        System.out.println("Stub backend on http://127.0.0.1:" + start(port, data));
    }

    private static void serve(Api api, HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            res = api.route(req);
            if (res.status == 200 && "GET".equals(req.method)) {
                String etag = "\"" + Integer.toHexString(Arrays.hashCode(res.body)) + "\"";
                ex.getResponseHeaders().set("ETag", etag);
                if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
                    res = new Res(304, null, new byte[0]);
                }
            }
        } catch (Exception e) {
            res = Res.error(500, "error.server", String.valueOf(e));
        }
        if (res.type != null) {
            ex.getResponseHeaders().set("Content-Type", res.type);
        }
        if (res.location != null) {
            ex.getResponseHeaders().set("Location", res.location);
        }
        boolean empty = res.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    /** One request: method, path segments, query and path values, body, base URL and bearer token. */
    static final class Req {
        final String method;
        final String[] segs;
        final Map<String, String> p = new HashMap<>();
        final String raw;
        final JsonObject body;
        final String base;
        final String token;
        final String authorization;
        final String bundleId;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            // an empty segment stays (a placeholder the app filled with nothing, e.g. no account id)
            segs = path.replaceAll("^/+|/+$", "").split("/", -1);
            params(ex.getRequestURI().getRawQuery());
            raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject json = null;
            try {
                JsonElement e = JsonParser.parseString(raw);
                json = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException notJson) {
                params(raw);
            }
            body = json != null ? json : new JsonObject();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            authorization = auth;
            bundleId = ex.getRequestHeaders().getFirst("X-Ralsavia-Bundle-Id");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        private void params(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** Path value, query value or (string) body field, in that order. */
        String get(String name) {
            if (p.containsKey(name)) {
                return p.get(name);
            }
            JsonElement e = body.get(name);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** Matches "GET" "api/projects/{projectId}/products" against this request, filling path values. */
        boolean is(String methods, String pattern) {
            String[] want = pattern.split("/");
            if (!methods.contains(method) || want.length != segs.length) {
                return false;
            }
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].startsWith("{")) {
                    found.put(want[i].substring(1, want[i].length() - 1), segs[i]);
                } else if (!want[i].equals(segs[i])) {
                    return false;
                }
            }
            p.putAll(found);
            return true;
        }
    }

    /** One answer. {base} in a text body becomes the address the request came to. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res redirect(String location) {
            Res res = new Res(302, null, new byte[0]);
            res.location = location;
            return res;
        }

        static Res text(int status, String type, String text, String base) {
            return new Res(status, type, text.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        }

        static Res json(int status, JsonObject envelope) {
            return new Res(status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement data, String base) {
            JsonObject env = envelope(false, "", "");
            env.add("data", data);
            return text(200, "application/json; charset=utf-8", env.toString(), base);
        }

        static Res result(boolean result) {
            JsonObject env = envelope(false, "", "");
            env.addProperty("result", result);
            return json(200, env);
        }

        static Res error(int status, String code, String message) {
            return json(status, envelope(true, message, code));
        }

        private static JsonObject envelope(boolean error, String message, String code) {
            JsonObject env = new JsonObject();
            env.addProperty("error", error);
            env.addProperty("errorMessage", message);
            env.addProperty("errorCode", code);
            return env;
        }
    }

    /**
     * Serves a file under the content folder; a folder (asked as itself or as "name.zip") comes zipped,
     * with the merged text (when not null) as its merged.json. Entries carry their files' times (merged.json
     * the newest), so an unchanged folder is the same bytes and ETag.
     */
    static Res content(File root, String[] segs, String base, String merged) throws IOException {
        File f = new File(root, String.join("/", Arrays.copyOfRange(segs, 1, segs.length)));
        if (!f.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            return new Res(404, null, new byte[0]);
        }
        File dir = f.isDirectory() ? f : new File(f.getPath().replaceAll("\\.zip$", ""));
        if (!f.isFile() && dir.isDirectory()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                long time = 0;
                for (File file : files(dir, new ArrayList<File>())) {
                    ZipEntry entry = new ZipEntry(dir.toPath().relativize(file.toPath()).toString().replace('\\', '/'));
                    entry.setTime(file.lastModified());
                    time = Math.max(time, file.lastModified());
                    zip.putNextEntry(entry);
                    zip.write(textOrBytes(file, base));
                    zip.closeEntry();
                }
                if (merged != null) {
                    ZipEntry entry = new ZipEntry("merged.json");
                    entry.setTime(time);
                    zip.putNextEntry(entry);
                    zip.write(merged.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return new Res(200, "application/zip", bytes.toByteArray());
        }
        if (!f.isFile()) {
            return new Res(404, null, new byte[0]);
        }
        String type = Files.probeContentType(f.toPath());
        return new Res(200, type != null ? type : "application/octet-stream", textOrBytes(f, base));
    }

    /** Size in bytes of what {@link #content} serves for a {base}/content/... URL, or 0. */
    static int contentSize(File root, String url, String base) throws IOException {
        if (!url.startsWith(base + "/content/")) {
            return 0;
        }
        return content(root, url.substring(base.length() + 1).split("/"), base, null).body.length;
    }

    private static byte[] textOrBytes(File f, String base) throws IOException {
        byte[] bytes = Files.readAllBytes(f.toPath());
        return f.getName().matches(".*\\.(xml|json|html|css)$")
                ? new String(bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8) : bytes;
    }

    private static List<File> files(File dir, List<File> into) {
        File[] list = dir.listFiles();
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) {
                files(f, into);
            } else {
                into.add(f);
            }
        }
        return into;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonArray page(JsonArray all, int start, int count, JsonObject into) {
        JsonArray items = new JsonArray();
        for (int i = Math.max(start, 0); i < all.size() && items.size() < count; i++) {
            items.add(all.get(i));
        }
        into.addProperty("startIndex", start);
        into.addProperty("itemsPerPage", count);
        into.addProperty("itemsCount", items.size());
        into.addProperty("totalItems", all.size());
        into.add("items", items);
        return items;
    }
}
