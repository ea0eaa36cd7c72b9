package com.alritra.gamesdk.android;

import android.content.Context;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 把Retrofit返回的JsonObject转成JSONObject：请求在io线程，结果在主线程（订阅方会弹框和提示）
 */
public class TyTransformer {

    private static final Observable.Transformer<JsonObject, JSONObject> jsonTransformer =
            new Observable.Transformer<JsonObject, JSONObject>() {
                @Override
                public Observable<JSONObject> call(Observable<JsonObject> observable) {
                    return observable.subscribeOn(Schedulers.io())
                            .map(new Func1<JsonObject, JSONObject>() {
                                @Override
                                public JSONObject call(JsonObject json) {
                                    try {
                                        return new JSONObject(String.valueOf(json));
                                    } catch (JSONException e) {
                                        throw new IllegalStateException("bad reply: " + json, e);
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer() {
        return jsonTransformer;
    }

    // 各个重载的转换相同
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(Context context) {
        return jsonTransformer;
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(boolean flag) {
        return jsonTransformer;
    }
}
