/*
 * Models a list-style response. The HttpResponse subclass adds one data payload, whose DataBean
 * carries four int counters and two lists: items of ResBean.ItemsBean and channel of ChannelBean.
 * Callers go through getData() and then getItems() or getChannel(). Those list getters, and most
 * String getters in the nested beans, replace null with an empty value, so loops and string
 * handling need no null checks. getData itself, getMd5, getChannel_id and getDiscount can still
 * return null.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.ResBean;

import java.util.ArrayList;
import java.util.List;

public class ResResponse extends HttpResponse {

    /**
     * Payload, returned as is by getData; it is null until set, so callers must check it before
     * calling the list getters.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Ints default to 0 when never set, so an absent counter reads as 0, not as missing.
     */
    public static class DataBean {
        private int total;
        private int limit;
        private int start;
        private int channel_count;
        /**
         * This list is typed with ResBean.ItemsBean from the network model package, not with the
         * ItemsBean nested below. Changing the nested class does not change what this list holds.
         */
        private List<ResBean.ItemsBean> items;
        private List<ChannelBean> channel;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getChannel_count() {
            return channel_count;
        }

        public void setChannel_count(int channel_count) {
            this.channel_count = channel_count;
        }

        public List<ResBean.ItemsBean> getItems() {
            // When items is null, each call builds a fresh empty list that is never stored. Adding
            // to it does not change the bean, and a second call returns another new list. When
            // items is set, the stored list itself is returned, so changes to it are visible
            // through the bean.
            return items == null ? new ArrayList<>() : items;
        }

        public void setItems(List<ResBean.ItemsBean> items) {
            this.items = items;
        }

        public List<ChannelBean> getChannel() {
            // Same rule as getItems: null yields a new, unstored empty list on each call, while a
            // non-null value is returned by reference.
            return channel == null ? new ArrayList<>() : channel;
        }

        public void setChannel(List<ChannelBean> channel) {
            this.channel = channel;
        }

        /**
         * Per-resource bean. Its String getters turn null into "", and its int fields read 0 when
         * absent. For example, a record with no poster gives getPoster() == "" and getPlay_times()
         * == 0.
         */
        public static class ItemsBean {

            private String res_id;
            private String name;
            private String poster;
            private String descr;
            private String url;
            private String endpoint;
            private String file_path;
            private String bucket_name;
            /**
             * size and duration are int here, while RQJumpROrCResponse keeps the same-named values
             * as Strings.
             */
            private int size;
            private int duration;
            private String mime;
            private String tags;
            private String eq;
            private int play_times;
            private int comment_times;
            private int coll_times;
            private String create_time;
            private String upload_source;
            private int download_flag;
            private int free_flag;
            private int purchased;
            private String md5;

            public String getRes_id() {
                return res_id == null ? "" : res_id;
            }

            public void setRes_id(String res_id) {
                this.res_id = res_id;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPoster() {
                return poster == null ? "" : poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getDescr() {
                return descr == null ? "" : descr;
            }

            public void setDescr(String descr) {
                this.descr = descr;
            }

            public String getUrl() {
                return url == null ? "" : url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getEndpoint() {
                return endpoint == null ? "" : endpoint;
            }

            public void setEndpoint(String endpoint) {
                this.endpoint = endpoint;
            }

            public String getFile_path() {
                return file_path == null ? "" : file_path;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            public String getBucket_name() {
                return bucket_name == null ? "" : bucket_name;
            }

            public void setBucket_name(String bucket_name) {
                this.bucket_name = bucket_name;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getMime() {
                return mime == null ? "" : mime;
            }

            public void setMime(String mime) {
                this.mime = mime;
            }

            public String getTags() {
                return tags == null ? "" : tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public String getEq() {
                return eq == null ? "" : eq;
            }

            public void setEq(String eq) {
                this.eq = eq;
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

            public String getCreate_time() {
                return create_time == null ? "" : create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUpload_source() {
                return upload_source == null ? "" : upload_source;
            }

            public void setUpload_source(String upload_source) {
                this.upload_source = upload_source;
            }

            public int getDownload_flag() {
                return download_flag;
            }

            public void setDownload_flag(int download_flag) {
                this.download_flag = download_flag;
            }

            public int getFree_flag() {
                return free_flag;
            }

            public void setFree_flag(int free_flag) {
                this.free_flag = free_flag;
            }

            public int getPurchased() {
                return purchased;
            }

            public void setPurchased(int purchased) {
                this.purchased = purchased;
            }

            public String getMd5() {
                // The only String getter in ItemsBean without the empty-string fallback, so it can
                // return null.
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }
        }

        public static class ChannelBean {

            /**
             * Boxed Long, so it can be null. getChannel_id passes that null through, and unboxing
             * it into a long would throw NullPointerException.
             */
            private Long channel_id;
            private String poster;
            private String channel_name;
            private int pay_num;
            private String channel_desc;
            /**
             * Held as double, so the price is binary floating point; exact decimal sums need care.
             */
            private double channel_price;
            private DiscountBean discount;
            private int res_count;
            private int purchased;

            public Long getChannel_id() {
                return channel_id;
            }

            public void setChannel_id(Long channel_id) {
                this.channel_id = channel_id;
            }

            public int getRes_count() {
                return res_count;
            }

            public void setRes_count(int res_count) {
                this.res_count = res_count;
            }

            public int getPay_num() {
                return pay_num;
            }

            public void setPay_num(int pay_num) {
                this.pay_num = pay_num;
            }

            public int getPurchased() {
                return purchased;
            }

            public void setPurchased(int purchased) {
                this.purchased = purchased;
            }

            public String getChannel_name() {
                return channel_name == null ? "" : channel_name;
            }

            public void setChannel_name(String channel_name) {
                this.channel_name = channel_name;
            }

            public String getPoster() {
                return poster == null ? "" : poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public double getChannel_price() {
                return channel_price;
            }

            public void setChannel_price(double channel_price) {
                this.channel_price = channel_price;
            }

            public DiscountBean getDiscount() {
                // Returned without a fallback, so it may be null; callers must check it before
                // use.
                return discount;
            }

            public void setDiscount(DiscountBean discount) {
                this.discount = discount;
            }

            public String getChannel_desc() {
                return channel_desc == null ? "" : channel_desc;
            }

            public void setChannel_desc(String channel_desc) {
                this.channel_desc = channel_desc;
            }

            /**
             * Declares no fields, so an instance carries nothing beyond the fact that a discount
             * object is present.
             */
            public static class DiscountBean {
            }
        }
    }
}
