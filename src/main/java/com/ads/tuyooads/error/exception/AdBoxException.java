package com.ads.tuyooads.error.exception;

/**
 * AdBox 异常：带错误码
 */
public interface AdBoxException {
    int getCode();

    /**
     * Implementations that extend Throwable already satisfy this through Throwable.getMessage.
     */
    String getMessage();
}
