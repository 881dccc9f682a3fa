package com.dorrito.busowner.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * The Retrofit client behind CallApi. Its base URL is the system property busowner.baseUrl
 * (default http://localhost:8080/), and callbacks always run on the main looper.
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "busowner.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    private static final Executor MAIN_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Posting to the main looper lets callbacks touch views directly.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    /**
     * Synchronized so two threads cannot both build and replace the shared client.
     */
    public static synchronized Retrofit getClient() {
        String strBaseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // The property is read on every call; when it no longer matches the current base URL the
        // client is rebuilt.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(strBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(strBaseUrl)
                    .callbackExecutor(MAIN_THREAD_EXECUTOR)
                    .build();
        }
        return retrofit;
    }
}
