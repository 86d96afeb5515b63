// Stand-in for Xsolla Payments' invoice status callback: the callback type.
package com.xsolla.android.payments.callbacks;

import com.xsolla.android.payments.entity.response.InvoicesDataResponse;

public interface StatusReceivedCallback {
    void onSuccess(InvoicesDataResponse response);
}
