/*
 * Builds the one Retrofit service for IApiService on the first call and returns that same instance
 * afterwards; synchronized so that concurrent first calls build only one. The base URL comes from
 * resources, replies are read as JSON with Gson, and calls are adapted to RxJava 2.
 */
package com.selvatro.sample.utils;

import android.content.Context;

import com.selvatro.sample.MyAppliaction;
import com.selvatro.sample.R;
import com.selvatro.sample.net.IApiService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {
    private static IApiService apiService;

    public static synchronized IApiService getApiService() {
        if (apiService == null) {
            final Context context = MyAppliaction.getContext();
            // Every request carries the current login token, read when it is sent.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    String token = SPUtils.get(MyAppliaction.getContext(), "SP_USER_TOKEN", "").toString();
                    return chain.proceed(chain.request().newBuilder().header("token", token).build());
                }
            }).build();
            apiService = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(IApiService.class);
        }
        return apiService;
    }
}
