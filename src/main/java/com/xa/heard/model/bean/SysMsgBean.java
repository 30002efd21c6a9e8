/*
 * Carries one page of items: an int start and a list of ItemsBean entries. Each entry has a Long
 * id, a title, a poster, a create_time string and an int if_read. Nothing here fills the list or
 * reads start, because the class has only getters and setters.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class SysMsgBean extends BaseBean {
    /**
     * Primitive int, so a page with no start value reads 0.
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
        private Long id;
        private String title;
        private String poster;
        private String create_time;
        /**
         * Primitive int, so an entry with no if_read value reads 0. create_time stays a raw string
         * and is not parsed here.
         */
        private int if_read;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getIf_read() {
            return if_read;
        }

        public void setIf_read(int if_read) {
            this.if_read = if_read;
        }
    }
}
