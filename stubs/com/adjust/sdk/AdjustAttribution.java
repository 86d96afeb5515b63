// Stand-in for Adjust's attribution data: the install referrer field and its map form.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustAttribution {

    public String fbInstallReferrer;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fbInstallReferrer", fbInstallReferrer);
        return map;
    }
}
