/*
 * Holds one ticker entry as Gson fills it from JSON: each field takes the JSON key of the same
 * name, so the snake_case field names must match the API's keys, and every value stays a string.
 */
package com.selrivo.digibyte;

import com.google.gson.annotations.SerializedName;

public class ModelATC {

    private String name;
    private String rank;
    private String price_usd;
    private String price_btc;
    private String market_cap_usd;
    private String available_supply;
    private String total_supply;
    /**
     * A Java name can't start with a digit, so the annotation maps that JSON key onto this field.
     */
    @SerializedName("24h_volume_usd")
    private String h_volume_usd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPriceUsd() {
        return price_usd;
    }

    public String getPriceBtc() {
        return price_btc;
    }

    public String getMarketCapUsd() {
        return market_cap_usd;
    }

    public String getAvailableSupply() {
        return available_supply;
    }

    public String getTotalSupply() {
        return total_supply;
    }

    public String get24hVolumeUsd() {
        return h_volume_usd;
    }
}
