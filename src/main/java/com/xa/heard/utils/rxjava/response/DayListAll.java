/*
 * Models a daily listening reply. data holds three page links (detail, background and share
 * message) and a list of days, each with a date, an edit flag and a list of items. Items double as
 * rows for a multi-type list adapter: each item's type is HEADER, whose data field holds a title,
 * or CONTENT, which carries a resource id, name, poster, description, url, duration and play
 * count. The edit and selected flags are not among the sample keys shown in the comments and
 * default to false. Text getters turn null into "" and list getters turn it into a new empty list.
 */
package com.xa.heard.utils.rxjava.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 双师听.日听 All
 */

public class DayListAll extends HttpResponse {


        /**
         * Not defaulted, so getData returns null when the reply carried no data.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * detailUrl :
             * bgUrl :
             * shareMsgUrl :
             * dailyList : []
             */

            private String detailUrl;
            private String bgUrl;
            private String shareMsgUrl;
            private List<DailyListBean> dailyList;

            public String getDetailUrl() {
                return null == detailUrl ? "" : detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getBgUrl() {
                return null == bgUrl ? "" : bgUrl;
            }

            public void setBgUrl(String bgUrl) {
                this.bgUrl = bgUrl;
            }

            public String getShareMsgUrl() {
                return null == shareMsgUrl ? "" : shareMsgUrl;
            }

            public void setShareMsgUrl(String shareMsgUrl) {
                this.shareMsgUrl = shareMsgUrl;
            }

            public List<DailyListBean> getDailyList() {
                // A fresh empty list is returned on every call when none was received, so items
                // added to it are lost; setDailyList is the way to attach a list.
                return null == dailyList ? new ArrayList<DailyListBean>() : dailyList;
            }

            public void setDailyList(List<DailyListBean> dailyList) {
                this.dailyList = dailyList;
            }

            public static class DailyListBean {

                /**
                 * date :
                 * list : []
                 */

                private String date;
                private List<ListBean> list;
                /**
                 * Day-level edit flag, separate from the per-item isEdit inside ListBean; it
                 * starts false.
                 */
                private boolean isEdit;

                public boolean isEdit() {
                    return isEdit;
                }

                public void setEdit(boolean edit) {
                    isEdit = edit;
                }

                public String getDate() {
                    return null == date ? "" : date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public List<ListBean> getList() {
                    // Like getDailyList, a missing list yields a new unstored empty list, so code
                    // that fills rows must call setList.
                    return null == list ? new ArrayList<ListBean>() : list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }


                public static class ListBean implements MultiItemEntity {

                    /**
                     * These are the values getItemType reports, which the list adapter reads to
                     * choose the view type for each row.
                     */
                    public static final int HEADER = 1;
                    public static final int CONTENT = 2;

                    /**
                     * Set only through the constructor or setItemType. Its default of 0 matches
                     * neither HEADER nor CONTENT.
                     */
                    private int itemType;
                    /**
                     * date : 2020-08-10 16:20:00
                     * res_id : 374670464785842431
                     * duration : 0
                     * play_times : 0
                     * name : 文字测试002
                     * descr : 文字测试002
                     */

                    private long res_id;
                    /**
                     * Plain ints, so duration and play_times read 0 when absent, as in the sample.
                     */
                    private int duration;
                    private int play_times;
                    private String name;
                    private String poster;
                    private String descr;
                    private String url;
                    /**
                     * Item-level flags that both start false and change only through their
                     * setters.
                     */
                    private boolean isEdit;
                    private boolean isSelected;

                    public void setItemType(int itemType) {
                        this.itemType = itemType;
                    }

                    /**
                     * Returns the header title held in data. Unlike the other text getters it does
                     * not replace null, so a content row usually returns null here.
                     */
                    public String getData() {
                        return data;
                    }

                    public void setData(String data) {
                        this.data = data;
                    }

                    //仅字段标题数据存放
                    private String data;

                    // 仅仅是首选日期
                    public ListBean(int itemType) {
                        // The only constructor requires the item type, so every ListBean is
                        // created as a header or content row; all other fields keep their defaults
                        // until set.
                        this.itemType = itemType;
                    }

                    @Override
                    public int getItemType() {
                        return itemType;
                    }

                    public boolean isEdit() {
                        return isEdit;
                    }

                    public void setEdit(boolean edit) {
                        isEdit = edit;
                    }

                    public boolean isSelected() {
                        return isSelected;
                    }

                    public void setSelected(boolean selected) {
                        isSelected = selected;
                    }

                    public int getDuration() {
                        return duration;
                    }

                    public void setDuration(int duration) {
                        this.duration = duration;
                    }

                    public int getPlay_times() {
                        return play_times;
                    }

                    public void setPlay_times(int play_times) {
                        this.play_times = play_times;
                    }


                    public String getName() {
                        return null == name ? "" : name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    /**
                     * A primitive long, so a missing resource id reads 0 rather than null.
                     */
                    public long getRes_id() {
                        return res_id;
                    }

                    public void setRes_id(long res_id) {
                        this.res_id = res_id;
                    }

                    public String getPoster() {
                        return null == poster ? "" : poster;
                    }

                    public void setPoster(String poster) {
                        this.poster = poster;
                    }

                    public String getDescr() {
                        return null == descr ? "" : descr;
                    }

                    public void setDescr(String descr) {
                        this.descr = descr;
                    }

                    public String getUrl() {
                        return null == url ? "" : url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                }
            }
        }

}
