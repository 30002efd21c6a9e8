/*
 * Holds a single record returned in a response. The outer class extends HttpResponse and adds one
 * data payload, and DataBean carries the record's fields as plain values. Callers read getData()
 * and then the DataBean getters. No accessor converts, validates or substitutes a default, so any
 * field that was never set comes back as null, or as 0 for id.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

public class RQJumpROrCResponse extends HttpResponse {

    /**
     * Payload of the response. It stays null until setData is called or the object is otherwise
     * populated, and getData hands that null straight to the caller.
     */
    private DataBean data;

    /**
     * Returns the stored reference as is, so callers must check for null before reading any
     * DataBean field.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record with one private field and one getter/setter pair for each. The accessors are
     * declared in a different order from the fields, so look them up by name rather than by
     * position. Apart from id, every field is a String, including ones holding counts, sizes,
     * durations and flags. Callers must parse these themselves and handle null or non-numeric
     * text.
     */
    public static class DataBean {

        /**
         * The only primitive field here. When never set it stays 0 rather than null, so 0 cannot
         * be told apart from an unset id.
         */
        private long id;
        private String file_path;
        private String mime;
        private String create_time;
        private String group_name;
        private String bucket_name;
        /**
         * Duration and count are kept as text, not numbers. A caller who needs arithmetic has to
         * parse them, and the getters return null when the values were never set.
         */
        private String duration;
        private String count;
        private String url;
        private String play_times;
        private String tags;
        private String descr;
        private String size;
        private String group_id;
        private String org_id;
        private String name;
        private String upload_source;
        /**
         * free_flag, download_flag and purchased are Strings here, while
         * ResResponse.DataBean.ItemsBean holds fields with the same names as int. Values copied
         * between the two types therefore need conversion.
         */
        private String free_flag;
        private String type;
        private String endpoint;
        private String record_url;
        private String channel_id;
        private String download_flag;
        private String purchased;
        private String channel_click_times;
        private String comment_times;
        private String poster;
        private String md5;
        private String eq;
        private String coll_state;
        private String coll_times;
        /**
         * The only camelCase field in the class; its accessors are getRmsChannels/setRmsChannels,
         * unlike the snake_case accessor names used for every other field.
         */
        private String rmsChannels;
        private String channel_name;
        private String channel_poster;
        /**
         * res_id is a String kept separately from the numeric id above; nothing in this class
         * links the two or checks that they agree.
         */
        private String res_id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Getters in this class return the stored reference unchanged. Unlike the beans in
         * ResResponse, there is no null-to-empty substitution.
         */
        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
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

        public String getChannel_poster() {
            return channel_poster;
        }

        public void setChannel_poster(String channel_poster) {
            this.channel_poster = channel_poster;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getColl_times() {
            return coll_times;
        }

        public void setColl_times(String coll_times) {
            this.coll_times = coll_times;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getRmsChannels() {
            return rmsChannels;
        }

        public void setRmsChannels(String rmsChannels) {
            this.rmsChannels = rmsChannels;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getRecord_url() {
            return record_url;
        }

        public void setRecord_url(String record_url) {
            this.record_url = record_url;
        }

        public String getRes_id() {
            return res_id;
        }

        public void setRes_id(String res_id) {
            this.res_id = res_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getDownload_flag() {
            return download_flag;
        }

        public void setDownload_flag(String download_flag) {
            this.download_flag = download_flag;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getBucket_name() {
            return bucket_name;
        }

        public void setBucket_name(String bucket_name) {
            this.bucket_name = bucket_name;
        }

        public String getColl_state() {
            return coll_state;
        }

        public void setColl_state(String coll_state) {
            this.coll_state = coll_state;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getEq() {
            return eq;
        }

        public void setEq(String eq) {
            this.eq = eq;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPlay_times() {
            return play_times;
        }

        public void setPlay_times(String play_times) {
            this.play_times = play_times;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public String getPurchased() {
            return purchased;
        }

        public void setPurchased(String purchased) {
            this.purchased = purchased;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getChannel_click_times() {
            return channel_click_times;
        }

        public void setChannel_click_times(String channel_click_times) {
            this.channel_click_times = channel_click_times;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFree_flag() {
            return free_flag;
        }

        public void setFree_flag(String free_flag) {
            this.free_flag = free_flag;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getComment_times() {
            return comment_times;
        }

        public void setComment_times(String comment_times) {
            this.comment_times = comment_times;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        /**
         * md5 is returned exactly as stored; this class never computes or verifies it.
         */
        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
