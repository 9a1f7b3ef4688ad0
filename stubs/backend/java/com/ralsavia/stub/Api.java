/*
 * Stand-in for the app's backend: the handlers behind StubBackend's paths. Answers come from
 * the data folder and from what the app has sent this run (sessions, registered purchases, redeemed
 * coupons, events, reports); nothing is owned until the app registers it.
 */
package com.ralsavia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    private final File content, shippedMerged;
    private final JsonObject pubs, eds, products, accounts, coupons, channels, apps;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** Every purchase or coupon the app registered: transactionId, storeTransactionId, storeType, reason, date, expiryDate, consumptions, product, deviceId, ralsaviaId. */
    private final JsonArray purchases = new JsonArray();
    private final JsonArray posted = new JsonArray();
    /** Long URLs by the code of their short one (/s/{code}). */
    private final Map<String, String> shortUrls = new ConcurrentHashMap<>();
    /** The app's OAuth callback by the request token given for it. */
    private final Map<String, String> oauthCallbacks = new ConcurrentHashMap<>();

    Api(File data) throws IOException {
        content = new File(data, "content");
        shippedMerged = new File(data, "../../../src/main/assets/merged.json");
        pubs = read(data, "publications.json");
        eds = read(data, "editions.json");
        products = read(data, "products.json");
        accounts = read(data, "accounts.json");
        coupons = read(data, "coupons.json");
        channels = read(data, "channels.json");
        apps = read(data, "apps.json");
    }

    String posted() {
        synchronized (posted) {
            return posted.toString();
        }
    }

    /** The shipped merged.json (three folders above the data folder), addressed here, with the app's "homeMerged" keys. */
    private String homeMerged(JsonObject app, String b) throws IOException {
        JsonObject merged = JsonParser.parseString(new String(Files.readAllBytes(shippedMerged.toPath()), StandardCharsets.UTF_8)
                .replace("{backendUrl}", b)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : app.getAsJsonObject("homeMerged").entrySet()) {
            merged.add(e.getKey(), e.getValue());
        }
        return merged.toString();
    }

    private static JsonObject read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    StubBackend.Res route(StubBackend.Req r) throws IOException {
        String b = r.base;
        if (r.segs[0].equals("content")) {
            JsonObject ed = r.segs.length > 2 ? find(eds, "editions", "issueCode", r.segs[1]) : null;
            if (ed != null) {
                r.segs[1] = str(ed, "contentId");
            }
            JsonObject app = r.is("GET", "content/home.zip") ? find(apps, "apps", "bundleId", r.bundleId) : null;
            return StubBackend.content(content, r.segs, b, app != null && app.has("homeMerged") ? homeMerged(app, b) : null);
        }
        if (r.is("GET", "home/index.html") || r.is("GET", "projects/{projectId}/support") || r.is("GET", "billing/redirect")) {
            return page(r);
        }
        if (r.is("GET", "s/{code}") && shortUrls.containsKey(r.get("code"))) {
            return StubBackend.Res.redirect(shortUrls.get(r.get("code")));
        }
        if (r.is("GET PUT", "firebase/apps/{file}")) {
            JsonObject app = find(apps, "apps", "bundleId", r.get("file").replaceAll("\\.json$", ""));
            if (r.method.equals("PUT")) {
                // the editor publishes the app's live configuration
                app.add("configuration", r.body);
            }
            JsonElement patch = app != null ? app.get("configuration") : null;
            return StubBackend.Res.text(200, "application/json; charset=utf-8", String.valueOf(patch), b);
        }
        if (r.segs[0].equals("legacy")) {
            return legacy(r);
        }
        if (r.segs[0].equals("oauth") || r.segs[0].equals("1.1")) {
            return twitter(r);
        }
        if (r.is("POST", "api/session")) {
            return session(r);
        }
        JsonObject s = r.token != null ? sessions.get(r.token) : null;
        if (s == null || !r.segs[0].equals("api")) {
            return s == null && r.segs[0].equals("api") ? StubBackend.Res.error(401, "error.unauthorized", "Missing or expired token")
                    : new StubBackend.Res(404, null, new byte[0]);
        }
        if (r.is("GET", "api/session/logout")) {
            sessions.remove(r.token);
            return StubBackend.Res.result(true);
        }
        if (r.is("GET", "api/projects/{projectId}/publication")) {
            JsonObject project = find(pubs, "projects", "projectId", r.get("projectId"));
            if (project == null) {
                return notFound("project", r.get("projectId"));
            }
            JsonObject publication = project.deepCopy();
            publication.addProperty("id", r.get("projectId"));
            publication.add("publications", select(pubs.getAsJsonArray("publications"), "projectId", r.get("projectId")));
            return StubBackend.Res.ok(publication, b);
        }
        if (r.is("GET", "api/config")) {
            String id = r.get("projectId") != null ? r.get("projectId") : pubs.getAsJsonArray("projects").get(0).getAsJsonObject().get("projectId").getAsString();
            JsonObject project = find(pubs, "projects", "projectId", id);
            if (project == null) {
                return notFound("project", id);
            }
            JsonObject config = new JsonObject();
            config.addProperty("name", str(project, "defaultPublicationId"));
            config.addProperty("appKey", str(project, "appKey"));
            config.addProperty("defaultPublicationId", str(project, "defaultPublicationId"));
            config.add("publications", select(pubs.getAsJsonArray("publications"), "projectId", id));
            config.add("servers", pubs.get("servers"));
            return StubBackend.Res.ok(config, b);
        }
        if (r.is("GET", "api/publications/{publicationId}/editions")) {
            if (find(pubs, "publications", "code", r.get("publicationId")) == null) {
                return notFound("publication", r.get("publicationId"));
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : select(eds.getAsJsonArray("editions"), "publicationCode", r.get("publicationId"))) {
                if (r.get("status") == null || r.get("status").equals(str(e.getAsJsonObject(), "status"))) {
                    list.add(edition(e.getAsJsonObject(), s));
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("publicationId", r.get("publicationId"));
            StubBackend.page(list, r.getInt("startIndex", 0), r.getInt("itemsPerPage", 20), page);
            return StubBackend.Res.ok(page, b);
        }
        if (r.is("GET", "api/publications/{publicationId}/editions/{issueCode}")) {
            JsonObject e = edition(r.get("publicationId"), r.get("issueCode"));
            if (e == null) {
                return notFound("edition", r.get("issueCode"));
            }
            JsonArray one = new JsonArray();
            one.add(edition(e, s));
            JsonObject page = new JsonObject();
            page.addProperty("publicationId", r.get("publicationId"));
            StubBackend.page(one, 0, 1, page);
            return StubBackend.Res.ok(page, b);
        }
        if (r.is("GET", "api/projects/{projectId}/contents/{uniqueId}/{variantId}")) {
            JsonArray items = eds.getAsJsonObject("contents").getAsJsonArray(r.get("uniqueId"));
            if (items == null) {
                return notFound("content", r.get("uniqueId"));
            }
            items = items.deepCopy();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                String url = str(item, item.has("assetUrl") ? "assetUrl" : "url").replace("{base}", b);
                item.addProperty(item.has("assetUrl") ? "assetSizeInBytes" : "size", StubBackend.contentSize(content, url, b));
            }
            JsonObject page = new JsonObject();
            StubBackend.page(items, r.getInt("startIndex", 0), r.getInt("itemsPerPage", 20), page);
            return StubBackend.Res.ok(page, b);
        }
        if (r.is("GET", "api/projects/{projectId}/products")) {
            if (find(pubs, "projects", "projectId", r.get("projectId")) == null) {
                return notFound("project", r.get("projectId"));
            }
            JsonObject catalog = new JsonObject();
            catalog.add("products", select(products.getAsJsonArray("products"), "publicationId", null));
            catalog.addProperty("totalItems", catalog.getAsJsonArray("products").size());
            return StubBackend.Res.ok(catalog, b);
        }
        if (r.is("POST", "api/projects/{projectId}/purchases")) {
            device(s, r);
            JsonElement data = r.body.get("data");
            for (JsonElement e : data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray()) {
                // each one {data: the store's purchase, signature}, registered once the store confirms it
                JsonObject w = e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()).getAsJsonObject() : e.getAsJsonObject();
                JsonObject p = w.has("data") ? JsonParser.parseString(str(w, "data")).getAsJsonObject() : w;
                if (!StoreReceipts.check.paid(w.has("data") ? str(w, "data") : w.toString(), str(w, "signature"))) {
                    return StubBackend.Res.error(200, "error.purchase.notVerified", "The store did not confirm this purchase");
                }
                String order = p.has("orderId") ? str(p, "orderId") : str(p, "purchaseToken");
                if (order != null && find(purchases, "storeTransactionId", order) == null && product(str(p, "productId")) != null) {
                    record(str(p, "productId"), order, "purchase", s, p.has("purchaseTime") ? new Date(p.get("purchaseTime").getAsLong()) : new Date());
                }
            }
            return transactions(owned(s), r, b);
        }
        if (r.is("POST", "api/purchases/{storeTransactionId}/verify")) {
            device(s, r);
            JsonObject p = find(purchases, "storeTransactionId", r.get("storeTransactionId"));
            if (p == null) {
                return StubBackend.Res.error(200, "error.transaction.notFound", "No purchase registered with this store transaction");
            }
            String issue = str(r.body, "issueUniqueId");
            JsonObject used = p.getAsJsonObject("consumptions");
            if (issue != null && !used.has(issue) && used.size() < num(p.getAsJsonObject("product").getAsJsonObject("validOn"), "numberOfIssues", 0)) {
                used.addProperty(issue, format(new Date()));
            }
            return transactions(owned(s), r, b);
        }
        if (r.is("POST PUT", "api/projects/{projectId}/coupons")) {
            device(s, r);
            JsonObject coupon = find(coupons, "coupons", "code", r.get("couponCode"));
            if (coupon == null) {
                return StubBackend.Res.error(200, "error.coupon.invalid", "Unknown coupon code");
            }
            if (str(coupon, "validUntil").compareTo(format(new Date()).substring(0, 10)) < 0) {
                return StubBackend.Res.error(200, "error.coupon.expired", "This coupon has expired");
            }
            JsonArray used = select(purchases, "coupon", str(coupon, "code"));
            if (used.size() >= coupon.get("maxUses").getAsInt() || select(used, "deviceId", str(s, "deviceId")).size() > 0) {
                return StubBackend.Res.error(200, "error.coupon.used", "This coupon has already been redeemed");
            }
            record(str(coupon, "storeProductId"), "coupon-" + UUID.randomUUID(), "coupon", s, new Date()).addProperty("coupon", str(coupon, "code"));
            return transactions(owned(s), r, b);
        }
        if (r.is("POST", "api/projects/{projectId}/accounts/login")) {
            device(s, r);
            JsonObject c = r.body.has("credentials") && r.body.get("credentials").isJsonObject() ? r.body.getAsJsonObject("credentials") : r.body;
            JsonObject reader = find(accounts, "readers", "email", str(c, "email"));
            if (reader == null || str(c, "password") == null || !str(c, "password").equals(str(reader, "password"))) {
                return StubBackend.Res.error(200, "error.login.credentials", "Wrong email or password");
            }
            s.addProperty("ralsaviaId", str(reader, "ralsaviaId"));
            return StubBackend.Res.ok(user(s), b);
        }
        if (r.is("POST", "api/accounts/{ralsaviaId}/logout")) {
            boolean in = r.get("ralsaviaId").equals(str(s, "ralsaviaId"));
            if (in) {
                s.remove("ralsaviaId");
            }
            return StubBackend.Res.result(in);
        }
        if (r.is("POST", "api/accounts/{ralsaviaId}/sync")) {
            device(s, r);
            if (!r.get("ralsaviaId").equals(str(s, "ralsaviaId"))) {
                return StubBackend.Res.error(200, "error.login.credentials", "Not signed in");
            }
            for (JsonElement e : select(purchases, "deviceId", str(s, "deviceId"))) {
                e.getAsJsonObject().addProperty("ralsaviaId", str(s, "ralsaviaId"));
            }
            return StubBackend.Res.ok(user(s), b);
        }
        if (r.is("GET", "api/projects/{projectId}/accounts/{ralsaviaId}/transactions")) {
            if (!r.get("ralsaviaId").equals(str(s, "ralsaviaId"))) {
                return StubBackend.Res.error(200, "error.login.credentials", "Not signed in");
            }
            return transactions(owned(s), r, b);
        }
        if (r.is("GET", "api/device")) {
            return StubBackend.Res.ok(user(s), b);
        }
        if (r.is("GET", "api/projects/{projectId}/devices/{deviceId}/transactions")) {
            s.addProperty("deviceId", r.get("deviceId"));
            return transactions(select(purchases, "deviceId", r.get("deviceId")), r, b);
        }
        if (r.is("GET", "api/whitelist")) {
            JsonObject list = new JsonObject();
            StubBackend.page(accounts.getAsJsonArray("whitelist"), 0, 1000, list);
            return StubBackend.Res.ok(list, b);
        }
        if (r.is("POST", "api/support/contact") || r.is("POST", "api/projects/{projectId}/reports")) {
            if (r.segs[1].equals("support") && (isEmpty(r.get("from")) || isEmpty(r.get("body")))) {
                return StubBackend.Res.error(200, "error.invalidRequest", "from and body are required");
            }
            JsonObject entry = r.body.deepCopy();
            entry.addProperty("kind", r.segs[r.segs.length - 1]);
            JsonObject id = new JsonObject();
            synchronized (posted) {
                posted.add(entry);
                id.addProperty("id", posted.size());
            }
            return StubBackend.Res.ok(id, b);
        }
        if (r.is("GET", "api/projects/{projectId}/channels")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : channels.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("itemCount", c.getAsJsonArray("items").size());
                c.remove("items");
                list.add(c);
            }
            JsonObject page = new JsonObject();
            StubBackend.page(list, 0, list.size(), page);
            return StubBackend.Res.ok(page, b);
        }
        if (r.is("GET", "api/projects/{projectId}/channels/{channelId}/items")) {
            JsonObject c = find(channels, "channels", "id", r.get("channelId"));
            if (c == null) {
                return notFound("channel", r.get("channelId"));
            }
            JsonArray items = c.getAsJsonArray("items").deepCopy();
            for (JsonElement e : items) {
                e.getAsJsonObject().add("channelId", c.get("id"));
                e.getAsJsonObject().add("channel", c.get("name"));
            }
            JsonObject page = new JsonObject();
            page.add("channelId", c.get("id"));
            page.add("channelTitle", c.get("title"));
            StubBackend.page(items, r.getInt("startIndex", 0), r.getInt("itemsPerPage", 20), page);
            return StubBackend.Res.ok(page, b);
        }
        if (r.is("GET", "api/projects/{projectId}/galleries/{galleryId}")) {
            JsonArray items = channels.getAsJsonObject("galleries").getAsJsonArray(r.get("galleryId"));
            if (items == null) {
                return notFound("gallery", r.get("galleryId"));
            }
            JsonObject page = new JsonObject();
            StubBackend.page(items, 0, items.size(), page);
            return StubBackend.Res.ok(page, b);
        }
        if (r.is("GET", "api/apps")) {
            String filter = r.get("filter") == null ? "" : r.get("filter").toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonElement e : apps.getAsJsonArray("apps")) {
                if (str(e.getAsJsonObject(), "bundleName").toLowerCase().contains(filter)) {
                    list.add(e);
                }
            }
            JsonObject page = new JsonObject();
            StubBackend.page(list, r.getInt("startIndex", 0), r.getInt("itemsPerPage", 20), page);
            return StubBackend.Res.ok(page, b);
        }
        return StubBackend.Res.error(404, "error.notFound", "No such call: " + r.method + " /" + String.join("/", r.segs));
    }

    /** The session token: anonymous for the body "NULL", else for a platform editor's credentials. */
    private StubBackend.Res session(StubBackend.Req r) {
        JsonObject s = new JsonObject();
        if (!r.raw.trim().isEmpty() && !r.raw.trim().equals("NULL")) {
            JsonObject editor = find(accounts, "editors", "email", str(r.body, "email"));
            if (editor == null || !str(editor, "password").equals(str(r.body, "password"))
                    || (r.body.has("company") && !str(editor, "company").equals(str(r.body, "company")))) {
                return StubBackend.Res.error(200, "error.login.credentials", "Invalid Credentials");
            }
            s.addProperty("editor", str(editor, "email"));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        JsonObject data = new JsonObject();
        data.addProperty("authToken", token);
        data.addProperty("expiresIn", 3600);
        data.addProperty("expiry", System.currentTimeMillis() + 3600_000L);
        return StubBackend.Res.ok(data, r.base);
    }

    /** The web pages of merged.json and the settings: home (the published editions), support, purchase redirect. */
    private StubBackend.Res page(StubBackend.Req r) {
        JsonObject project = find(pubs, "projects", "projectId", r.get("projectId") != null ? r.get("projectId")
                : str(pubs.getAsJsonArray("projects").get(0).getAsJsonObject(), "projectId"));
        if (project == null) {
            return new StubBackend.Res(404, null, new byte[0]);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><h1>" + str(project, "name") + "</h1>");
        if (r.segs[0].equals("home")) {
            for (JsonElement e : select(eds.getAsJsonArray("editions"), "publicationCode", str(project, "defaultPublicationId"))) {
                if ("published".equals(str(e.getAsJsonObject(), "status"))) {
                    html.append("<p><img src=\"").append(str(e.getAsJsonObject(), "coverUrl")).append("\" width=\"120\"> ")
                            .append(str(e.getAsJsonObject(), "title")).append("</p>");
                }
            }
        } else {
            html.append(r.segs[0].equals("billing") ? "<p>Thank you for your purchase.</p>" : "<p>Write to us from the contact form in the app.</p>");
        }
        return StubBackend.Res.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString(), r.base);
    }

    /**
     * The social network's OAuth 1.0a and REST calls (twitter4j, pointed here by its twitter4j.*
     * settings): a request token made from the consumer key and nonce, a sign-in page whose link
     * grants it back to the app's callback with a verifier, an access token "{userId}-{token}" for
     * that verifier, the user of an access token, and a status made from its text (kept as posted).
     */
    private StubBackend.Res twitter(StubBackend.Req r) throws IOException {
        Map<String, String> oauth = new HashMap<>();
        // The OAuth parameters are read from the Authorization header, but oauth_signature and
        // oauth_timestamp are never checked here, unlike Twitter's OAuth 1.0a endpoints, which
        // refuse a request whose signature does not verify.
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(r.authorization));
        while (m.find()) {
            oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        String token = oauth.get("oauth_token");
        if (r.is("POST", "oauth/request_token") && oauth.containsKey("oauth_consumer_key")) {
            // Twitter hands out a fresh random request token each time; here the token is the hex
            // hash of consumer key plus nonce, so the same pair gives the same token, and its
            // secret is that token followed by s.
            String t = "rt" + Integer.toHexString((oauth.get("oauth_consumer_key") + oauth.get("oauth_nonce")).hashCode());
            // twitter4j sends the callback as a form field, OAuth allows the header too
            oauthCallbacks.put(t, String.valueOf(oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : r.get("oauth_callback")));
            return StubBackend.Res.text(200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + t + "s&oauth_callback_confirmed=true", r.base);
        }
        if (r.is("GET", "oauth/authenticate") && oauthCallbacks.containsKey(r.get("oauth_token"))) {
            String t = r.get("oauth_token");
            // Twitter's authenticate page asks the user to sign in and approve; this page only
            // holds a link that grants at once, with the verifier always v followed by the request
            // token.
            return StubBackend.Res.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><a href=\"" + oauthCallbacks.get(t)
                    + "?oauth_token=" + t + "&oauth_verifier=v" + t + "\">Authorize the app</a></body></html>", r.base);
        }
        String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : r.get("oauth_verifier");
        if (r.is("POST", "oauth/access_token") && oauthCallbacks.containsKey(token) && ("v" + token).equals(verifier)) {
            // Twitter keeps one user id per account; here the id comes from the request token, its
            // hash's low 16 bits plus one, so it lies in 1 to 65536 and changes with each sign-in.
            // The token keeps Twitter's user-id-dash prefix, which the calls below read back.
            long id = (token.hashCode() & 0xffff) + 1;
            return StubBackend.Res.text(200, "text/plain", "oauth_token=" + id + "-" + token + "&oauth_token_secret=" + token
                    + "as&user_id=" + id + "&screen_name=fan" + id, r.base);
        }
        long id = token != null && token.matches("\\d+-.+") ? Long.parseLong(token.substring(0, token.indexOf('-'))) : 0;
        if (id == 0) {
            return StubBackend.Res.text(401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}", r.base);
        }
        // This user has only id, name, screen_name and profile_image_url, far fewer fields than
        // Twitter's user object.
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", "Fan " + id);
        user.addProperty("screen_name", "fan" + id);
        user.addProperty("profile_image_url", r.base + "/content/ads/sponsor.png");
        if (r.is("GET", "1.1/account/verify_credentials.json") || r.is("GET", "1.1/users/show.json")) {
            return StubBackend.Res.text(200, "application/json", user.toString(), r.base);
        }
        // Twitter refuses a status over its length limit or one repeating the last; this stub
        // accepts any non-empty text.
        if (r.is("POST", "1.1/statuses/update.json") && !isEmpty(r.get("status"))) {
            JsonObject status = new JsonObject();
            synchronized (posted) {
                status.addProperty("id", posted.size() + 1);
                status.addProperty("text", r.get("status"));
                status.addProperty("kind", "status");
                posted.add(status);
            }
            // Twitter gives created_at in UTC (+0000); this formatter uses the JVM's default time
            // zone.
            status.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
            status.add("user", user);
            return StubBackend.Res.text(200, "application/json", status.toString(), r.base);
        }
        return new StubBackend.Res(404, null, new byte[0]);
    }

    /** The flat-key URLs of merged.json: no token, plain JSON or XML answers. */
    private StubBackend.Res legacy(StubBackend.Req r) {
        String b = r.base;
        JsonObject out = new JsonObject();
        String udid = r.get("udid") != null ? r.get("udid") : r.get("dev_id");
        if (r.is("POST", "legacy/billing/authorization")) {
            boolean allowed = false;
            for (JsonElement e : select(eds.getAsJsonArray("editions"), "publicationCode", r.get("publicationId"))) {
                JsonObject ed = e.getAsJsonObject();
                if (str(ed, "issueCode").replace("-", "").equals(r.get("issueId"))) {
                    allowed = ed.get("free").getAsBoolean() || owns(select(purchases, "deviceId", udid), ed);
                }
            }
            out.addProperty("authorization", allowed);
        } else if (r.is("GET", "legacy/billing/authorization") || r.is("GET", "legacy/billing/subscription")) {
            JsonObject sub = null;
            for (JsonElement e : select(purchases, "deviceId", udid)) {
                if (active(e.getAsJsonObject())) {
                    sub = e.getAsJsonObject();
                }
            }
            if (sub != null) {
                out.add("subscription", sub);
            } else if (r.segs[2].equals("subscription")) {
                return StubBackend.Res.text(200, "application/json", "null", b);
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("code", 532);
                error.addProperty("message", "No active subscription");
                out.add("error", error);
            }
        } else if (r.is("GET", "legacy/billing/transactions")) {
            boolean known = product(r.get("productId")) != null && !isEmpty(r.get("transactionId"))
                    && StoreReceipts.check.paid(r.get("receipt"), null);
            if (known && find(purchases, "storeTransactionId", r.get("transactionId")) == null) {
                JsonObject s = new JsonObject();
                s.addProperty("deviceId", udid);
                record(r.get("productId"), r.get("transactionId"), "purchase", s, new Date());
            }
            out.addProperty("result", known);
        } else if (r.is("POST", "legacy/billing/restore")) {
            out.addProperty("result", true);
            out.add("transactions", select(purchases, "deviceId", r.get("receipts")));
        } else if (r.is("GET", "legacy/events")) {
            JsonObject event = new JsonObject();
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                event.addProperty(e.getKey(), e.getValue());
            }
            event.addProperty("kind", "event");
            synchronized (posted) {
                posted.add(event);
            }
            out.addProperty("result", true);
        } else if (r.is("GET", "legacy/shorten") && !isEmpty(r.get("url"))) {
            String code = Integer.toHexString(r.get("url").hashCode());
            shortUrls.put(code, r.get("url"));
            out.addProperty("sharingShortUrl", b + "/s/" + code);
        } else if (r.is("GET", "legacy/feeds/{publicationId}/{issueId}")) {
            JsonObject ed = edition(r.get("publicationId"), r.get("issueId"));
            if (ed == null) {
                return new StubBackend.Res(404, null, new byte[0]);
            }
            return StubBackend.Res.text(200, "application/rss+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<rss version=\"2.0\" xmlns:pp=\"{base}/ns/pp\"><channel><title>" + str(ed, "title") + "</title><link>"
                    + str(ed, "contentUrl") + "</link><pp:pages width=\"" + num(ed, "pageWidth", 768) + "\" height=\""
                    + num(ed, "pageHeight", 1024) + "\"/></channel></rss>\n", b);
        } else {
            return new StubBackend.Res(404, null, new byte[0]);
        }
        return StubBackend.Res.text(200, "application/json", out.toString(), b);
    }

    /** An edition as answered to this session: with its purchase state. */
    private JsonObject edition(JsonObject e, JsonObject session) {
        JsonObject ed = e.deepCopy();
        boolean free = ed.get("free").getAsBoolean();
        boolean purchased = !free && owns(owned(session), ed);
        ed.addProperty("locked", !free && !purchased);
        ed.addProperty("purchaseStatus", free ? "free" : purchased ? "purchased" : "notPurchased");
        return ed;
    }

    private JsonObject edition(String publication, String issue) {
        for (JsonElement e : select(eds.getAsJsonArray("editions"), "publicationCode", publication)) {
            if (str(e.getAsJsonObject(), "issueCode").equals(issue)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when one of the transactions buys this edition, or is an active subscription to its publication. */
    private boolean owns(JsonArray transactions, JsonObject edition) {
        for (JsonElement e : transactions) {
            JsonObject t = e.getAsJsonObject();
            if (str(edition, "productId").equals(sku(t.getAsJsonObject("product"))) || t.getAsJsonObject("consumptions").has(str(edition, "issueCode"))
                    || (active(t) && t.getAsJsonObject("product").getAsJsonObject("validOn").getAsJsonArray("publications").contains(edition.get("publicationCode")))) {
                return true;
            }
        }
        return false;
    }

    private boolean active(JsonObject t) {
        return t.has("expiryDate") && str(t, "expiryDate").compareTo(format(new Date())) > 0;
    }

    private JsonObject record(String sku, String storeId, String reason, JsonObject session, Date when) {
        JsonObject p = product(sku);
        JsonObject t = new JsonObject();
        synchronized (purchases) {
            t.addProperty("transactionId", "t-" + (purchases.size() + 1));
            t.addProperty("storeTransactionId", storeId);
            t.addProperty("storeType", "googleplay");
            t.addProperty("reason", reason);
            t.addProperty("date", format(when));
            if (p.getAsJsonObject("validOn").has("durationInDays")) {
                t.addProperty("expiryDate", format(new Date(when.getTime() + p.getAsJsonObject("validOn").get("durationInDays").getAsLong() * 86400_000L)));
            }
            t.add("consumptions", new JsonObject());
            t.addProperty("deviceId", str(session, "deviceId"));
            t.addProperty("ralsaviaId", str(session, "ralsaviaId"));
            t.add("product", p);
            purchases.add(t);
        }
        return t;
    }

    /** Transactions of this session's device and signed-in account. */
    private JsonArray owned(JsonObject session) {
        JsonArray list = new JsonArray();
        for (JsonElement e : select(purchases, "transactionId", null)) {
            JsonObject t = e.getAsJsonObject();
            if ((str(session, "deviceId") != null && str(session, "deviceId").equals(str(t, "deviceId")))
                    || (str(session, "ralsaviaId") != null && str(session, "ralsaviaId").equals(str(t, "ralsaviaId")))) {
                list.add(t);
            }
        }
        return list;
    }

    private StubBackend.Res transactions(JsonArray list, StubBackend.Req r, String b) {
        JsonObject page = new JsonObject();
        StubBackend.page(list, r.getInt("startIndex", 0), r.getInt("itemsPerPage", 20), page);
        return StubBackend.Res.ok(page, b);
    }

    /**
     * The PurchaseResult: the signed-in account's fields (none when nobody is signed in), with its
     * last purchase (transactionId, productId) when it has one.
     */
    private JsonObject user(JsonObject session) {
        JsonObject reader = find(accounts, "readers", "ralsaviaId", str(session, "ralsaviaId"));
        JsonObject user = reader == null ? new JsonObject() : reader.deepCopy();
        user.remove("password");
        JsonArray owned = reader == null ? new JsonArray() : owned(session);
        if (owned.size() > 0) {
            JsonObject last = owned.get(owned.size() - 1).getAsJsonObject();
            user.addProperty("transactionId", str(last, "transactionId"));
            user.addProperty("productId", sku(last.getAsJsonObject("product")));
        }
        return user;
    }

    /** Binds the device the app names in a request body to its session. */
    private void device(JsonObject session, StubBackend.Req r) {
        if (r.get("deviceId") != null) {
            session.addProperty("deviceId", r.get("deviceId"));
        }
    }

    private JsonObject product(String sku) {
        for (JsonElement e : products.getAsJsonArray("products")) {
            if (sku != null && sku.equals(sku(e.getAsJsonObject()))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product's store id (storeProducts.googleplay.storeProductId). */
    private static String sku(JsonObject product) {
        return product.getAsJsonObject("storeProducts").getAsJsonObject("googleplay").get("storeProductId").getAsString();
    }

    private static StubBackend.Res notFound(String what, String id) {
        return StubBackend.Res.error(200, "error.notFound", "Unknown " + what + ": " + id);
    }

    private static JsonObject find(JsonObject root, String array, String key, String value) {
        return find(root.getAsJsonArray(array), key, value);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        JsonArray found = select(array, key, value);
        return value == null || found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The objects whose key equals value (all of them for a null value). */
    private static JsonArray select(JsonArray array, String key, String value) {
        JsonArray out = new JsonArray();
        synchronized (array) {
            for (JsonElement e : array) {
                if (value == null || value.equals(str(e.getAsJsonObject(), key))) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }
}
