// Stand-in for the billing SDK's payment callback.
package com.talnora.core.callback;

import android.os.Bundle;

public interface EfunPayCallBack {
    void onPaySuccess(Bundle bundle);

    void onPayFailure(Bundle bundle);
}
