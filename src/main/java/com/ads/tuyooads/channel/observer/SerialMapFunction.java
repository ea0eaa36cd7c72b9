/*
 * Turns each incoming integer into the next queued JSON object. The integer is ignored; the head
 * of the JSONArray passed to the constructor is removed and returned, so each call consumes one
 * entry of that same array.
 */
package com.ads.tuyooads.channel.observer;

import com.ads.tuyooads.utils.SDKLog;

import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerialMapFunction<T extends Integer, R extends JSONObject> implements Function<T, R> {

    private JSONArray jsonArray;

    public SerialMapFunction(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public JSONObject apply(Integer integer) throws Exception {

        SDKLog.i("adObservable -->> SerialMapFunction apply");
        return (JSONObject) jsonArray.remove(0);
    }
}
