/*
 * Carries a user id and the old and new group ids for moving that user between groups. All three
 * are boxed Longs, so each stays null until its setter runs.
 */
package com.xa.heard.model.bean;

public class MovetoDeptBean extends BaseBean {
    private Long old_group_id;
    private Long new_group_id;
    private Long user_id;

    public Long getOld_group_id() {
        return old_group_id;
    }

    public void setOld_group_id(Long old_group_id) {
        this.old_group_id = old_group_id;
    }

    public Long getNew_group_id() {
        return new_group_id;
    }

    public void setNew_group_id(Long new_group_id) {
        this.new_group_id = new_group_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}
