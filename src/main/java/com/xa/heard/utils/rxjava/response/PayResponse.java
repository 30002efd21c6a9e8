/*
 * Carries a payment reply whose data holds the order id, order state, paid amount, payment method
 * and signed order data. Text getters return "" for missing values, while data itself and the
 * numeric fields are not defaulted.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

/**
 * 支付的返回
 */

public class PayResponse extends HttpResponse {

    /**
     * data : {"order_sign_data":"","order_state":1,"pay_amout":0.11,"pay_way":"ALIPAY","order_id":"377624452922458113"}
     */

    private DataBean data;

    /**
     * Returns null when the reply had no data, so callers must check before reading the order.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * order_sign_data :
         * order_state : 1
         * pay_amout : 0.11
         * pay_way : ALIPAY
         * order_id : 377624452922458113
         */

        private String order_sign_data;
        /**
         * Plain int, so a missing state reads 0. The comment names three states, but nothing here
         * maps numbers to them.
         */
        private int order_state;  //状态 PAY_WAIT(不支持支付),PAY_PROCESS(支付中),PAY_END(支付成功)
        /**
         * A double, so it reads 0.0 when absent; the amount is returned as received, without
         * rounding.
         */
        private double pay_amout;
        private String pay_way; //支付类型如 WXPAY 微信支付 ALIPAY 支付宝支付
        private String order_id;

        public int getOrder_state() {
            return order_state;
        }

        public void setOrder_state(int order_state) {
            this.order_state = order_state;
        }

        public double getPay_amout() {
            return pay_amout;
        }

        public void setPay_amout(double pay_amout) {
            this.pay_amout = pay_amout;
        }

        public String getPay_way() {
            return null == pay_way ? "" : pay_way;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        public String getOrder_id() {
            return null == order_id ? "" : order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_sign_data() {
            // Returns "" when absent, as in the sample, so an empty result cannot be told apart
            // from a missing value.
            return null == order_sign_data ? "" : order_sign_data;
        }

        public void setOrder_sign_data(String order_sign_data) {
            this.order_sign_data = order_sign_data;
        }
    }
}
