/*
 * Holds a server reply listing purchased content grouped by category: the top-level data list
 * holds categories, each with a name and a list of channels. Each channel carries an id, a name, a
 * poster, a description and two member pricing fields. Most getters turn a missing value into an
 * empty string, an empty list or "0", so callers can read them without null checks. The channel
 * list getter and the channel id getter are the exceptions and can return null.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class AlreadyBuyResponse extends HttpResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        // When no data was received, a new empty list is returned on every call and is not stored,
        // so adding to it does not change this response.
        return null == data ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * classify_name : 创新教育
         */

        private String classify_name;
        private List<ChannelBean> channel_list;

        public String getClassify_name() {
            return null == classify_name ? "" : classify_name;
        }

        public void setClassify_name(String classify_name) {
            this.classify_name = classify_name;
        }

        /**
         * Returns the field as is, so a category without channels yields null instead of an empty
         * list.
         */
        public List<ChannelBean> getChannel_list() {
            return channel_list;
        }

        public void setChannel_list(List<ChannelBean> channel_list) {
            this.channel_list = channel_list;
        }

        public static class ChannelBean {
            /**
             * channel_id : 374143585665987295
             * channel_name : 创培杯作文通技能课
             * channel_desc : 空中翱翔中小学生创意思维与审美表达能力培养大赛
             */

            private Long channel_id;
            private String channel_name;
            private String poster;
            private String channel_desc;
            /**
             * Kept as text; its getter reports "0" when absent, where the other text fields report
             * an empty string.
             */
            private String price_vip;
            /**
             * Plain int, so it reads 0 whenever no value was set.
             */
            private int free_for_vip;


            public int getFree_for_vip() {
                return free_for_vip;
            }

            public void setFree_for_vip(int free_for_vip) {
                this.free_for_vip = free_for_vip;
            }

            public String getPrice_vip() {
                return null == price_vip ? "0" : price_vip;
            }

            public void setPrice_vip(String price_vip) {
                this.price_vip = price_vip;
            }

            public String getChannel_name() {
                return  null == channel_name ? "" : channel_name;
            }

            public void setChannel_name(String channel_name) {
                this.channel_name = channel_name;
            }

            public String getPoster() {
                return null == poster ? "" : poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getChannel_desc() {
                return null == channel_desc ? "" : channel_desc;
            }

            public void setChannel_desc(String channel_desc) {
                this.channel_desc = channel_desc;
            }

            public Long getChannel_id() {
                return channel_id;
            }

            public void setChannel_id(Long channel_id) {
                this.channel_id = channel_id;
            }

        }
    }
}
