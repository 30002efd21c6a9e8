/*
 * Builds the web page and play URLs the app opens, each made of the server host, an inner path
 * prefix and a page name. The strings are built once when the class loads, from User.host(); a
 * later host change is not reflected unless they are reassigned.
 */
package com.xa.heard.model.http;

import com.xa.heard.utils.shared.User;

public class URLHelper {

    private static final String INNER_TMP = "tmp/v1/";
    private static final String INNER_H5 = "h5/v1/";

    /**
     * Callers append the resource id, and may add RES_COMMENT_END to open the comment section.
     */
    public static String RES_DETIAL_PREFIX = getHost() + "/" + INNER_H5 + "res/";
    public static String CHANNEL_DETAIL_PREFIX = getHost() + "/" + INNER_H5 + "channel/";
    public static String HELP_PREFIX = getHost() + "/" + INNER_H5 + "help";
    public static String SUGGEST_PREFIX = getHost() + "/" + INNER_H5 + "suggest";
    public static String DAYLIST_DETAIL = getHost() + "/" + INNER_H5 + "dailyMsg";
    public static String RECHARGE_RNTRANCE = getHost() + "/" + INNER_H5 + "recharge";
    public static String RES_COMMENT_END = "?loc=comment";
    public static String USER_TERMS = getHost() + "/" + INNER_H5 + "agreement";
    public static String RES_PLAY_URL = getHost() + "/" + INNER_TMP + "res";
    public static String VIP_USER_TERMS = "file:///android_asset/vip_user_terms.html";

    /**
     * Throws to stop instances being created; the class is used only through its static fields.
     */
    URLHelper() {
        throw new UnsupportedOperationException("未实现初始化方法");
    }

    private static String getHost() {
        return User.host();
    }

}
