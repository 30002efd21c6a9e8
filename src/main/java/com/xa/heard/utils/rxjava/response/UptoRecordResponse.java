/*
 * Holds the parsed recharge history as a list of DataBean rows, each a time string and a price. A
 * newly built object starts with an empty list rather than null.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * bill/v1/pay_record 的回复：充值记录。
 */
public class UptoRecordResponse extends HttpResponse {

    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String time;
        private double price;

        public String getTime() {
            return time;
        }

        public double getPrice() {
            return price;
        }
    }
}
