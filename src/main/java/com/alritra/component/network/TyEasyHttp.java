/*
 * Holds the process-wide network settings: common headers, common parameters and the base url.
 * ApiUtil reads these when it builds Retrofit builders and adds headers to each request. The class
 * also hands out GetRequest and PostRequest objects for a url, reusing the GET object when the url
 * matches the last one requested. Api declares three Retrofit endpoints that take a url and either
 * query parameters or a request body.
 */
package com.alritra.component.network;

import com.alritra.component.network.request.GetRequest;
import com.alritra.component.network.request.PostRequest;
import com.alritra.component.network.utils.Utils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 主要用于保存公共Header、公共参数和BaseUrl
 */
public class TyEasyHttp {


    /**
     * The instance is created when CREATOR is first loaded, on the first getDefault, and JVM class
     * initialisation makes that happen once.
     */
    private static class CREATOR {
        private static TyEasyHttp instance = new TyEasyHttp();
    }

    private TyEasyHttp() {

    }

    public static TyEasyHttp getDefault() {

        return CREATOR.instance;
    }

    private HashMap<String, String> hearder = new HashMap<>();
    private HashMap<String, String> commonParams = new HashMap<>();

    private volatile String queryUrl = "";
    private String mBaseUrl;
    private GetRequest getRequest;
    private PostRequest postRequest;

    /**
     * GET请求，url与上次相同时复用上次的请求对象
     * 
     * @param urlString
     *            url地址
     */
    public GetRequest get(String urlString) {

        // For a repeat of the last url, the same GetRequest comes back with whatever was set on it
        // before. A null url never equals queryUrl, so it always gets a new object.
        if (queryUrl.equals(urlString)) {
            return getRequest;
        }
        getRequest = new GetRequest(urlString);
        queryUrl = urlString;
        return getRequest;
    }

    public String getBaseUrl(){
        return mBaseUrl;
    }

    /**
     * POST请求，每次新建请求对象
     * 
     * @param urlString
     *            url地址
     */
    public PostRequest post(String urlString) {

        // a new request each time, and this call's own: TyReport posts from several pool threads
        // at once, and a shared request let one post's url or body replace another's
        PostRequest request = new PostRequest(urlString);
        postRequest = request;
        queryUrl = urlString;
        return request;
    }


    // *************************公共参数设置部分*********************************/
    /**
     * 添加公共Header
     */
    public TyEasyHttp addCommonHeaders(Map<String, String> headers) {

        // Later entries replace earlier ones with the same name.
        this.hearder.putAll(headers);
        return this;
    }

    /**
     * 获取公共Header
     */
    public HashMap<String, String> getCommonHeaders( ) {

        // This is the live map, not a copy, so a caller's changes reach the headers of every later
        // request.
        return this.hearder;
    }

    public HashMap<String, String> getCommonParams( ) {

        return this.commonParams;
    }

    /**
     * 添加公共请求参数
     */
    public TyEasyHttp addCommonParams(HashMap<String, String> headers) {

        this.commonParams.putAll(headers);
        return this;
    }

    public TyEasyHttp addCommonParams(String key, String values) {

        // A repeated key overwrites its earlier value.
        this.commonParams.put(key, values);
        return this;
    }

    // *************************扩展功能部分*********************************/

    public TyEasyHttp setBaseUrl(String baseUrl) {

        mBaseUrl = Utils.checkNotNull(baseUrl, "baseUrl == null");
        return this;
    }

    /**
     * 请求接口
     */
    public interface Api {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap HashMap<String, String> maps);

        /**
         * This post sends the map as url query parameters, not as a form body.
         */
        @POST
        Observable<ResponseBody> post(@Url String url, @QueryMap HashMap<String, String> maps);

        @POST
        Observable<ResponseBody> postBody(@Url String url, @Body RequestBody json);
    }
}
