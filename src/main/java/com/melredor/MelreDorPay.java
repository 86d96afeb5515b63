/*
 * Game-facing payment calls: pay() goes straight to the channel SDK with no extras, while
 * toGetOrder() first creates a server order through MLOrderTask.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.SolnoMexSDK;

import java.util.HashMap;
import java.util.Map;

public class MelreDorPay {
    private static MelreDorPay instance;

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    public void pay(Activity activity, MLPayParams params) {
        // An empty extras map is passed, so no channel-specific fields are added.
        SolnoMexSDK.getInstance().toChannelPayExt(activity, params, new HashMap());
    }

    // Asks the main server for an order; MLOrderTask then starts the payment.
    public void toGetOrder(Activity activity, MLPayParams params, Map map) {
        new MLOrderTask(activity, map).execute(params);
    }
}
