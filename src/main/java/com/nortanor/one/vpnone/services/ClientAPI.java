/*
 * Builds the Retrofit client for the app's backend calls. It reads the base URL on each call and
 * decodes JSON bodies with Gson.
 */
package com.nortanor.one.vpnone.services;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientAPI {

    /**
     * The backend's base URL, taken from the "vpnone.api.url" setting (a system property).
     */
    private static final String BASE_URL_SETTING = "vpnone.api.url";

    /**
     * Answers are handed to the main thread, where the callers' callbacks touch views and Handlers.
     */
    public static Retrofit getRetrofit() {
        // A new instance is built on every call. With the setting unset, the localhost default on
        // port 8765 is used, which is the port LocalBackend listens on.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, "http://localhost:8765/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
