/*
 * Holds one type string, read and written through plain accessors, on top of what BaseBean
 * carries.
 */
package com.xa.heard.model;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class EventBusBean extends BaseBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
