/*
 * Holds a page of applications: a start value and a list of ItemsBean records. Each record has an
 * id, the applicant's username, the apply note and time, and a review note. Every field is a plain
 * stored value with a getter and setter, and nothing is checked or converted.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class ApplyBean extends BaseBean {
    /**
     * An int, so it reads 0 until it is set.
     */
    private int start;
    private List<ItemsBean> items;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean extends BaseBean {
        /**
         * A boxed Long, so an entry with no id set returns null from getId rather than 0.
         */
        private Long id;
        private String username;
        private String apply_note;
        private String apply_time;
        private String review_note;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getApply_note() {
            return apply_note;
        }

        public void setApply_note(String apply_note) {
            this.apply_note = apply_note;
        }

        public String getApply_time() {
            return apply_time;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public String getReview_note() {
            return review_note;
        }

        public void setReview_note(String review_note) {
            this.review_note = review_note;
        }
    }
}
