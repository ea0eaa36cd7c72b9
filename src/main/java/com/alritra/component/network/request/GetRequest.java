/*
 * Makes the request through the API's get call with the accumulated params and reports the body
 * text, or a converted error, to an IResponse callback.
 */
package com.alritra.component.network.request;

import com.alritra.component.network.RetryExceptionFunc;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.IResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    /**
     * The call runs on the request's executor threads, but observeOn comes before map, so reading
     * the body, the empty-body filter and the callbacks all run on the Android main thread. An
     * empty body ends in onCompleted with no onSuccess. Errors first pass through
     * RetryExceptionFunc's retry decision and only then reach onError as an ApiException.
     */
    public void excute(final IResponse<String> iResponse) {

        build().generateRequest()
                .subscribeOn(Schedulers.from(executorService))
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToString())
                .filter(getStringPredicate())
                .retryWhen(new RetryExceptionFunc())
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
                        iResponse.onError(ApiException.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                        iResponse.onCompleted();
                    }
                });
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        return api.get(url, getParams());
    }
}
