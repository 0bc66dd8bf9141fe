/*
 * Builds OkHttp requests to the API that carry Basic credentials from the stored user id and
 * token, plus the device's Android ID as a header. buildRequest only constructs the Request;
 * executing it, for example through newCall on this client, is left to the caller.
 */
package com.melberia.android.utils;

import android.provider.Settings;

import com.melberia.android.App;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient extends OkHttpClient {

    private String TAG = this.getClass().getSimpleName();

    /**
     * uri is appended to BASE_URL unchanged, so it must be a relative, already-encoded path.
     * Request.Builder.url throws IllegalArgumentException if the joined string is not a valid http
     * or https URL.
     */
    public Request buildRequest(String uri, RequestBody requestBody, Constants.METHOD method) {
        String url = Constants.BASE_URL + uri;
        // Preferences are read on every call, so a newly saved token applies to the next request.
        // If either key is absent, the empty default still yields a Basic header.
        String credentials = Credentials.basic(
                App.getPreferences().getString(Constants.USER_ID, ""),
                App.getPreferences().getString(Constants.TOKEN, "")
        );

        Request.Builder mBuilder = new Request.Builder()
                .addHeader("Authorization", credentials)
                .addHeader("X-DEVICE-UDID", Settings.Secure.getString(App.getApp().getContentResolver(), Settings.Secure.ANDROID_ID))
                .url(url);

        // POST and PUT pass requestBody straight through, and OkHttp rejects a null body for them
        // with an exception; only DELETE checks for null.
        switch (method) {
            case POST:
                mBuilder.post(requestBody);
                break;
            case PUT:
                mBuilder.put(requestBody);
                break;
            case DELETE:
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
