// Stand-in for Xsolla Subscriptions: lists only the plans a test added; there is no pay station to link to.
package com.xsolla.android.subscriptions;

import com.xsolla.android.subscriptions.callback.GetSubscriptionPlansCallback;
import com.xsolla.android.subscriptions.callback.GetSubscriptionPurchaseUrlCallback;
import com.xsolla.android.subscriptions.entity.request.PaystationSettings;
import com.xsolla.android.subscriptions.entity.response.ListPlans;
import com.xsolla.android.subscriptions.entity.response.Plan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XSubscriptions {

    /** Empty unless a test adds a plan. */
    public static final List<Plan> plans = Collections.synchronizedList(new ArrayList<Plan>());

    public static void init(int projectId, boolean sandbox) {
        System.out.println("[xsolla] subscriptions init project=" + projectId + " sandbox=" + sandbox);
    }

    /**
     * Ignores the token, which Xsolla's keeps for later calls.
     */
    public static void authenticate(String token) {
    }

    public static void getSubscriptionPlans(GetSubscriptionPlansCallback callback) {
        System.out.println("[xsolla] subscription plans: " + plans.size());
        callback.onSuccess(new ListPlans(new ArrayList<Plan>(plans)));
    }

    public static void getSubscriptionPurchaseUrl(GetSubscriptionPurchaseUrlCallback callback, String planExternalId,
                                                  PaystationSettings settings, String planName) {
        System.out.println("[xsolla] subscription url plan=" + planExternalId + " -> no pay station");
        // Always fails, where Xsolla's returns a pay station link.
        callback.onError(null, "no pay station for plan " + planExternalId);
    }
}
