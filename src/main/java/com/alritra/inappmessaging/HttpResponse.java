/*
 * Wraps a parsed JSON response. Header, Body and Err are copied when present and not JSON null,
 * and otherwise stay null. StatusCode is required: a missing one makes the constructor throw
 * JSONException.
 */
package com.alritra.inappmessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	
	public HttpResponse(JSONObject obj) throws JSONException {
		if(obj.has("Header") && !obj.isNull("Header")){
			this.Header = obj.getJSONObject("Header");
		}
		if(obj.has("Body") && !obj.isNull("Body")){
			// Body is kept as whatever JSON type it holds.
			this.Body= obj.get("Body");
		}
		if(obj.has("Err") && !obj.isNull("Err")){
			this.Err = obj.getString("Err");
		}
		this.StatusCode = obj.getInt("StatusCode");
	}
	
	private JSONObject Header;
	private Object Body;
	private String Err;
	private int StatusCode;
	
	/**
	 * Returns null when the header key is absent, after printing the exception.
	 */
	public String getHeader(String key) {
		try {
			return Header.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Object getBody() {
		return Body;
	}

	public String getErr() {
		return Err;
	}
	
	public int getStatusCode(){
		return StatusCode;
	}
}
