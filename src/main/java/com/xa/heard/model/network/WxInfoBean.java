/*
 * Plain holder for a nickname, a head image URL and a creation time, all kept as strings.
 */
package com.xa.heard.model.network;

public class WxInfoBean {

    public String nickname;
    public String headimgurl;
    public String create_time;

}
