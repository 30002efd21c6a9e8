/*
 * Holds a pair of Long ids, user_id and group_id, with plain getters and setters. Both start null
 * and stay null until their setters run.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class QuitDeptBean extends BaseBean {
    private Long user_id;
    private Long group_id;

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Long group_id) {
        this.group_id = group_id;
    }
}
