/*
 * Carries one series record: its id, channel name, poster and description, click and collect
 * counters, purchase and borrow state, pricing with an optional nested DiscountBean, and prompt
 * data. Most fields use snake_case names, while the two prompt fields are camelCase with explicit
 * JSON keys. Some fields start with defaults, and two getters replace null with a value, so a
 * getter can return something other than the raw field; toString prints the raw fields. The class
 * is Serializable through BaseBean, and DiscountBean is Serializable too, so the whole object can
 * be written.
 */
package com.xa.heard.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriseBean extends BaseBean {
    /**
     * This is a boxed Long, so it is null until set, unlike the int counters below, which start at
     * 0.
     */
    private Long id;
    private String channel_name;
    private String poster;
    private String descr;
    private int click_times;
    /**
     * Money amounts (borrow_price, borrow_money, price) are doubles while price_vip is a String;
     * no conversion between them happens here.
     */
    private double borrow_price;
    private int coll_times;
    private int text_flag;
    private int borrow_state;
    private int borrow_days;
    private String borrow_id;
    private double borrow_money;
    private int purchased;
    /**
     * Starts at 1.0 rather than 0, so getPrice returns 1.0 for a bean whose price was never set.
     */
    private double price = 1.0;
    private int count;
    /**
     * Kept as text with default "0"; callers that need a number must parse it.
     */
    private String price_vip = "0";
    private int res_count;
    /**
     * Null until set, and getDiscount returns it as is, so callers must check for null before
     * reading discount_value, discount_amount or new_price.
     */
    private DiscountBean discount;
    private int pay_num;
    private int free_for_vip;
    /**
     * Has no initializer, so it stays null until set; getLast_play_res_id hides that by returning
     * "".
     */
    private String last_play_res_id;

    /**
     * Both default to the empty string rather than null, but their setters accept null and their
     * getters return whatever is stored.
     */
    private String purchased_from = "";
    private String borrow_from = "";

    /**
     * The default "vipFree" matches the fallback in getPay_mode, so an unset field and a null
     * field read the same.
     */
    private String pay_mode = "vipFree";  //支付方式

    private String allClassifyName = "";

    @SerializedName("prompt_name")
    private String promptName;
    @SerializedName("prompt_path")
    private String promptPath;

    public String getPromptName() {
        return promptName;
    }

    public void setPromptName(String promptName) {
        this.promptName = promptName;
    }

    public String getPromptPath() {
        return promptPath;
    }

    public void setPromptPath(String promptPath) {
        this.promptPath = promptPath;
    }

    public String getAllClassifyName() {
        return allClassifyName;
    }

    public void setAllClassifyName(String allClassifyName) {
        this.allClassifyName = allClassifyName;
    }

    public String getPurchased_from() {
        return purchased_from;
    }

    public void setPurchased_from(String purchased_from) {
        this.purchased_from = purchased_from;
    }

    public String getBorrow_from() {
        return borrow_from;
    }

    public void setBorrow_from(String borrow_from) {
        this.borrow_from = borrow_from;
    }

    /**
     * Returns "vipFree" when the field is null, for example after setPay_mode(null), so callers
     * always get a non-null mode; an empty string is returned unchanged.
     */
    public String getPay_mode() {
        return pay_mode == null ? "vipFree" : pay_mode;
    }

    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }

    /**
     * Maps null to "", so after setLast_play_res_id(null) this returns "" while toString shows
     * last_play_res_id='null'.
     */
    public String getLast_play_res_id() {
        return last_play_res_id == null ? "" : last_play_res_id;
    }

    public void setLast_play_res_id(String last_play_res_id) {
        this.last_play_res_id = last_play_res_id;
    }

    public int getBorrow_days() {
        return borrow_days;
    }

    public void setBorrow_days(int borrow_days) {
        this.borrow_days = borrow_days;
    }

    public String getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
    }

    public double getBorrow_money() {
        return borrow_money;
    }

    public void setBorrow_money(double borrow_money) {
        this.borrow_money = borrow_money;
    }

    public int getBorrow_state() {
        return borrow_state;
    }

    public void setBorrow_state(int borrow_state) {
        this.borrow_state = borrow_state;
    }

    public double getBorrow_price() {
        return borrow_price;
    }

    public void setBorrow_price(double borrow_price) {
        this.borrow_price = borrow_price;
    }

    public int getFree_for_vip() {
        return free_for_vip;
    }

    public void setFree_for_vip(int free_for_vip) {
        this.free_for_vip = free_for_vip;
    }

    public String getPrice_vip() {
        return price_vip;
    }

    public void setPrice_vip(String price_vip) {
        this.price_vip = price_vip;
    }

    public int getPay_num() {
        return pay_num;
    }

    public void setPay_num(int pay_num) {
        this.pay_num = pay_num;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountBean discount) {
        this.discount = discount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getClick_times() {
        return click_times;
    }

    public void setClick_times(int click_times) {
        this.click_times = click_times;
    }

    public int getColl_times() {
        return coll_times;
    }

    public void setColl_times(int coll_times) {
        this.coll_times = coll_times;
    }

    public int getRes_count() {
        return res_count;
    }

    public void setRes_count(int res_count) {
        this.res_count = res_count;
    }

    public int getText_flag() {
        return text_flag;
    }

    public void setText_flag(int text_flag) {
        this.text_flag = text_flag;
    }

    /**
     * Reads the fields directly and skips the null fallbacks of getPay_mode and
     * getLast_play_res_id. discount is printed with the Object.toString it inherits, which gives
     * the class name and a hash code, since DiscountBean does not override toString.
     */
    @Override
    public String toString() {
        return "SeriseBean{" +
                "id=" + id +
                ", channel_name='" + channel_name + '\'' +
                ", poster='" + poster + '\'' +
                ", descr='" + descr + '\'' +
                ", click_times=" + click_times +
                ", borrow_price=" + borrow_price +
                ", coll_times=" + coll_times +
                ", text_flag=" + text_flag +
                ", borrow_state=" + borrow_state +
                ", borrow_days=" + borrow_days +
                ", borrow_id='" + borrow_id + '\'' +
                ", borrow_money=" + borrow_money +
                ", purchased=" + purchased +
                ", price=" + price +
                ", count=" + count +
                ", price_vip='" + price_vip + '\'' +
                ", res_count=" + res_count +
                ", discount=" + discount +
                ", pay_num=" + pay_num +
                ", free_for_vip=" + free_for_vip +
                ", last_play_res_id='" + last_play_res_id + '\'' +
                ", purchased_from='" + purchased_from + '\'' +
                ", borrow_from='" + borrow_from + '\'' +
                ", pay_mode='" + pay_mode + '\'' +
                ", allClassifyName='" + allClassifyName + '\'' +
                ", promptName='" + promptName + '\'' +
                ", promptPath='" + promptPath + '\'' +
                '}';
    }

    /**
     * Implements Serializable itself because it does not extend BaseBean. Without this, Java
     * serialization of a SeriseBean holding a discount would fail with NotSerializableException.
     */
    public static class DiscountBean implements Serializable {
        /**
         * discount_value is an int while discount_amount and new_price are doubles. Nothing here
         * derives new_price from price and the discount, so all three are stored exactly as set.
         */
        private int discount_value;
        private double discount_amount;
        private double new_price;

        public double getNew_price() {
            return new_price;
        }

        public void setNew_price(double new_price) {
            this.new_price = new_price;
        }

        /**
         * This is a boxed Long, so it is null until set.
         */
        private Long activity_product_id;

        public Long getActivity_product_id() {
            return activity_product_id;
        }

        public void setactivity_product_id(Long activity_product_id) {
            this.activity_product_id = activity_product_id;
        }


        public int getDiscount_value() {
            return discount_value;
        }

        public void setDiscount_value(int discount_value) {
            this.discount_value = discount_value;
        }

        public double getDiscount_amount() {
            return discount_amount;
        }

        public void setDiscount_amount(double discount_amount) {
            this.discount_amount = discount_amount;
        }
    }
}
