/*
 * Copies the event's fields, adds the access token that ThirdVerify stored and posts them signed
 * off the main thread; the reply is only logged and returned.
 */
package com.melredor.sdk.ext;

import android.os.AsyncTask;

import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a role event to the ext server ({Ext_URL}/v2/User/Role) with the ext access token.
 */
public class ThirdsubmitTask extends AsyncTask<MLUserExtraData, Void, String> {

    @Override
    protected String doInBackground(MLUserExtraData... datas) {
        Map<String, String> params = new HashMap<String, String>(datas[0].getMapUserExtraData());
        // An empty string when no ext verification has succeeded yet, since ThirdVerify starts
        // with "".
        params.put("accessToken", ThirdVerify.getAccessToken());
        String result = MLHttpUtils.signedPost(ThirdGetParamsTool.getExtMainUrl() + "/v2/User/Role", params, ThirdGetParamsTool.getExtAppkey());
        LogUtil.d("submit role:" + result);
        return result;
    }
}
