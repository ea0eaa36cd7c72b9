/*
 * Builds the call for a request that can carry a body. When a JSON string has been set, it is
 * posted as an application/json body through the API's postBody call; otherwise the accumulated
 * params go through the API's post call.
 */
package com.alritra.component.network.request;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {
    protected String json;


    public BaseBodyRequest(String url) {
        super(url);
    }

    /**
     * Passing null here makes the request send its params again instead of a body.
     */
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        Observable<ResponseBody> observable;
        if(json != null){
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            observable = api.postBody(url, requestBody);
        }else {
            observable = api.post(url, getParams());
        }
        return observable;
    }
}
