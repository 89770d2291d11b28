/*
 * Holds the gems base URL statically; getBaseUrl returns null until setBaseUrl runs.
 */
package com.weldaren.gamemachine.rest;

public class GemsRestClient {

    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
