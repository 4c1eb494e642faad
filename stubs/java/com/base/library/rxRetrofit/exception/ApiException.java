// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.exception;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/** A failed request, with a message that can be shown to the user. */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The HTTP status code, or -1 when the request got no HTTP answer. */
    private final int code;
    private final String displayMessage;

    public ApiException(Throwable cause) {
        super(cause);
        if (cause instanceof HttpException) {
            HttpException httpException = (HttpException) cause;
            code = httpException.code();
            displayMessage = httpMessage(httpException);
        } else if (cause instanceof IOException) {
            code = -1;
            displayMessage = "Network error: " + describe(cause);
        } else {
            code = -1;
            displayMessage = describe(cause);
        }
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    private static String httpMessage(HttpException e) {
        StringBuilder text = new StringBuilder("HTTP ").append(e.code());
        if (e.message() != null && !e.message().isEmpty()) {
            text.append(' ').append(e.message());
        }
        // Retrofit keeps the error body in memory, so reading it here does no network I/O.
        ResponseBody body = e.response() == null ? null : e.response().errorBody();
        if (body != null) {
            try {
                String bodyText = body.string();
                if (!bodyText.isEmpty()) {
                    text.append(": ").append(bodyText);
                }
            } catch (IOException ignored) {
                // The status line alone still says what went wrong.
            }
        }
        return text.toString();
    }

    private static String describe(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + displayMessage
                + ", cause=" + getCause() + "}";
    }
}
