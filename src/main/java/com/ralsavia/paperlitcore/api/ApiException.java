package com.ralsavia.paperlitcore.api;

/**
 * An error reported by the API; the code is the envelope's errorCode (see {@link ApiResponse}).
 */
public class ApiException extends Exception {
    private final String errorCode;

    public ApiException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
