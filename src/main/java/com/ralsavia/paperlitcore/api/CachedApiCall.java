package com.ralsavia.paperlitcore.api;

import android.text.TextUtils;

import com.ralsavia.reader.util.AbstractStructure;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.net.ConnectionFactory;

import java.io.File;
import java.io.IOException;

/**
 * Represents a simple call to the API, caching the resulting JSON response
 * if required
 */
class CachedApiCall implements ApiRequest {
    private final AbstractStructure parser;
    private final String url;
    private final boolean useCache;
    private CacheManager cache;
    private ConnectionFactory params;
    private boolean forceRefresh;
    
    /**
     * @param parser a field that will parse the data into an object when the call is executed 
     * @param url the url to be called
     * @param cache the object that will manage the cached response
     * @param useCache whether to use the cache or not
     */
    public CachedApiCall(AbstractStructure parser, String url, CacheManager cache, boolean useCache, ConnectionFactory params) {
        // Delegates with forceRefresh false, so a cached response within the 3600 age limit can be
        // reused.
        this(parser, url, cache, useCache, params, false);
    }

    public CachedApiCall(AbstractStructure parser, String url, CacheManager cache, boolean useCache, ConnectionFactory params, boolean forceRefresh) {
        this.parser = parser;
        this.url = url;
        this.cache = cache;
        this.useCache = useCache;
        this.params = params;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public AbstractStructure execute() throws ApiException, IOException {
        return fetch(parser, url, useCache);
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Executes the call to the web service
     * 
     * @param parser
     * @param url
     * @param useCache 
     * @return the call result
     * @throws ApiException 
     * @throws IOException 
     */
    private AbstractStructure fetch(AbstractStructure parser,
            String url, boolean useCache) throws ApiException, IOException {
        // With useCache the response goes through CacheManager and is stored as a file. Without
        // it, every call performs a direct HTTP GET.
        if (useCache) {
            return fetchFromCache(parser, url);
        } else {
            return  fetchFromNetwork(parser, url);
        }
    }

    /**
     * Retrieves data from API through HTTP and caches the response in a file that
     * is reused until it's time to refresh the response from the network again. 
     * 
     * @param parser
     * @param url
     * @return
     * @throws ApiException
     * @throws IOException
     */
    private AbstractStructure fetchFromCache(AbstractStructure parser, String url) throws ApiException, IOException {
        //Always try from network. If a an error occurs, the exception is caught
        //and the returned cached copy is read
        File content;
        // forceRefresh passes 0 instead of 3600 as the age argument, so stored content is not
        // accepted as fresh.
        try {
            //try from network or cache respecting the requested forceRefresh value
            content = cache.getFile(url, forceRefresh ? 0 : 3600, true, false, params);

        } catch (IOException e) {
            Logger.debug("Exception trying to executing a network call to api url: " + url + " - Returning cached content");
            // The retry uses exactly the same arguments as the first attempt. An IOException
            // thrown here propagates to the caller.
            content = cache.getFile(url, forceRefresh ? 0 : 3600, true, false, params);
        }

        // A null or missing file means neither the network nor the cache produced content. This is
        // reported as ERROR_NO_RESPONSE.
        if (content != null && content.exists()) {
            return ApiResponse.parseFile(parser, content);
        } 

        throw new ApiException("The server returned no response", ApiResponse.ERROR_NO_RESPONSE);
    }

    /**
     * Retrieves data from API through HTTP, parses the response and throws and exception if needed
     * 
     * @param parser
     * @param url
     * @return
     * @throws ApiException
     * @throws IOException
     */
    private AbstractStructure fetchFromNetwork(AbstractStructure parser, String url) throws ApiException, IOException {
        String responseString = AppUtils.httpGet(url, params);
        // Null or empty bodies become ERROR_NO_RESPONSE instead of being handed to the parser.
        if (!TextUtils.isEmpty(responseString)) {
            return ApiResponse.parse(parser, responseString);
        }

        throw new ApiException("The server returned no response", ApiResponse.ERROR_NO_RESPONSE);
    }
}
