/*
 * Holds the parsed list of plan packs that can be bought: each PackBean carries an id, a name and
 * a price, all read through getters.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * bill/v1/network_plan/query 的回复：可购买的流量套餐。
 */
public class FlowPackResponse extends HttpResponse {

    /**
     * A freshly constructed response holds an empty list here, not null.
     */
    public List<PackBean> data = new ArrayList<>();

    public static class PackBean {
        private long id;
        private String network_plan__name;
        private double price;

        public long getId() {
            return id;
        }

        public String getNetwork_plan__name() {
            return network_plan__name;
        }

        public double getPrice() {
            return price;
        }
    }
}
