/*
 * Lists users under items. Each ItemsBean carries a user id, username, phone, head picture, role
 * and a select flag. All values are stored and returned unchanged.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class DeptUserBean extends BaseBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean extends BaseBean {
        /**
         * A boxed Long, so getUser_id returns null for an entry whose id was never set.
         */
        private Long user_id;
        private String username;
        private String phone;
        private String head_pic;
        private String role;
        /**
         * select starts false and changes only through setSelect, so an entry is unselected until
         * a caller marks it. The flag lives on the entry itself, so an entry shared between lists
         * shares its selection.
         */
        private boolean select;

        public Long getUser_id() {
            return user_id;
        }

        public void setUser_id(Long user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
