/*
 * Builds OkHttp requests to the same base address as HttpClient, choosing the verb and body from
 * Constants.METHOD but attaching no headers.
 */
package com.melberia.android.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient2 extends OkHttpClient {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Same as HttpClient.buildRequest but adds no Authorization or device header. It only builds
     * the Request and sends nothing.
     */
    public Request buildRequest(String uri, RequestBody requestBody, Constants.METHOD method) {
        String url = Constants.BASE_URL + uri;

        // Unlike HttpClient, nothing is read from preferences or Settings here, so this works
        // before any user id or token has been stored.
        Request.Builder mBuilder = new Request.Builder().url(url);

        switch (method) {
            case POST:
                mBuilder.post(requestBody);
                break;
            case PUT:
                mBuilder.put(requestBody);
                break;
            case DELETE:
                // OkHttp allows DELETE with or without a body, so a null requestBody selects the
                // bodiless form instead of being passed on.
                if (requestBody != null) {
                    mBuilder.delete(requestBody);
                } else {
                    mBuilder.delete();
                }
                break;
        }

        return mBuilder.build();
    }
}
