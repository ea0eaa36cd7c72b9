/*
 * Parses a JSON response string into its Trace, Error and optional Result parts.
 */
package com.alritra.inappmessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBean {
    private String Trace;
    private String Error;
    private HttpResponse Result;

    public ResultBean(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        // Trace and Error are required, because getString throws JSONException when either is
        // missing; Result stays null when it is absent or JSON null.
        Trace = object.getString("Trace");
        Error = object.getString("Error");
        if (object.has("Result")&&!object.isNull("Result"))
            Result = new HttpResponse(object.getJSONObject("Result"));
    }

    public String getTrace() {
        return Trace;
    }

    public String getError() {
        return Error;
    }

    public HttpResponse getResult() {
        return Result;
    }
}
