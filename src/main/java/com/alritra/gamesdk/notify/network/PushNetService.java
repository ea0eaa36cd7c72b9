/*
 * Retrofit interface that POSTs to submitPushToken with each map entry sent as a query parameter,
 * returning the JSON reply as an Observable.
 */
package com.alritra.gamesdk.notify.network;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.http.POST;
import retrofit.http.QueryMap;

import rx.Observable;

public interface PushNetService {

    @POST("open/v3/push/submitPushToken")
    Observable<JsonObject> feedPushToken(@QueryMap Map bodyParams);
}
