/*
 * Logs each item emitted by the serial ad load and otherwise ignores it; the JSON object is never
 * read.
 */
package com.ads.tuyooads.channel.observer;

import com.ads.tuyooads.utils.SDKLog;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class SerialSubscribeNextConsumer<T extends JSONObject> implements Consumer<T> {

    @Override
    public void accept(T t) throws Exception {
        SDKLog.i("adObservable -->> SerialSubscribeNextConsumer accept");
    }
}
