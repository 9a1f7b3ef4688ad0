package com.ralsavia.reader.util;

/**
 * The status code and body of an HTTP answer.
 */
public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return code + " " + body;
    }
}
