/*
 * Wraps a list of Record entries that is null until set. The class only stores the list and reads
 * nothing from it.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class RechargeHistory extends BaseBean {
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }
}
