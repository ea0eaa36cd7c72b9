package com.alritra.component.network.response;

import com.alritra.component.network.exception.ApiException;

/**
 * 请求回调，在主线程调用。
 */
public abstract class IResponse<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    /**
     * Receives the parsed result; failures arrive as ApiException through onError.
     */
    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
