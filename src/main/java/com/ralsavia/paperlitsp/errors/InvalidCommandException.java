/*
 * A URISyntaxException for a rejected command URI, which keeps the URI as its input and has a
 * fixed reason.
 */
package com.ralsavia.paperlitsp.errors;

import java.net.URISyntaxException;

public class InvalidCommandException extends URISyntaxException {
    public InvalidCommandException(String uri) {
        super(uri, "Is not a valid PP commands");
    }
}
