/*
 * Adapts the HTTP client's handler to HttpCallBack: the body is decoded as UTF-8 and parsed into a
 * ResponseBean, so an HTTP success still ends in onFailure when the body is not JSON or carries an
 * error member.
 */
package com.braredex.smartlockservant.api.base;

import android.content.Context;

import com.braredex.smartlockservant.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * Hands a JSON-RPC reply on to its callback: onStart, then onSuccess, or onFailure for an error
 * reply or a failed request, then onFinish.
 */
public class ResponseHandler extends AsyncHttpResponseHandler {
    private final HttpCallBack callBack;

    public ResponseHandler(Context context, HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onStart() {
        callBack.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        ResponseBean bean;
        try {
            bean = new ResponseBean(new String(responseBody, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.log(e.toString());
            // The HTTP status stands in for the error code here, e.g. "200" with the parse
            // exception's text.
            callBack.onFailure(String.valueOf(statusCode), e.toString());
            return;
        }
        if (bean.isFailure()) {
            callBack.onFailure(bean.getErrorCode(), bean.getErrorMessage());
        } else {
            callBack.onSuccess(bean);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // String.valueOf gives "null" when no Throwable is passed.
        callBack.onFailure(String.valueOf(statusCode), String.valueOf(error));
    }

    @Override
    public void onFinish() {
        callBack.onFinish();
    }
}
