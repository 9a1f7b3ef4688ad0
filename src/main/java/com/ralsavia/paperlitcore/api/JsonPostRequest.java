package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.AbstractStructure;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.net.ConnectionFactory;

import java.io.IOException;

/**
 * Represents a post request to some URL, sending a JSON data payload and returning a JSON string
 * 
 */
class JsonPostRequest extends AbstractStructure<JsonPostRequest> implements ApiRequest {
    private ConnectionFactory options;
    private String url;
    /**
     * result points at this object, so the same structure that supplies the request body also
     * parses the response data.
     */
    private AbstractStructure result = this;

    /**
     * @param url the url of the server. A post request will be sent to this URL.
     * @param options 
     */
    public JsonPostRequest(String url, ConnectionFactory options) {
        this.url = url;
        this.options = options;
        // Starts as an empty JSON object. Its toString() output becomes the POST body in execute.
        parse("{}");
    }

    @Override
    public AbstractStructure execute() throws ApiException, IOException {
        String response = AppUtils.httpPost(url, toString(), options);
        return ApiResponse.parse(result, response);
    }
    
    @Override
    public String getUrl() {
        return url;
    }
}
