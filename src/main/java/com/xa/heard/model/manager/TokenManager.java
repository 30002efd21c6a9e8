/*
 * Refreshes the access token using the stored refresh token and saves the new set of tokens.
 * initIntent creates one instance lazily and shares it. updateToken blocks on a synchronous
 * Retrofit execute call, so it must run off the main thread.
 */
package com.xa.heard.model.manager;

import android.content.Context;

import com.zennetra.utillib.log.LoggerW;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.TokenBean;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.shared.TokenShared;

import retrofit2.Response;

public class TokenManager {

    private static TokenManager instance;

    public static TokenManager initIntent() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * @param context 上下文
     * @return 0表示成功  1:错误码40007  -1:其他错误
     */
    public synchronized int updateToken(Context context) {
        // The method is synchronized on the shared instance, so concurrent callers run one refresh
        // at a time.
        try {

            String deviceID = SecurityUtils.getDeviceUNID(context);


            Response<ResultBean<TokenBean>> response = HttpUtil.user()
                .refreshTokenSyn(TokenShared.getRefreshToken(), deviceID).execute();

            if (response.isSuccessful()) {
                ResultBean<TokenBean> token = response.body();
                LoggerW.i("更新TOKEN结果response#isSuccess#" + token);
                // A null body throws here, and the catch turns that into -1. Error 40006 and any
                // unknown code also map to -1; only 40007 yields 1.
                if (token.getRet()) {
                    saveToken(token.getData());

                    return 0;
                } else if ("40006".equals(token.getErr_code())) {
                    return -1;
                } else if ("40007".equals(token.getErr_code())) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                LoggerW.i("更新TOKEN结果response#fail");
                return -1;
            }
        } catch (Exception e) {
            LoggerW.i("更新TOKEN结果e#" + e.toString());
            return -1;
        }

    }

    /**
     * Writes the access token, its expiry and the refresh token together, so that all three stored
     * values come from the same server response.
     */
    private void saveToken(TokenBean bean) {
        TokenShared.setAccessToken(bean.getAccess_token());
        TokenShared.setExpiresIn(bean.getExpires_in());
        TokenShared.setRefreshToken(bean.getRefresh_token());
    }


}
