package org.linphone.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {
    /**
     * The room API's address is the setting (system property) room.api.url; by default the room
     * API stand-in on this machine.
     */
    public static final String BASE_URL_SETTING = "room.api.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8480/";

    /**
     * Callbacks run on the main thread, where the callers show toasts and change screens. Retrofit
     * picks that executor by itself only on a Dalvik VM.
     */
    public static ApiService getApiService() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }
}
