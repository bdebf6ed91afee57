// Stand-in for the SDK's web page request.
package com.talnora.sdk.entrance.entity;

public class EfunWebPageEntity {
    private final String url;

    public EfunWebPageEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
