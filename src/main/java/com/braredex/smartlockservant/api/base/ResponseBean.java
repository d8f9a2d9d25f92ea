/*
 * Wraps one reply's text and its parsed JSONObject; the constructor throws JSONException when the
 * text is not a JSON object. Results are read back as text, which Gson then maps onto one class or
 * a list of it.
 */
package com.braredex.smartlockservant.api.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One JSON-RPC reply: its "result", or its "error".
 */
public class ResponseBean {
    private static final Gson gson = new Gson();
    private final String text;
    private final JSONObject json;

    public ResponseBean(String text) throws JSONException {
        this.text = text;
        this.json = new JSONObject(text);
    }

    public boolean isFailure() {
        // isNull is true for a missing key and for JSON null alike, so {"error":null} counts as
        // success.
        return !json.isNull("error");
    }

    public String getErrorCode() {
        JSONObject error = json.optJSONObject("error");
        return error == null ? "" : error.optString("code");
    }

    public String getErrorMessage() {
        JSONObject error = json.optJSONObject("error");
        return error == null ? "" : error.optString("message");
    }

    /** The result as text, e.g. "true"; null when there is none. */
    public String getData() {
        // A nested object or array comes back as its JSON text, ready for Gson.
        return json.isNull("result") ? null : json.opt("result").toString();
    }

    public <T> T getData(Class<T> cls) {
        return gson.fromJson(getData(), cls);
    }

    public <T> List<T> getListData(Class<T> cls) {
        return getListDataWithGson(cls);
    }

    public <T> List<T> getListDataWithGson(Class<T> cls) {
        return gson.fromJson(getData(), TypeToken.getParameterized(List.class, cls).getType());
    }

    @Override
    public String toString() {
        return text;
    }
}
