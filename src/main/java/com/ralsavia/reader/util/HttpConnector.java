/*
 * Opens HTTP connections configured with timeouts, gzip and headers that describe the app, device
 * and screen from the app state, plus a bearer token when one is set. readStream then returns the
 * response body, unwrapping gzip when the server reports it, and can route the body through the
 * CacheManager to store a copy. Callers open the connection with openConnection2 before reading
 * from it.
 */
package com.ralsavia.reader.util;

import android.text.TextUtils;

import com.ralsavia.reader.AppState;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.cache.CacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class HttpConnector {

	/**
	 * Timeouts in milliseconds; the constructor sets both to 60 seconds.
	 */
	private final int connectTimeout;
	private final int readTimeout;

	public HttpConnector() {
		connectTimeout = 60 * 1000;
		readTimeout = 60 * 1000;
	}

	/**
	 * Only creates and configures the connection; nothing is sent until the caller connects or
	 * reads. Any failure is rethrown as an IOException that carries the URL.
	 */
	public HttpURLConnection openConnection2(String aURL) throws IOException {
		HttpURLConnection httpconn = null;
		try {
			URL url = new URL(aURL);
			httpconn = (HttpURLConnection) url.openConnection();

			httpconn.setConnectTimeout(connectTimeout);
			httpconn.setReadTimeout(readTimeout);
			httpconn.setAllowUserInteraction(false);

			// App state is serialized once per connection and feeds every header below.
			final JSONObject jsonAppState = AppState.getInstance().toJsonObject();
			httpconn.addRequestProperty("X-Ralsavia-Bundle-Id", AppUtils.getJsonString(jsonAppState, "bundleId"));
			httpconn.addRequestProperty("X-Ralsavia-Bundle-Version", AppUtils.getJsonString(jsonAppState, "bundleVersion"));
			httpconn.addRequestProperty("X-Ralsavia-System-Name", AppUtils.getJsonString(jsonAppState, "systemName"));
			httpconn.addRequestProperty("X-Ralsavia-System-Version", AppUtils.getJsonString(jsonAppState, "systemVersion"));
			httpconn.addRequestProperty("X-Ralsavia-Device-Type", AppUtils.getJsonString(jsonAppState, "deviceType"));
			// Width and height joined with 'x', e.g. '1080x1920'.
			httpconn.addRequestProperty("X-Ralsavia-Device-Screen",
					AppUtils.getJsonString(jsonAppState, "screenWidth") + "x" + AppUtils.getJsonString(jsonAppState, "screenHeight"));
			httpconn.addRequestProperty("X-Ralsavia-Drm", AppUtils.getJsonString(jsonAppState, "drm"));
            // Because gzip is requested, readStream must check Content-Encoding and unwrap the
            // body.
            httpconn.setRequestProperty("Accept-Encoding", "gzip");
            httpconn.setRequestProperty("User-Agent", AppUtils.getJsonString(jsonAppState, "webViewUserAgent"));

            addAuthHeader(httpconn, jsonAppState);

			Logger.info("HttpUrlConnectionUtils.getNewConnection - created new connection [ " + httpconn.getRequestProperty("User-Agent") + " ]");

		} catch (ClassCastException e) {
			// A URL whose connection is not an HttpURLConnection, such as a file URL, fails the
			// cast and lands here.
			throw new IOException("The given HTTP url is not valid or malformed: " + aURL, e);
		} catch (Exception e) {
			throw new IOException("Exception processing the following HTTP url: " + aURL, e);
		}
		return httpconn;
	}

    /**
     * Skipped entirely when the token is null or empty.
     */
    private void addAuthHeader(HttpURLConnection httpconn, JSONObject jsonAppState) {
        String authToken = AppUtils.optJsonString(jsonAppState, "authToken");
        if (!TextUtils.isEmpty(authToken)) {
            httpconn.setRequestProperty("Authorization", "Bearer " + authToken);
        }
    }

	/**
	 * Opens the body of httpConn, wrapping it in a GZIPInputStream when Content-Encoding is
	 * exactly 'gzip'. With store true, the body of httpConn2 is also read, decoded the same way,
	 * and both streams go to CacheManager.storeStream, whose stream is returned; httpConn2 must
	 * then be non-null.
	 */
	public InputStream readStream(HttpURLConnection httpConn, HttpURLConnection httpConn2, boolean store, CacheManager cacheManager)
			throws IOException {
		String encoding = httpConn.getHeaderField("Content-Encoding");
		boolean isGzip = encoding != null && encoding.equals("gzip");
		InputStream inputStream = httpConn.getInputStream();
		if (isGzip) {
			inputStream = new GZIPInputStream(inputStream);
		}
		if (!store) {
			return inputStream;
		} else {
			if (isGzip) {
				// The second stream is unwrapped based on the first connection's encoding.
				return cacheManager.storeStream(inputStream, new GZIPInputStream(httpConn2.getInputStream()));
			} else {
				return cacheManager.storeStream(inputStream, httpConn2.getInputStream());
			}
		}
	}

	/**
	 * Plain read with no storing; the cache manager is passed but not used when store is false.
	 */
	public InputStream readStream(HttpURLConnection httpConn) throws IOException {
		return readStream(httpConn, null, false, CacheManager.getInstance());
	}
}
