package com.ralsavia.reader.exception;

import java.io.IOException;

/**
 * The server answered 400 Bad Request.
 */
public class BadRequestException extends IOException {
    public BadRequestException(String message) {
        super(message);
    }
}
