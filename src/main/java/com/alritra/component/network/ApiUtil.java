/*
 * Builds Retrofit builders and an OkHttp interceptor from the settings held by the TyEasyHttp
 * singleton. getRetrofit picks a base url and adds Gson conversion and RxJava2 call adapters. The
 * base comes from the configured value, or from the scheme and host of an absolute url. The
 * interceptor adds a Connection: close header and each non-empty common header to every request.
 * It logs the url, the query parameters and the time spent in the rest of the chain, then passes
 * the response back unchanged.
 */
package com.alritra.component.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.component.network.utils.MD5Util;
import com.alritra.component.network.utils.SDKLog;
import com.alritra.component.network.utils.AlriTraUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit builders and the request interceptor from the shared TyEasyHttp settings; the
 * static field is overwritten on every call, so it holds the most recent call's value.
 */
public class ApiUtil {

    private static TyEasyHttp defaultConfig;

    /**
     * 获取Retrofit
     */
    public static Retrofit.Builder getRetrofit(String urlString) {
        // 默认一个BaseUrl，如果配置中没有则用默认值
        defaultConfig = TyEasyHttp.getDefault();
        // The configured base is read again on each call, so a later setBaseUrl affects only
        // builders made after it.
        String baseUrl = defaultConfig.getBaseUrl();

        // A null or empty base falls back to the fixed literal below. The check comes before
        // endsWith, so a null base is never dereferenced.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://baseUrl.getNull";
        }
        // Retrofit resolves relative endpoint paths against the base, which must end in a slash; a
        // base ending in /v1 becomes one ending in /v1/.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        if (urlString != null && (urlString.startsWith("http://") || urlString.startsWith("https://"))) {
            HttpUrl urlObj = HttpUrl.parse(urlString);
            baseUrl = urlObj.url().getProtocol() + "://" + urlObj.url().getAuthority() + "/";
        }

        SDKLog.i("baseUrl:" + baseUrl);

        Retrofit.Builder retrofit = getRetrofitBuilder();

        // The builder is returned unbuilt, so the caller can add an OkHttp client, such as one
        // carrying getNetIntercept, before build.
        return retrofit
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    private static Retrofit.Builder getRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    /**
     * Each call returns a new interceptor that keeps nothing between requests; every value lives
     * inside intercept.
     */
    public static Interceptor getNetIntercept() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = addHeaders(request);
                HttpUrl httpUrl = request.url().newBuilder().build();
                request = request.newBuilder().url(httpUrl).build();

                // Logger url build
                String url;
                int size;
                url = httpUrl.toString();
                int max = 3000;
                int length = url.length();

                // Only urls over 4000 characters are split, into 3000-character slices. A
                // 7000-character url logs as [0,3000), [3000,6000) and [6000,7000); a
                // 3500-character one logs whole.
                if (length > 4000) {
                    for (int i = 0; i * max < length; i++) {
                        int start = i * max;
                        // The last slice is clipped to the url length so substring never runs past
                        // the end.
                        int end = (i + 1) * max > length ? length : (i + 1) * max;
                        SDKLog.i("[REQUEST].[URL]", url.substring(start, end));
                    }
                } else {
                    SDKLog.i("[REQUEST].[URL]", url);
                }
                // query() is null when the url has no query, so the raw query is logged only when
                // one is present.
                if (!TextUtils.isEmpty(httpUrl.query())) {
                    SDKLog.i("[REQUEST].[QUERY]", httpUrl.query());
                }
                SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
                // Logger query params build
                size = httpUrl.querySize();
                // Parameters are read by index, so repeated names each get their own name = value
                // line.
                for (int i = 0; i < size; i++) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(httpUrl.queryParameterName(i));
                    builder.append(" = ");
                    builder.append(httpUrl.queryParameterValue(i));
                    builder.append("\n");
                    SDKLog.i("[REQUEST].[PARAMS]", builder.toString());
                }

                // The measured cost covers chain.proceed, meaning later interceptors plus the
                // network exchange, but not reading the response body.
                long startTime = System.currentTimeMillis();
                Response response = chain.proceed(request);
                long endTime = System.currentTimeMillis();
                StringBuilder builder = new StringBuilder();
                builder.append("============REQUEST END==============");
                builder.append(" \n");
                builder.append("cost : [");
                builder.append(endTime - startTime);
                builder.append(" ms]  \n");
                SDKLog.i("[REQUEST].[END]", builder.toString());
                // The body is never read here, so the caller can still consume it.
                return response;
            }
        };
    }

    private static Request addHeaders(Request request) {

        // addHeader appends rather than replaces, so a common header named Connection would be
        // sent alongside the one added here.
        Request.Builder builder = request.newBuilder();
        builder.addHeader("Connection","close");
        // Common headers are read from the singleton on every request, so additions take effect
        // from the next request.
        HashMap<String, String> requestHeaders = TyEasyHttp.getDefault().getCommonHeaders();
        Set<String> set = requestHeaders.keySet();
        for (Iterator<String> keys = set.iterator(); keys.hasNext();) {
            String key = keys.next();
            String value = requestHeaders.get(key);
            // Null or empty values are skipped, so no header from this map goes out blank.
            if (!TextUtils.isEmpty(value)) {
                builder.addHeader(key, value);
            }
        }
        return builder.build();
    }

    /**
     * 根据查询参数计算签名，并作为code参数追加到请求url
     * 
     * @return HttpUrl
     */
    @NonNull
    private static HttpUrl encode(Request request, HttpUrl httpUrl) {
        Set<String> nameSet = httpUrl.queryParameterNames();
        HashMap<String, String> params = new HashMap<>();

        for (Iterator<String> iterator = nameSet.iterator(); iterator.hasNext();) {
            String item = iterator.next();
            params.put(item, httpUrl.queryParameter(item));
        }
        String code = createUrlEncryptCode(params);
        httpUrl = request.url().newBuilder().addQueryParameter("code", code).build();
        return httpUrl;
    }

    private static String createUrlEncryptCode(HashMap<String, String> parameters) {
        String result;
        if (parameters == null) {
            result = "";
        } else {
            StringBuilder encryptText = new StringBuilder();
            Set<String> keys = parameters.keySet();
            String[] keyArray = new String[keys.size()];
            int i = 0;
            for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
                keyArray[i] = iterator.next();
                i++;
            }
            Arrays.sort(keyArray);
            boolean flag = true;
            for (String key : keyArray) {
                String value = parameters.get(key);
                if (flag) {
                    flag = false;
                } else {
                    encryptText.append("&");
                }
                encryptText.append(key).append("=").append(value);
            }
            result = MD5Util.MD5(AlriTraUtil.encode(encryptText.toString()));
        }
        return result;
    }

}
