/*
 * Parses a verify reply once in the constructor and exposes the result through getters. suc is set
 * only after every required field has been read, so a missing one leaves a failed token. extData
 * copies the reply's optional flat map of strings.
 */
package com.melredor.sdk.verify;

import com.melredor.sdk.log.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a login verification. Built from a /v2/User/Verify reply; a null reply or any
 * result other than 200 gives a failed token with empty fields.
 */
public class MelreDorToken {
    /**
     * false until the whole reply has been parsed.
     */
    private boolean suc;
    private String userID = "";
    private String token = "";
    private String refreshToken = "";
    private final Map<String, String> extData = new HashMap<String, String>();

    public MelreDorToken(String reply) {
        if (reply == null) {
            // A null reply from a failed request keeps every field at its default.
            return;
        }
        try {
            JSONObject json = new JSONObject(reply);
            if (json.getInt("result") != 200) {
                LogUtil.e("verify failed:" + reply);
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // getString throws JSONException if userId or accessToken is absent, which skips suc =
            // true; a field read before the throw keeps its value.
            userID = data.getString("userId");
            token = data.getString("accessToken");
            // optString gives "" when refreshToken is absent, so that field is optional.
            refreshToken = data.optString("refreshToken");
            JSONObject ext = data.optJSONObject("extData");
            if (ext != null) {
                for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // optString turns numbers and booleans into their text, so every ext value is
                    // stored as a string.
                    extData.put(key, ext.optString(key));
                }
            }
            suc = true;
        } catch (JSONException e) {
            // Bad JSON, or a reply with no result or data, also ends here as a failed token.
            LogUtil.e("bad verify reply:" + reply);
        }
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    // The access token the server issued for this login.
    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Map<String, String> getExtData() {
        return extData;
    }
}
