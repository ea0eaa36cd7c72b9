package com.alritra.component.network.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * 网络请求失败的统一异常：code 为 HTTP 状态码，或下面的错误码之一；message 说明原因。
 */
public class ApiException extends Exception {

    /**
     * These codes start at 1000, above every three-digit HTTP status, so getCode never mixes the
     * two kinds.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;

    private final int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 把请求链上的任意错误转换为 ApiException。
     */
    public static ApiException handleException(Throwable e) {
        // Already converted errors pass through, so converting twice keeps the first code.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status itself becomes the code, for example 404.
            return new ApiException(e, httpException.code(), "HTTP " + httpException.code() + " " + httpException.message());
        }
        if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            return new ApiException(e, TIMEOUT_ERROR, "timeout: " + e.getMessage());
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(e, NETWORK_ERROR, "network error: " + e.getMessage());
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(e, PARSE_ERROR, "parse error: " + e.getMessage());
        }
        // Everything else, including null, becomes UNKNOWN; String.valueOf gives the throwable's
        // toString or "null".
        return new ApiException(e, UNKNOWN, String.valueOf(e));
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
