package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.AbstractStructure;

import java.io.IOException;

/**
 * Represents a call to one of the remote services. This interface hides the complexities of
 * the IO, JSON parsing, and caching get objects ready to use
 * 
 */
public interface ApiRequest {
    /**
     * Executes the call to the service
     * 
     * @return the object returned by the server, parsed from JSON
     * @throws IOException 
     * @throws ApiException 
     */
    AbstractStructure execute() throws ApiException, IOException;
    
    /**
     * @return the exact URL that will be accessed
     */
    String getUrl();
}
