/*
 * Looks up resource ids by name at runtime instead of through a generated R class.
 */
package com.melredor.sdk.utils;

import android.content.Context;

public class ResourceHelper {

    /**
     * "R.layout.activity_net" -> the id of layout activity_net in the app's package, 0 when missing.
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        // A name without exactly three dot-separated parts, such as "activity_net", gives 0.
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
