// Stand-in for Xsolla Subscriptions' plan list: the plans the stand-in holds.
package com.xsolla.android.subscriptions.entity.response;

import java.util.List;

public class ListPlans {

    private final List<Plan> items;

    public ListPlans(List<Plan> items) {
        this.items = items;
    }

    public List<Plan> getItems() {
        return items;
    }
}
