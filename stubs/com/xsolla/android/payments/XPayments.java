// Stand-in for Xsolla Payments: the pay screen is the stand-in screen; the result is CANCELLED unless a test set another.
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.callbacks.StatusReceivedCallback;
import com.xsolla.android.payments.data.AccessToken;

import standin.StandInScreen;

public class XPayments {

    public enum Status {
        COMPLETED, CANCELLED, UNKNOWN
    }

    private static Status testStatus;

    /** Test use only: the next result read is this status. */
    public static void setTestStatus(Status status) {
        testStatus = status;
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder {
        private final Context context;
        private boolean sandbox;

        IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder accessToken(AccessToken token) {
            // The token is dropped; Xsolla's builder needs it to open the pay station.
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        /** No invoice is ever polled, so the callback is not called. */
        public IntentBuilder setStatusReceivedCallback(StatusReceivedCallback callback) {
            return this;
        }

        public Intent build() {
            System.out.println("[xsolla] pay screen sandbox=" + sandbox);
            return StandInScreen.intent(context, "Xsolla", "pay");
        }
    }

    public static class Result {
        private final Status status;

        private Result(Status status) {
            this.status = status;
        }

        public static Result fromResultIntent(Intent data) {
            // The intent is ignored, unlike Xsolla, which reads the status from it; each test
            // status is used once.
            Status status = testStatus != null ? testStatus : Status.CANCELLED;
            testStatus = null;
            System.out.println("[xsolla] pay result " + status);
            return new Result(status);
        }

        public Status getStatus() {
            return status;
        }

        /** The stand-in makes no invoices. */
        public String getInvoiceId() {
            return null;
        }

        public int describeContents() {
            return 0;
        }
    }
}
