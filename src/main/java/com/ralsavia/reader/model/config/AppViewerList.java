/*
 * Downloads the app list over HTTP and keeps its parsed bundles. parse reads the whole response
 * body into memory, decodes it as UTF-8 and hands the text to BundleList.parse. getBundles returns
 * that result, which stays null until a parse has succeeded.
 */
package com.ralsavia.reader.model.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The list of apps the previewer can open: the bundles of the app list endpoint's JSON ("items").
 */
public class AppViewerList {

    private BundleList bundles;

    /** Reads the list from url. */
    public AppViewerList parse(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, such as 404, throws before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bundles = new BundleList().parse(out.toString("UTF-8"));
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            conn.disconnect();
        }
        return this;
    }

    public BundleList getBundles() {
        return bundles;
    }
}
