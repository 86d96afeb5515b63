/*
 * Singleton around one Play Billing client. init ends any earlier connection, builds a client
 * whose PurchasesUpdatedListener reports results, and starts the connection. buyProduct then
 * launches a flow for the given order, and queryPurchases replays purchases still owned. init must
 * come first, because buyProduct calls the client directly. payParams ties a failure report to the
 * order last started, and onDestory ends the connection and clears the client.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play billing. Results reach the listener: onPaySuccess for each paid purchase, onFailure
 * with the order's params plus "code" and "msg" otherwise.
 */
public class SolnomexGooglePaySDK {
    private static SolnomexGooglePaySDK instance;
    private BillingClient billingClient;
    /**
     * Receives both purchase results and failures; init sets it and every callback uses it.
     */
    private OnLoginListener listener;
    /**
     * The params of the order in the billing flow, handed back on failure.
     */
    private Map<String, String> payParams;

    public static SolnomexGooglePaySDK getInstance() {
        if (instance == null) {
            instance = new SolnomexGooglePaySDK();
        }
        return instance;
    }

    public void init(Activity activity, String clientId, List<String> skus, List<String> subSkus, OnLoginListener listener) {
        // Calling init again therefore closes the earlier client first instead of keeping two
        // connections.
        onDestory();
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                int code = billingResult.getResponseCode();
                // One onPaySuccess call covers the whole update, however many purchases it lists;
                // the purchases themselves are not passed on.
                if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                    SolnomexGooglePaySDK.this.listener.onPaySuccess();
                    return;
                }
                // Every other outcome counts as a failure: an error code, a cancel, or OK with a
                // null or empty list.
                HashMap<String, String> map = new HashMap<>();
                if (payParams != null) {
                    // The order's params are copied first, so the code and msg put next override
                    // any keys of the same name.
                    map.putAll(payParams);
                }
                map.put("code", "" + code);
                // Only USER_CANCELED gets the cancel text; any other code, for example a network
                // error, gets purchase failed with that code as text.
                map.put("msg", code == BillingClient.BillingResponseCode.USER_CANCELED ? "purchase cancelled" : "purchase failed");
                SolnomexGooglePaySDK.this.listener.onFailure(map);
            }
        }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Setup and disconnect are only logged; nothing here reconnects.
                LogUtil.d("billing setup:" + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d("billing disconnected");
            }
        });
    }

    /**
     * params must hold ProductId, OrderId and SolnomexOrderId, as googlePurchase builds them.
     */
    public void buyProduct(Map<String, String> params) {
        // Stored before the flow starts, so a failure for this order reports these params; a later
        // buyProduct replaces them.
        payParams = params;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductId(params.get("ProductId"))
                .setObfuscatedAccountId(params.get("OrderId"))
                .setObfuscatedProfileId(params.get("SolnomexOrderId"))
                .build();
        // The flow is launched on the game activity that MLSDK holds.
        billingClient.launchBillingFlow(MLSDK.getInstance().getContext(), flowParams);
    }

    /**
     * type is "inapp" or "subs". Every purchase still owned is delivered again through onPaySuccess.
     */
    public void queryPurchases(String type) {
        // Before init or after onDestory there is no client, and the call does nothing.
        if (billingClient == null) {
            return;
        }
        billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A failed query or a null list is dropped without any report to the listener.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                    return;
                }
                for (Purchase purchase : purchases) {
                    LogUtil.d("owned purchase:" + purchase.getOrderId());
                    // Unlike onPurchasesUpdated, this calls onPaySuccess once per owned purchase;
                    // three owned items give three calls.
                    listener.onPaySuccess();
                }
            }
        });
    }

    /**
     * Billing results arrive through the PurchasesUpdatedListener, so there is nothing to do here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestory() {
        // Clearing the field makes a second call a no-op and makes queryPurchases one too, until
        // init runs again.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
