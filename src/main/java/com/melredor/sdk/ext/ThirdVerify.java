/*
 * Runs the ext login check off the main thread. doInBackground posts a signed form, and
 * onPostExecute, on the UI thread, parses the reply into a MelreDorToken, keeps the token and ids
 * for later ext calls and then passes the token to MLSDK. ThirdsubmitTask sends the static
 * accessToken later.
 */
package com.melredor.sdk.ext;

import android.os.AsyncTask;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies a login map with the ext server ({Ext_URL}/v2/User/Verify) and reports the token
 * (failed when the server says no) through MLSDK.onAuthResult.
 */
public class ThirdVerify extends AsyncTask<Map, Void, String> {
    /**
     * Empty until a verification succeeds; a failed one leaves the previous value in place.
     */
    private static String accessToken = "";

    public static String getAccessToken() {
        return accessToken;
    }

    @Override
    protected String doInBackground(Map... maps) {
        // The copy keeps the added channelId out of the caller's map.
        Map params = new HashMap(maps[0]);
        params.put("channelId", Integer.toString(ThirdGetParamsTool.getExtChannelId()));
        // A null result from a failed request becomes a failed token in onPostExecute.
        return MLHttpUtils.signedPost(ThirdGetParamsTool.getExtMainUrl() + "/v2/User/Verify", params, ThirdGetParamsTool.getExtAppkey());
    }

    @Override
    protected void onPostExecute(String result) {
        MelreDorToken token = new MelreDorToken(result);
        if (token.isSuc()) {
            accessToken = token.getToken();
            MLSDK.getInstance().setCache("ext_userId", token.getUserID());
            MLSDK.getInstance().setCache("ext_refreshToken", token.getRefreshToken());
        }
        MLSDK.getInstance().onAuthResult(token);
    }
}
