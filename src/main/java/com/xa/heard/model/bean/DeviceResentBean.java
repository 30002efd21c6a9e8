/*
 * Holds a page of resources: a start value and a list of ItemsBean entries. Each entry has a
 * res_id, name, description, poster, url, collect_id, play time, play count and duration. The
 * class stores and returns every value unchanged.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class DeviceResentBean extends BaseBean {
    /**
     * start is an int and reads 0 until it is set.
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
         * res_id is a String here, while AudioBean keeps res_id as a long, so values cannot pass
         * between the two without conversion.
         */
        private String res_id;
        private String name;
        private String descr;
        private String poster;
        private String url;
        private String collect_id;
        /**
         * play_time is a String and play_times an int. They are separate fields, and setting one
         * does not touch the other.
         */
        private String play_time;
        private int play_times;
        /**
         * duration is an int and reads 0 when never set.
         */
        private int duration;

        public String getRes_id() {
            return res_id;
        }

        public void setRes_id(String res_id) {
            this.res_id = res_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCollect_id() {
            return collect_id;
        }

        public void setCollect_id(String collect_id) {
            this.collect_id = collect_id;
        }

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public int getPlay_times() {
            return play_times;
        }

        public void setPlay_times(int play_times) {
            this.play_times = play_times;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
