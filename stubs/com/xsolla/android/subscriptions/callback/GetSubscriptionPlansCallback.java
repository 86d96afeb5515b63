// Stand-in for Xsolla Subscriptions' plan list callback: the callback type.
package com.xsolla.android.subscriptions.callback;

import com.xsolla.android.subscriptions.entity.response.ListPlans;

public interface GetSubscriptionPlansCallback {
    void onSuccess(ListPlans response);

    void onError(Throwable throwable, String errorMessage);
}
