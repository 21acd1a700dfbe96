/*
 * Carries one analytics provider's settings: a title, a type, and the API key, URL, site id and
 * analytic id needed to reach it. Every field starts as an empty string, so getters return empty
 * strings rather than null until a setter stores something else.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * Transfer object for analytic setting data
 */
public class AnalyticSetting implements Serializable {
    private String title = "";
    private String type = "";
    /**
     * Stored exactly as given; the class neither checks nor masks it.
     */
    private String apiKey = "";
    private String apiUrl = "";
    private String analyticId = "";
    private String apiSiteId = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getAnalyticId() {
        return analyticId;
    }

    public void setAnalyticId(String analyticId) {
        this.analyticId = analyticId;
    }

    public String getApiSiteId() {
        return apiSiteId;
    }

    public void setApiSiteId(String apiSiteId) {
        this.apiSiteId = apiSiteId;
    }
}
