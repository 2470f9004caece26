/*
 * Checks run in order and the first matching type wins; the original throwable stays attached as
 * the cause.
 */
package com.selvatro.sample.net;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * Turns any failure of a request into a ResponeThrowable with a code and a message.
 */
public class ExceptionHandle {
    /**
     * Codes for failures without an HTTP status; HTTP errors keep their own status instead, e.g. a
     * 404 gives code 404 and "HTTP 404 " plus the reason.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;

    public static ResponeThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            return new ResponeThrowable(e, he.code(), "HTTP " + he.code() + " " + he.message());
        } else if (e instanceof JsonParseException) {
            return new ResponeThrowable(e, PARSE_ERROR, "parse error: " + e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            return new ResponeThrowable(e, TIMEOUT_ERROR, "timeout");
        } else if (e instanceof IOException) {
            return new ResponeThrowable(e, NETWORK_ERROR, "network error: " + e.getMessage());
        }
        // String.valueOf turns a null message into the text "null".
        return new ResponeThrowable(e, UNKNOWN, String.valueOf(e.getMessage()));
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
            this.message = message;
        }
    }
}
