// Stand-in for Xsolla Subscriptions' purchase link callback: the callback type.
package com.xsolla.android.subscriptions.callback;

import com.xsolla.android.subscriptions.entity.response.PaymentLink;

public interface GetSubscriptionPurchaseUrlCallback {
    void onSuccess(PaymentLink response);

    void onError(Throwable throwable, String errorMessage);
}
