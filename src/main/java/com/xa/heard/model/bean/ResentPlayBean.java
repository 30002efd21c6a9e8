/*
 * Wraps a list of ItemsBean entries, and ItemsBean is also an OrmLite-mapped row of the
 * resentplaybean table, so the same objects can be kept in a local database. The outer class holds
 * only the list and has no table of its own. Each entry's columns share its field names except
 * pushType, and res_id is the primary key.
 */
package com.xa.heard.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class ResentPlayBean extends BaseBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Because res_id is the id column, two items with the same res_id map to one row and cannot
     * both be stored as separate rows.
     */
    @DatabaseTable(tableName = "resentplaybean")
    public static class ItemsBean extends BaseBean {
        @DatabaseField(id = true, columnName = "res_id")
        private String res_id;
        @DatabaseField(columnName = "res_name")
        private String res_name;
        @DatabaseField(columnName = "res_poster")
        private String res_poster;
        /**
         * Primitive int column, so an item whose duration was never set is stored and read back as
         * 0 rather than null.
         */
        @DatabaseField(columnName = "file_duration")
        private int file_duration;
        @DatabaseField(columnName = "play_time")
        private String play_time;
        @DatabaseField(columnName = "collect_id")
        private String collect_id;
        /**
         * The field is pushType but the column is push_type, so raw queries must use the column
         * name. The getter is getPushType, not isPushType.
         */
        @DatabaseField(columnName = "push_type")
        private boolean pushType;

        public String getRes_id() {
            return res_id;
        }

        public void setRes_id(String res_id) {
            this.res_id = res_id;
        }

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public String getRes_poster() {
            return res_poster;
        }

        public void setRes_poster(String res_poster) {
            this.res_poster = res_poster;
        }

        public int getFile_duration() {
            return file_duration;
        }

        public void setFile_duration(int file_duration) {
            this.file_duration = file_duration;
        }

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public String getCollect_id() {
            return collect_id;
        }

        public void setCollect_id(String collect_id) {
            this.collect_id = collect_id;
        }

        public boolean getPushType() {
            return pushType;
        }

        public void setPushType(boolean pushType) {
            this.pushType = pushType;
        }
    }
}
