/*
 * Holds the parsed purchase history of plan packs. The answer's data is a DataBean that wraps a
 * list of RecordItem rows. Each row names the plan and the device and carries the recharge time as
 * a string, a state code and the price, all read-only through getters.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * bill/v1/network_plan_record/query 的回复：流量套餐的购买记录。
 */
public class FlowRecordResponse extends HttpResponse {

    /**
     * This field has no initializer, so getData() returns null on an object nothing has filled in.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordItem> items = new ArrayList<>();

        public List<RecordItem> getItems() {
            return items;
        }
    }

    public static class RecordItem {
        private String networkPlanName;
        private String deviceName;
        private String rechargeTime;
        //充值状态 0、1、2
        private int rechargeState;
        private double networkPlanPrice;

        public String getNetworkPlanName() {
            return networkPlanName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public int getRechargeState() {
            return rechargeState;
        }

        public double getNetworkPlanPrice() {
            return networkPlanPrice;
        }
    }
}
