package com.ixtetec.callback;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    /* The WMService server; the system property wm.base.url points the app at another one. */
    private static final String BASE_URL = "https://api.wealth.example/WMService/api/v1/";
    private static String baseUrl;
    private static ApiInterface apiInstance;

    public static synchronized ApiInterface getApiInstance() {
        String url = System.getProperty("wm.base.url", BASE_URL);
        if (apiInstance == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            apiInstance = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views: deliver them on the main thread, as on Android.
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiInterface.class);
            baseUrl = url;
        }
        return apiInstance;
    }
}
