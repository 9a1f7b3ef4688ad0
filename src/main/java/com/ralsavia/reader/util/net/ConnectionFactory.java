package com.ralsavia.reader.util.net;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the HTTP connections of a caller.
 */
public interface ConnectionFactory {

    HttpURLConnection openConnection(String url) throws IOException;
}
