/*
 * Holds a hot-search reply whose data is kept as one string; getData returns "" when it is absent.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

public class HotSearchResponse extends HttpResponse {

    /**
     * data : ["三毛","阿司匹林","阿莫西林","慢性病","世界本"]
     * ec : 200
     * msg :
     */

    private String data;

    public String getData() {
        return null == data ? "" : data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
