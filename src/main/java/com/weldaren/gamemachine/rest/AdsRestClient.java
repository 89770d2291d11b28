/*
 * Lazily builds one Retrofit ApiService for the ads config endpoint against a static base URL.
 * setBaseUrl must precede getInstance; changing the URL drops the cached client, so the next
 * getInstance builds one for the new address.
 */
package com.weldaren.gamemachine.rest;

import com.weldaren.gamemachine.rest.entity.AdsNetworkEntity;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class AdsRestClient {

    public interface ApiService {
        /**
         * Sends appId and installTstamp as query parameters, and Gson converts the body to
         * AdsNetworkEntity.
         */
        @GET("config")
        Call<AdsNetworkEntity> adsConfig(@Query("appId") String appId, @Query("installTstamp") long installTstamp);
    }

    private static String baseUrl;
    private static AdsRestClient instance;

    private final ApiService apiService;

    private AdsRestClient() {
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized void setBaseUrl(String url) {
        // An unchanged URL keeps the current client; url must not be null.
        if (url.equals(baseUrl)) return;
        baseUrl = url;
        instance = null;
    }

    public static synchronized AdsRestClient getInstance() {
        if (instance == null) {
            instance = new AdsRestClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
