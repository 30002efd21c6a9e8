/*
 * Holds the parsed wallet answer: getData() returns a DataBean with the balance, the new-member
 * flag as a string and the points total.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

/**
 * bill/v1/balance 的回复：钱包余额（听币），is_new_vip 为 "yes" 时是新会员，mark_total 为积分。
 */
public class MyWalletResponse extends HttpResponse {

    /**
     * A fresh object already holds an empty DataBean, so getData() gives zero balance and points
     * rather than null.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double balance;
        private String is_new_vip;
        private int mark_total;

        public double getBalance() {
            return balance;
        }

        public String getIsNewVip() {
            return is_new_vip;
        }

        public int getMarkTotal() {
            return mark_total;
        }
    }
}
