// Stand-in for Xsolla Inventory's reply: an inventory item's SKU.
package com.xsolla.android.inventory.entity.response;

public class InventoryResponse {

    public static class Item {
        private final String sku;

        public Item(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }
}
