// Stand-in for Google Play Billing: every purchase is cancelled unless a test set the next one paid; answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks, while Play Billing's build throws when no listener is set or
         * pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static boolean nextPaid;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test use only: the next launchBillingFlow answers with a paid purchase. */
    public static void setTestPurchase(boolean paid) {
        nextPaid = paid;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        System.out.println("[billing] startConnection");
        main.post(new Runnable() {
            @Override
            public void run() {
                // Setup always reports OK, and onBillingServiceDisconnected is never called.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final boolean paid = nextPaid;
        nextPaid = false;
        System.out.println("[billing] launchBillingFlow product=" + params.productId + " account=" + params.accountId
                + " profile=" + params.profileId + " -> " + (paid ? "paid" : "USER_CANCELED"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    Purchase purchase = new Purchase(params.productId, UUID.randomUUID().toString(), "GPA." + UUID.randomUUID());
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        // Always returns OK even without a prior startConnection, where Play Billing would report
        // the service as disconnected.
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Purchases are handed over once by launchBillingFlow; none are kept to query. */
    public void queryPurchasesAsync(String productType, final PurchasesResponseListener responseListener) {
        System.out.println("[billing] queryPurchasesAsync " + productType);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>());
            }
        });
    }

    public void endConnection() {
        System.out.println("[billing] endConnection");
    }
}
