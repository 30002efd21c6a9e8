/*
 * Holds one record: a name, a create_time string, an int card_type, an int days and a Double
 * money, each with a plain getter and setter.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class Record extends BaseBean {
    private String name;
    private String create_time;
    private int card_type;
    private int days;
    /**
     * money is a boxed Double, so it can be null when absent, and unboxing it into a double would
     * throw. card_type and days are ints, so they read 0 instead.
     */
    private Double money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
