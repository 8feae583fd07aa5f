/*
 * Plain holder for one banner image address, readable and writable.
 */
package com.branotix.jjs.model;

/**
 * One banner image, loaded from url by BannerImageLoader.
 */
public class BannerModel extends BaseModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
