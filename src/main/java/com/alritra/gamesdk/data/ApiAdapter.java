/*
 * Sends one HTTP request through an ApiHelper.Api with a parameter map and hands the JSON reply to
 * subscribers as an org.json JSONObject. The Builder collects the url, the parameters (adding
 * device, version and tracking fields), backup urls and a retry count, and build copies them into
 * a new adapter. post or get then builds an Rx chain that calls the api on an io thread and
 * delivers results on the Android main thread. Retries change url, backup and retryTimes, so a
 * second post or get on the same adapter starts from what earlier retries left.
 */
package com.alritra.gamesdk.data;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {
    /**
     * Sent as request parameters. post passes the map through Http.addCommonParames first; get
     * sends it as it is.
     */
    private HashMap<String,String> map=null;
    /**
     * Replaced by a backup url whenever a retry takes one, so it may differ from the url given to
     * the Builder.
     */
    private String url=null;
    /**
     * The same list object passed to withBackup. Retries remove entries from it, so the caller's
     * list shrinks too.
     */
    private List<String> backup=null;
    private ApiHelper.Api api=null;
    private int retryTimes;

    private ApiAdapter(){}

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String,String> map) {
        this.map = map;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * api is checked only here, because the Builder accepts a null api.
     */
    public Observable<JSONObject> post(){
        if(api==null) throw new NullPointerException("create GameUtilService failed");
        Http.addCommonParames(map);
        // deferred, so that a retry sends the request again to the url it moved to
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.post(url, map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject json) {
                        return jsonConvert(json);
                    }
                }).filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return jsonObject!=null;
                    }
                }).retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        boolean retry;
                        if(backup!=null && backup.size()>0){
                            url=backup.remove(backup.size()-1);
                            SDKLog.e("retry post backup urls:["+url+"]");
                            retry=true;
                        }else if(retryTimes>0){
                            retryTimes--;
                            retry=true;
                        }else{
                            retry=false;
                        }
                        return retry;
                    }
                });
    }
    /**
     * The same chain as post, but without Http.addCommonParames. It shares the adapter's backup
     * list and retry count with post.
     */
    public Observable<JSONObject> get(){
        if(api==null) throw new NullPointerException("create GameUtilService failed");
        // deferred, so that a retry sends the request again to the url it moved to
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.get(url, map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject json) {
                        return jsonConvert(json);
                    }
                }).filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return jsonObject!=null;
                    }
                }).retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        boolean retry;
                        if(backup!=null && backup.size()>0){
                            url=backup.remove(backup.size()-1);
                            SDKLog.e("retry get backup urls:["+url+"]");
                            retry=true;
                        }else if(retryTimes>0){
                            retryTimes--;
                            retry=true;
                        }else{
                            retry=false;
                        }
                        return retry;
                    }
                });
    }

    /**
     * Rebuilds the reply from the Gson object's JSON text. A null input or a parse failure gives
     * null, which the filter in post and get drops. Calls on one adapter run one at a time because
     * the method is synchronized.
     */
    private synchronized JSONObject jsonConvert(JsonObject json){
        if (json!=null){
            try {
                return new JSONObject(json.toString());
            } catch (JSONException e) {
               SDKLog.e(e.toString(), e);
            }
        }
        return null;
    }

    public final static class Builder {
        private HashMap<String,String> map=null;
        private String url=null;
        private List<String> backup=null;
        private ApiHelper.Api api=null;
        /**
         * Three retries at the last url unless withRetryTimes changes it. These come after the one
         * attempt per backup url.
         */
        private int retryTimes=3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        /**
         * Fills the given map in place, or a new one when it is null. The device, version and
         * session entries overwrite any value the caller already put under those keys. The login
         * and order track ids are added only when the caller has not set them, and are "" when the
         * tracker has none.
         */
        public Builder withMap(HashMap<String,String> map) {
            if(map==null) map=new HashMap<>();
            map.put("original_deviceid", SDKWrapper.getInstance().getDeviceId());
            map.put("oaid", SDKWrapper.getInstance().getOaid());
            map.put("sdk_c_version",SDKParamsBuilder.getSdkClientVersion());
            map.put("proj_version_name",AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()));
            map.put("proj_version_code", String.valueOf(AlriTraUtil.getPackageVersionCode()));
            map.put("sdk_session_id", SDKParamsBuilder.getTrackId());
            map.put("sdk_c_framework",SDKParamsBuilder.getSdkFramework());
            if(!map.containsKey("sdk_login_track_id")){
                map.put("sdk_login_track_id", TextUtils.isEmpty(SDKParamsBuilder.getLoginTrackId()) ? "" : SDKParamsBuilder.getLoginTrackId());
            }

            if(!map.containsKey("sdk_order_track_id")){
                map.put("sdk_order_track_id", TextUtils.isEmpty(SDKParamsBuilder.getOrderTrackId()) ? "" : SDKParamsBuilder.getOrderTrackId());
            }
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        /**
         * Nothing is checked here. A null api shows up only when post or get is called.
         */
        public ApiAdapter build() {
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
