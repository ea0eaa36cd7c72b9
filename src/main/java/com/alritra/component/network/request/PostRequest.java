/*
 * Posts either the JSON body or the params, as BaseBodyRequest chooses, and reports the text
 * result to an IResponse callback through the same stream steps that GetRequest uses.
 */
package com.alritra.component.network.request;

import com.alritra.component.network.RetryExceptionFunc;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.IResponse;
import com.alritra.component.network.utils.SDKLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class PostRequest extends BaseBodyRequest<PostRequest> {
    /**
     * The retry handler, the body-to-string mapper and the empty-string filter are created once
     * per request in the constructor and reused by every excute call.
     */
    private final RetryExceptionFunc retryExceptionFunc;
    private final Function<ResponseBody, String> responseBodyStringFunction;
    private final Predicate<String> stringPredicate;

    public PostRequest(String url) {
        super(url);
        this.url = url;
        retryExceptionFunc = new RetryExceptionFunc();
        responseBodyStringFunction = responseToString();
        stringPredicate = getStringPredicate();
    }

    /**
     * build() must come first so that api exists for generateRequest. The stream then calls out on
     * the executor, maps and filters on the main thread, and retries before reaching onError. An
     * empty body ends in onCompleted only.
     */
    public void excute(final IResponse<String> iResponse) {
        build().generateRequest()
                .subscribeOn(Schedulers.from(executorService))
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseBodyStringFunction)
                .filter(stringPredicate)
                .retryWhen(retryExceptionFunc)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        iResponse.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the raw throwable before ApiException.handleException converts it
                        // for the callback.
                        SDKLog.i("=========>"+e);
                        iResponse.onError(ApiException.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                        iResponse.onCompleted();
                    }
                });

    }


}
