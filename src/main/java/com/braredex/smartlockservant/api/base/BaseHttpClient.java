package com.braredex.smartlockservant.api.base;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * Sends requests asynchronously; the handler hears of the reply on the thread that made it.
 */
public class BaseHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String url, HttpEntity entity, String contentType,
                            ResponseHandlerInterface handler) {
        client.post(context, url, entity, contentType, handler);
    }
}
