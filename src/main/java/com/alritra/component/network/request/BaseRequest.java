/*
 * Holds the state of one HTTP request (URL, params, headers and custom interceptors) and turns it
 * into a Retrofit API proxy backed by its own OkHttp client. Subclasses gather settings through
 * the fluent setters and then call build(), which wires the interceptors into the client once and
 * creates the api. They then call generateRequest() to get the call as an Observable of the raw
 * body. The helpers responseToString() and getStringPredicate() supply the map and filter steps
 * that subclasses chain onto that observable.
 */
package com.alritra.component.network.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.component.network.ApiUtil;
import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.https.HttpSSLSocketClient;
import com.alritra.component.network.interceptor.HttpEventListener;
import com.alritra.component.network.utils.SDKLog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * R is the concrete subclass, so each setter casts this to R and a chain of calls keeps access to
 * subclass methods such as excute.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    /**
     * Stays null until build() runs, so generateRequest must only be called after build().
     */
    protected TyEasyHttp.Api api = null;
    protected HashMap<String, String> params;
    /**
     * The HeadersInterceptor holds this same map object rather than a copy, so entries added after
     * build() still reach requests sent later.
     */
    protected Map<String, String> hearder;
    protected ExecutorService executorService;
    private OkHttpClient.Builder okHttpClientBuilder;
    private List<Interceptor> interceptorList;
    private HeadersInterceptor headersInterceptor;


    private String baseUrl;
    private Interceptor netIntercept;

    protected String url;

    public BaseRequest(String url) {
        super();
        params = TyEasyHttp.getDefault().getCommonParams();
        hearder = new HashMap<>();
        // Copying into a new map keeps per-request headers out of the common header map.
        hearder.putAll(TyEasyHttp.getDefault().getCommonHeaders());
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        // Each timeout is 10 seconds and the client retries on connection failure; interceptors
        // are not added here but later, in build().
        if (okHttpClientBuilder == null) {
            okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(HttpSSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(HttpSSLSocketClient.getHostnameVerifier())
                    .eventListenerFactory(HttpEventListener.FACTORY)
                    .retryOnConnectionFailure(true);
        }
        interceptorList = new ArrayList<>();
        this.url = url;
    }


    public R hearder(String key, String value) {
        hearder.put(key, value);
        return (R) this;
    }

    public R hearder(Map<String, String> headers) {
        hearder.putAll(headers);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> headers) {
        params.putAll(headers);
        return (R) this;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Only interceptors added before the first build() take effect, because build() copies this
     * list into the client once.
     */
    public R addInterceptor(@NonNull Interceptor interceptor) {
        interceptorList.add(interceptor);
        return (R) this;
    }

    @NonNull
    protected Function<ResponseBody, String> responseToString() {
        return new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) {
                try {
                    // string() reads the whole body; the IOException is rethrown unchecked so it
                    // travels down the stream to onError.
                    String string = responseBody.string();
                    SDKLog.i("[RESPONSE]", string);
                    return string;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    protected Predicate<String> getStringPredicate() {
        return new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                // TextUtils.isEmpty is true for null and for "", so an empty body is dropped and
                // the subscriber sees onComplete with no onNext.
                return !TextUtils.isEmpty(s);
            }
        };
    }

    /**
     * Uses baseUrl when it is non-empty and otherwise the request url itself as the Retrofit base,
     * then adds Gson conversion and RxJava 2 call adaptation.
     */
    private Retrofit.Builder getRetrofit() {
        return ApiUtil.getRetrofit(TextUtils.isEmpty(baseUrl) ? url : baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    protected abstract Observable<ResponseBody> generateRequest();


    /**
     * Because this is synchronized and guarded by api == null, the client and api are built only
     * on the first call; later calls return this unchanged. Interceptors run in the order added:
     * common headers first, then the custom list in insertion order, then the network interceptor
     * from ApiUtil.
     */
    protected synchronized R build() {
        if (api == null) {
            headersInterceptor = new HeadersInterceptor(hearder);
            netIntercept = ApiUtil.getNetIntercept();
            Retrofit.Builder retrofit = getRetrofit();
            if (headersInterceptor != null) {
                okHttpClientBuilder.addInterceptor(headersInterceptor);
            }
            if (interceptorList != null && interceptorList.size() > 0) {
                for (Interceptor interceptor : interceptorList) {
                    if (interceptor != null) {
                        okHttpClientBuilder.addInterceptor(interceptor);
                    }

                }
            }
            if (netIntercept != null) {
                okHttpClientBuilder.addInterceptor(netIntercept);
            }
            retrofit.client(okHttpClientBuilder.build());
            api = retrofit.build().create(TyEasyHttp.Api.class);
        }
        return (R) this;
    }

    /**
     * Applies the header map to each outgoing request when it is sent, reading the map live so
     * later additions are included; with an empty map the request passes through untouched.
     */
    public class HeadersInterceptor implements Interceptor {

        private Map<String, String> headers;

        public HeadersInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Response response;
            Request.Builder requestBuilder = original.newBuilder();
            if (headers.isEmpty()) {
                return chain.proceed(requestBuilder.build());
            }
            try {
                // each common header replaces any header of the same name already on the request
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.removeHeader(entry.getKey());
                    requestBuilder.addHeader(entry.getKey(), entry.getValue()).build();
                    SDKLog.i("http add common header k:" + entry.getKey() + ", v:" + entry.getValue());
                }
            } catch (Exception e) {
                // If adding headers fails, the error is logged and the request still proceeds with
                // whatever headers were applied up to that point.
                SDKLog.i("==>" + e.toString());
            }

            response = chain.proceed(requestBuilder.build());
            return response;
        }

    }

}
