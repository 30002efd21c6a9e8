/*
 * Response body for an area list: adds to HttpResponse a data object carrying timestampLast,
 * needRefresh and a list of DataBean items.
 */
package com.xa.heard.model.network;

import java.util.List;

public class AreaListResponse extends HttpResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing AreaListResponse
     * instance, as in response.new Data().
     */
    public class Data {

        private String timestampLast;
        private int needRefresh;
        private List<DataBean> items;

        public String getTimestampLast() {
            return timestampLast;
        }

        public void setTimestampLast(String timestampLast) {
            this.timestampLast = timestampLast;
        }

        public int getNeedRefresh() {
            return needRefresh;
        }

        public void setNeedRefresh(int needRefresh) {
            this.needRefresh = needRefresh;
        }

        public List<DataBean> getItems() {
            return items;
        }

        public void setItems(List<DataBean> items) {
            this.items = items;
        }
    }
}
