/*
 * Holds the parsed recharge cards on offer as a list of DataBean entries with an id, a name and a
 * price. selected is the only field with a setter, so it can be changed on the client after
 * parsing.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * bill/v1/card/query 的回复：可选的充值卡；selected 是列表里选中的那张。
 */
public class WalletUptoResponse extends HttpResponse {

    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String card_name;
        private double price;
        /**
         * Only setSelected changes this flag, and nothing here keeps a single entry selected; any
         * one-at-a-time rule lives with the caller.
         */
        private boolean selected;

        public long getId() {
            return id;
        }

        public String getCard_name() {
            return card_name;
        }

        public double getPrice() {
            return price;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
