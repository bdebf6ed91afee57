// Stand-in for the share SDK's share request: holds what it is given.
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunShareCallback;

public class EfunShareEntity {
    private final String linkUrl;
    private final String pictureUrl;
    private final String caption;
    private final String description;
    private final EfunShareCallback callback;

    public EfunShareEntity(String linkUrl, String pictureUrl, String caption, String description, EfunShareCallback callback) {
        this.linkUrl = linkUrl;
        this.pictureUrl = pictureUrl;
        this.caption = caption;
        this.description = description;
        this.callback = callback;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDescription() {
        return description;
    }

    public EfunShareCallback getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return linkUrl + " picture=" + pictureUrl + " caption=" + caption + " description=" + description;
    }
}
