/*
 * Holds the string and number constants shared by the HTTP layer and the features that call it:
 * request field names and the source tag used by Client's interceptors, the signing key, storage
 * bucket names, and value sets for action, collect, resource and log types. Nested classes group
 * related values; all are constants except TOKEN_INEFFICACY, which is read from app resources when
 * the class loads.
 */
package com.xa.heard.model.http;

import com.xa.heard.AApplication;
import com.xa.heard.R;

public class HttpConstant {
    public static final String MINI_PROGRAM_ID = "MINI_PROGRAM_ID_PLACEHOLDER";
    //签名加密key
    public static final String SIG_KEY = "SIG_KEY_PLACEHOLDER";
    //请求来源
    public static final String VERSION_TYPE = "AN";

    //机构(团队)码
    public static final String JOIN_QRCODE = "qrcode";
    public static final String JOIN_SEARCH = "search";
    public static final String TYPE_ORG_QCR = "ORG_JOIN";
    //参数名
    public static final String TIMESTAMP = "timestamp";
    public static final String NONCE = "nonce";
    public static final String HEADER_SOURCE = "source";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String EXPIRES_IN = "expires_in";
    /**
     * Form field that carries User.orgId() on every request.
     */
    public static final String ORG_ID = "org_id_pub";
    /**
     * JSON key under which the computed signature is sent.
     */
    public static final String SIG_NAME = "sig";


    public static final String OSS_URL_PREFIX = "http://";
    public static final String INDUSTRY_DICTS = "industrys";//行业字典

    /**
     * 资源不存在
     */
    public static final String RES_NOTEXIST = "资源不存在";

    /**
     * Resolved from string resources during class initialisation, so AApplication must be able to
     * return text before HttpConstant is first used.
     */
    public static final String TOKEN_INEFFICACY = AApplication.getTxtString(R.string.token_invalidation);

    public static final class Bukect {
        //仓库URL
        public static final String UPLOADED_URL_MID = ".oss-cn-hangzhou.aliyuncs.com/";
        public static final String OSS_END_POINT = "https://oss-cn-hangzhou.aliyuncs.com";
        private static final String DEBUG = "test-";
        public static final String BUKECT_LOG = "log-test-bukect";
        /**
         * Comma-separated list of the log, img and vod bucket names below, in that order.
         */
        public static final String BUKECT_ALL = "log-test-bukect,img-test-bukect,vod-test-bukect";
        public static final String BUKECT_IMG = "img-test-bukect";
        public static final String BUKECT_VOD = "vod-test-bukect";


        /**
         * Short type tags for choosing among the log, img and vod buckets.
         */
        public static final String BUKECT_TYPE_LOG = "log";
        public static final String BUKECT_TYPE_IMG = "img";
        public static final String BUKECT_TYPE_VOD = "vod";
    }

    public static final class Response {
        public static final int OK = 200;
    }

    //请求方式
    public static final class Method {
        /**
         * Compared with Request.method(), which OkHttp reports in upper case, by the base and sig
         * interceptors.
         */
        public static final String POST = "POST";
    }

    public static final class ActionType {
        public static final String ACTIONS_TYPE_RW = "RW";
        public static final String ACTIONS_TYPE_R = "R";
        public static final String ACTIONS_TYPE_W = "W";
    }

    public static final class CollectType {
        /**
         * One-letter codes for a resource, channel or tag collection.
         */
        public static final String COLLECT_RES = "R";
        public static final String COLLECT_CHANNEL = "C";
        public static final String COLLECT_TAG = "T";

    }

    public static final class ResType {
        public static final String RES_TYPE_MUSIC = "music";
        public static final String RES_TYPE_VOICE = "voice";
    }

    /**
     * 日志相关类型
     */
    public static final class LogType {
        public static final String LOG_TYPE_VIEW = "view";  // 查看
        public static final String LOG_TYPE_USE = "use";  // 使用
        public static final String LOG_TYPE_LIKE = "like"; // 点赞
        public static final String LOG_TYPE_COMMENT = "comment"; // 评论
        public static final String LOG_TYPE_SEARCH = "search"; // 搜索

        public static final String LOG_TYPE_TASK = "task"; // 完成任务
        public static final String LOG_TYPE_GRADE = "grade"; // 评分
        public static final String LOG_TYPE_CONSUME = "consume"; // 消费
        public static final String LOG_TYPE_SEARCH_CLICK = "search_click"; // 搜索结果点击
        public static final String LOG_TYPE_COLLECT = "collect"; // 收藏
        public static final String LOG_TYPE_UNCOLLECT = "uncollect"; // 取消收藏
        public static final String LOG_TYPE_ACTIVE = "active";
        public static final String LOG_TYPE_DISLIKE = "dislike";
        public static final String LOG_TYPE_CLICK = "click";

        /**
         * Object-type values paired with the log types above to say what was acted on.
         */
        public static final String LOG_OBJ_TYPE_RES = "res";
        public static final String LOG_OBJ_TYPE_CHANNEL = "channel";
        public static final String LOG_OBJ_TYPE_TOPIC = "topic";
        public static final String LOG_OBJ_TYPE_OTHER = "other";
    }


}
