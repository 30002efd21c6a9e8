/*
 * Holds a list of resource entries under items. Each ItemsBean carries an id, name, url, duration,
 * size, description, poster, mime type and upload source, plus a source_id of type Object. It also
 * has a download flag, play, comment and collection counters, a collect state and a collect_id.
 * Every accessor stores or returns its field with no check or conversion.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class IndexDevicePushBean extends BaseBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean extends BaseBean {
        /**
         * id is a primitive long, so an entry without one reads as 0 rather than null. This
         * differs from the boxed Long ids in beans such as DictsBean.
         */
        private long id;
        private String name;
        private String url;
        /**
         * duration and size are ints that default to 0, and no unit or range is enforced here.
         */
        private int duration;
        private int size;
        private String descr;
        private String poster;
        private String mime;
        private String upload_source;
        /**
         * source_id is declared Object, so the class puts no type on it. Callers must check what
         * getSource_id returns before casting it.
         */
        private Object source_id;
        /**
         * download_flag and the counters below are ints that default to 0. This class never
         * increments them; only their setters change them.
         */
        private int download_flag;
        private int play_times;
        private int comment_times;
        private int coll_times;
        private int coll_state;
        /**
         * collect_id is a String kept apart from coll_state, so nothing here keeps the two
         * consistent.
         */
        private String collect_id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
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

        public String getMime() {
            return mime;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public String getUpload_source() {
            return upload_source;
        }

        public void setUpload_source(String upload_source) {
            this.upload_source = upload_source;
        }

        public Object getSource_id() {
            return source_id;
        }

        public void setSource_id(Object source_id) {
            this.source_id = source_id;
        }

        public int getDownload_flag() {
            return download_flag;
        }

        public void setDownload_flag(int download_flag) {
            this.download_flag = download_flag;
        }

        public int getPlay_times() {
            return play_times;
        }

        public void setPlay_times(int play_times) {
            this.play_times = play_times;
        }

        public int getComment_times() {
            return comment_times;
        }

        public void setComment_times(int comment_times) {
            this.comment_times = comment_times;
        }

        public int getColl_times() {
            return coll_times;
        }

        public void setColl_times(int coll_times) {
            this.coll_times = coll_times;
        }

        public int getColl_state() {
            return coll_state;
        }

        public void setColl_state(int coll_state) {
            this.coll_state = coll_state;
        }

        public String getCollect_id() {
            return collect_id;
        }

        public void setCollect_id(String collect_id) {
            this.collect_id = collect_id;
        }
    }
}
