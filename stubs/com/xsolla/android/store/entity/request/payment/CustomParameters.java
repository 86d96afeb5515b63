// Stand-in for Xsolla Store's custom order parameters: named values sent with the order.
package com.xsolla.android.store.entity.request.payment;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomParameters {

    public final Map<String, Value> params;

    private CustomParameters(Map<String, Value> params) {
        this.params = params;
    }

    public static abstract class Value {
        public static class String extends Value {
            private final java.lang.String value;

            public String(java.lang.String value) {
                this.value = value;
            }

            @Override
            public java.lang.String toString() {
                return value;
            }
        }
    }

    public static class Builder {
        private final Map<String, Value> params = new LinkedHashMap<String, Value>();

        public Builder addParam(String key, Value value) {
            params.put(key, value);
            return this;
        }

        public CustomParameters build() {
            return new CustomParameters(params);
        }
    }
}
