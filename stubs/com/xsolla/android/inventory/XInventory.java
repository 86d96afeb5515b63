// Stand-in for Xsolla Inventory: keeps no items, so every consume fails.
package com.xsolla.android.inventory;

import com.xsolla.android.inventory.callback.ConsumeItemCallback;

public class XInventory {

    public static void init(int projectId, String token) {
        System.out.println("[xsolla] inventory init project=" + projectId);
    }

    public static void consumeItem(String sku, long quantity, String instanceId, ConsumeItemCallback callback) {
        System.out.println("[xsolla] consume sku=" + sku + " quantity=" + quantity + " -> not in inventory");
        // Always fails; Xsolla's consumes the item on its server.
        callback.onError(null, "item " + sku + " is not in the inventory");
    }
}
