// Stand-in for the SY permission library's listener: the callback type.
package com.sygame.permission.listener;

import com.sygame.permission.api.CustomParams;

public interface CustomListener {
    void onSuccess();

    CustomParams getCustomParams();

    void onFail(int requestCode, String resultMsg, String[] allDeniedPermission, boolean hasAlwaysDeniedPermission);
}
