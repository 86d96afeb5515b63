// Stand-in for Xsolla Payments' invoice status: whether the invoice reached a final status.
package com.xsolla.android.payments.entity.response;

public class InvoicesDataResponse {

    private final boolean finished;

    public InvoicesDataResponse(boolean finished) {
        this.finished = finished;
    }

    public boolean isWithFinishedStatus() {
        return finished;
    }
}
