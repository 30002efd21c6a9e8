/*
 * Builds a signed playback URL for a resource id. getResUrl signs the current UTC timestamp, a
 * fresh nonce and the stored access token with HMAC-MD5 under a fixed key. It then appends all
 * four values as query parameters to RES_PLAY_URL/<id>.
 */
package com.xa.heard.model.manager;

import com.xa.heard.model.http.URLHelper;
import com.xa.heard.utils.NetUtils;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.shared.TokenShared;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class OSSGetManager {

    public static OSSGetManager initIntent() {
        return new OSSGetManager();
    }


    public String getResUrl(String resourceId) {
        try {
            String timestamp = TimeUtils.Local2UTC();
            String nonce = SecurityUtils.getNonce();
            String token = TokenShared.getAccessToken();


            Map<String, String> map = new HashMap<>(3);
            map.put("timestamp", timestamp);
            map.put("nonce", nonce);
            map.put("access_token", token);
            String sig = SecurityUtils.getHmacMd5Str(NetUtils.formatUrlMap(map), "<HMAC_SECRET_KEY>");
            URL url = new URL(URLHelper.RES_PLAY_URL + "/" + resourceId + "?" + "access_token=" + token + "&sig=" + sig + "&timestamp=" + timestamp + "&nonce=" + nonce);

            return url.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL, returns null, so callers must check the
            // result.
            return null;
        }
    }


}
