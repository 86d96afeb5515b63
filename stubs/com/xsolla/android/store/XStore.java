// Stand-in for Xsolla Store: keeps and prints each order and answers with a new pay token; takes no money.
package com.xsolla.android.store;

import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class XStore {

    /** {sku, orderId, payment method, sandbox} per order. */
    public static final List<String[]> orders = Collections.synchronizedList(new ArrayList<String[]>());

    public static void init(int projectId, String token) {
        System.out.println("[xsolla] store init project=" + projectId);
    }

    public static void createOrderByItemSku(CreateOrderCallback callback, String sku, PaymentOptions options, long quantity) {
        String orderId = String.valueOf(options.customParameters.params.get("orderId"));
        String method = String.valueOf(options.settings.paymentMethod);
        System.out.println("[xsolla] order sku=" + sku + " orderId=" + orderId + " method=" + method
                + " sandbox=" + options.isSandbox + " quantity=" + quantity);
        orders.add(new String[]{sku, orderId, method, String.valueOf(options.isSandbox)});
        // Always succeeds with a random token; Xsolla's asks its server and may fail.
        callback.onSuccess(new CreateOrderResponse(UUID.randomUUID().toString()));
    }
}
