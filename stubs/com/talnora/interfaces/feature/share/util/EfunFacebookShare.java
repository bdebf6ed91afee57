// Stand-in for the share SDK's Facebook helper: builds a share entity from what it is given.
package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunFacebookShare {
    public static EfunShareEntity getFBOnlineShareEntity(String linkUrl, String pictureUrl, String caption, String description, EfunShareCallback callback) {
        return new EfunShareEntity(linkUrl, pictureUrl, caption, description, callback);
    }
}
