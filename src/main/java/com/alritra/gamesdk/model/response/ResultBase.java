package com.alritra.gamesdk.model.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答的基类。应答格式为 {"result":{"code":0,"info":"...", ...}}，
 * code为0时由子类从result中读取自己的内容。
 */
public abstract class ResultBase {

    // 应答无法解析或没有result时的code
    public static final int CODE_BAD_REPLY = -1;

    /**
     * Starts as CODE_BAD_REPLY, so an object that was never parsed does not read as success.
     */
    protected int code = CODE_BAD_REPLY;
    protected String info = "";
    protected String json;

    protected abstract void parseResult(JSONObject result);

    public ResultBase parse(String text) {
        try {
            return parse(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            json = text;
            code = CODE_BAD_REPLY;
            info = String.valueOf(e.getMessage());
            return this;
        }
    }

    public ResultBase parse(JSONObject reply) {
        // A null reply is stored as the text "null".
        json = String.valueOf(reply);
        JSONObject result = reply == null ? null : reply.optJSONObject("result");
        if (result == null) {
            code = CODE_BAD_REPLY;
            info = "no result";
            return this;
        }
        // A result without "code" counts as a bad reply, not success.
        code = result.optInt("code", CODE_BAD_REPLY);
        info = result.optString("info");
        if (code == 0) {
            // Subclasses only see results with code 0. On any error their fields keep their
            // defaults.
            parseResult(result);
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    /**
     * 完整的应答文本
     */
    public String getJson() {
        return json;
    }
}
