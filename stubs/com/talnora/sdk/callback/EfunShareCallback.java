// Stand-in for the share SDK's result callback.
package com.talnora.sdk.callback;

import android.os.Bundle;

public interface EfunShareCallback {
    void onShareSuccess(Bundle bundle);

    void onShareFail(Bundle bundle);
}
