package com.braredex.smartlockservant.api.base;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Sends requests asynchronously; the handler hears of the reply on the thread that made it.
 */
public class BaseHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * The client keeps one HttpContext for all its requests; each request gets its own on top
         * of it, so requests running at once don't read each other's connection from it.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                                                       HttpUriRequest request, String contentType,
                                                       ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request,
                    contentType, handler, context);
        }
    };

    public static void post(Context context, String url, HttpEntity entity, String contentType,
                            ResponseHandlerInterface handler) {
        client.post(context, url, entity, contentType, handler);
    }
}
