/*
 * Carries a coupon list reply. data is a list of entries, each tying a channel (id, name,
 * description, url) and an activity product id to a price, a discount value, a discount amount and
 * a discounted new price. Text getters turn null into "" and the list getter returns a new empty
 * list when none was received. Numbers are primitives that read 0 when absent, while the two ids
 * are boxed and may be null.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取优惠券列表
 */
public class DiscountResponse extends HttpResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        // The empty list is created on each call and not kept, so changes made to it are lost.
        return null == data ? new ArrayList<DataBean>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * activity_product_id : 372358210114597375
         * channel_id : 374243877916426239
         * price : 0.01
         * discount_value : 88
         * discount_amount : 0.0088 // 打折后的价格
         * channel_name : 语文
         * channel_desc : 语文----------
         */
        private double new_price;//打折后的金额

        /**
         * Returned as stored; nothing here computes it from price and discount_value.
         */
        public double getNew_price() {
            return new_price;
        }

        public void setNew_price(double new_price) {
            this.new_price = new_price;
        }

        private Long channel_id;
        private String channel_name;
        /**
         * Boxed Long, so an absent product id stays null instead of becoming 0.
         */
        private Long activity_product_id;
        private double price;
        /**
         * Whole-number discount value, stored and returned without being applied to price anywhere
         * in this class.
         */
        private int discount_value;
        private String url;
        /**
         * The sample comment describes this as the discounted price, while new_price also holds a
         * discounted amount. Both are only stored and returned here.
         */
        private double discount_amount;
        private String channel_desc;

        public Long getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(Long channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_name() {
            return null == channel_name ? "" : channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public Long getActivity_product_id() {
            return activity_product_id;
        }

        public void setActivity_product_id(Long activity_product_id) {
            this.activity_product_id = activity_product_id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getDiscount_value() {
            return discount_value;
        }

        public void setDiscount_value(int discount_value) {
            this.discount_value = discount_value;
        }

        public String getUrl() {
            return null == url ? "" : url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public double getDiscount_amount() {
            return discount_amount;
        }

        public void setDiscount_amount(double discount_amount) {
            this.discount_amount = discount_amount;
        }

        public String getChannel_desc() {
            return null == channel_desc ? "" : channel_desc;
        }

        public void setChannel_desc(String channel_desc) {
            this.channel_desc = channel_desc;
        }
    }
}
