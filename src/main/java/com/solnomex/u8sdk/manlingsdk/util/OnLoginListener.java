/*
 * Callback for a login's success or failure, each reported as a string map, and for a successful
 * payment.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import java.util.HashMap;

public interface OnLoginListener {
    void onSuccess(HashMap<String, String> map);

    void onFailure(HashMap<String, String> map);

    void onPaySuccess();
}
