package com.norterix.fruitsEStore.http;

/**
 * A failed request: the reply's code (or an ApiErrorCode for local failures) and the message
 * shown to the user. ApiErrorHelper may replace the message, so getMessage() returns the field.
 */
public class ApiException extends RuntimeException {

    private final int errorCode;
    public String message;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
