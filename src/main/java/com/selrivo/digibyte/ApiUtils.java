package com.selrivo.digibyte;

public class ApiUtils {

    /**
     * Base URL for Retrofit; it ends with a slash so relative paths such as "digibyte/" resolve
     * under it. The system property ticker.base.url points it at another server.
     */
    public static final String BASE_URL =
            System.getProperty("ticker.base.url", "https://api.coinmarketcap.com/v1/ticker/");

    public static InterfaceATC getSOService() {
        return RetrofitClient.getClient(BASE_URL).create(InterfaceATC.class);
    }
}
