/*
 * Maps each remote-control spoken tip to a string id and its Chinese text, so code holding only an
 * id can find the matching constant. getAudioId resolves an id by scanning the constants and
 * remembering each hit in a lazily created map, while isAdvertisement flags the four channel intro
 * tips. Several constants share an id, and a lookup by that id yields only the first one declared.
 */
package com.xa.heard.utils.remotecontrol.engine

/**
 * Each constant pairs id, the key that getAudioId and isAdvertisement match on, with text, the
 * words the tip speaks; no code here reads text.
 */
enum class RemoteControlTipsAudioId(val id: String, val text: String) {
    END("1119667682757607424", "结束"),
    END_TASK("1119667693016875008", "结束任务"),
    END_PLAY("1119667703347445760", "结束播放"),
    NO_FAVORITE_RESOURCE("1119667714407825408", "无收藏资源，请在资源播放过程中，点击此按键收藏"),
    FAVORITE_SUCCESS("1119667724683870208", "收藏成功"),
    PREVIOUS("1119667734796337152", "上一条"),
    NEXT("1119667744954941440", "下一条"),
    PREVIOUS_QUESTION_PARSE("1119667755264540672", "上一题 播放解析"),
    NEXT_QUESTION_PARSE("1119667765544779776", "下一题 播放解析"),
    END_PARSE("1119667775749521408", "结束解析"),
    PAUSE_PLAY("1119667785908125696", "暂停播放"),
    RESUME_PLAY("1119667796016398336", "恢复播放"),
    PLAY_FINISHED("1119667806170808320", "已结束播放"),
    START_PLAY("1119667816400715776", "开始播放"),
    LIST_LOOP("1119667826550931456", "列表循环"),
    RANDOM_PLAY("1119667836843753472", "随机播放"),
    SINGLE_LOOP("1119667846947831808", "单曲循环"),
    /**
     * Speed tips run from 1.25x up to 3.0x and then from 0.25x up to 1.0x; values() keeps this
     * order, but each speed id is distinct, so the order does not change what getAudioId returns.
     */
    SPEED_1_25X("1119667857139990528", "1.25倍速"),
    SPEED_1_5X("1119667867365703680", "1.5倍速"),
    SPEED_1_75X("1119667877603999744", "1.75倍速"),
    SPEED_2_0X("1119667887812935680", "2.0倍速"),
    SPEED_3_0X("1119667897996705792", "3.0倍速"),
    SPEED_0_25X("1119667908264361984", "0.25倍速"),
    SPEED_0_5X("1119667918435549184", "0.5倍速"),
    SPEED_0_75X("1119667928841617408", "0.75倍速"),
    SPEED_1_0X("1119667938949890048", "1.0倍速"),
    CLOSE_TASK_FIRST("1119667949393707008", "请先点击“关闭”，结束任务"),
    NO_TASK("1119667959405510656", "暂无任务"),
    LOAD_MORE("1119667969568309248", "开始加载更多"),
    PARSE("1119667979626250240", "解析"),
    PLAY_PARSE("1119667989877129216", "播放解析"),
    NEXT_QUESTION("1119668000081870848", "下一题"),
    CURRENT_NOT_FINISHED("1119668010353721344", "当前题目未完成"),
    COMPLETE("1119668020571045888", "完成"),
    REPLAY("1119668030876450816", "重听"),
    QUESTION_SINGLE("1119668041043443712", "单选题"),
    QUESTION_MULTI("1119668051269156864", "多选题"),
    QUESTION_JUDGE("1119668061310320640", "判断题"),
    QUESTION_ORAL("1119668071380844544", "口述题"),
    SELECT_A("1119668081422008320", "选中“A”"),
    UNSELECT_A("1119668091492532224", "取消“A”"),
    SELECT_B("1119668101592416256", "选中“B”"),
    UNSELECT_B("1119668111725854720", "取消“B”"),
    SELECT_C("1119668121712492544", "选中“C”"),
    UNSELECT_C("1119668131904651264", "取消“C”"),
    SELECT_D("1119668142138753024", "选中“D”"),
    UNSELECT_D("1119668152196694016", "取消“D”"),
    SELECT_TRUE("1119668162334326784", "选中“对”"),
    UNSELECT_TRUE("1119668172467765248", "取消“对”"),
    SELECT_FALSE("1119668182567649280", "选中“错”"),
    UNSELECT_FALSE("1119668192675921920", "取消“错”"),
    TASK_OPERATION_TIP("1119668203358814208", "操作提示：按上一条、下一条选择任务，按播放键开始任务。"),
    /**
     * This intro and the three other channel INTRO constants are the only ids isAdvertisement
     * reports as true; their SELECT_TIP partners are not included.
     */
    CHINESE_WRITING_CHANNEL_INTRO(
        "1119668215853645824",
        "笔墨生花，妙笔成文！欢迎进入语文写作频道！本频道由《七彩语文》杂志联合出品，优质读写内容即将呈现……"
    ),
    CHINESE_WRITING_CHANNEL_SELECT_TIP(
        "1119668227035660288",
        "操作提示：您还未选择栏目内容，请在听见时代APP《七彩语文》栏目下，点击遥控图标进行选择，并添加至遥控按键中"
    ),
    ENGLISH_CHANNEL_INTRO("1119668239048146944", "听说读写，流利表达！欢迎进入英语听说频道！本频道由《中国少年英语报》联合出品，趣味英语内容即将呈现……"),
    ENGLISH_CHANNEL_SELECT_TIP(
        "1119668250490208256",
        "操作提示：您还未选择栏目内容，请在听见时代APP《中国少年英语报》栏目下，点击遥控图标进行选择，并添加至遥控按键中"
    ),
    MATH_CHANNEL_INTRO("1119668263014400000", "逻辑闯关，智慧启蒙！欢迎进入数学思维频道！本频道由《我爱学数学》杂志联合出品，烧脑趣味内容即将呈现……"),
    MATH_CHANNEL_SELECT_TIP(
        "1119668274242551808",
        "操作提示：您还未选择栏目内容，请在听见时代APP《我爱学数学》栏目下，点击遥控图标进行选择，并添加至遥控按键中"
    ),
    SCIENCE_CHANNEL_INTRO("1119668286200512512", "探索宇宙，畅想未来！欢迎进入科学科幻频道！本频道由《科幻世界》杂志联合出品，奇幻科普内容即将呈现……"),
    SCIENCE_CHANNEL_SELECT_TIP(
        "1119668297399304192",
        "操作提示：您还未选择栏目内容，请在听见时代APP《科幻世界》栏目下，点击遥控图标进行选择，并添加至遥控按键中"
    ),
    FETCH_READING_RESOURCE_START("1119668307771817984", "开始获取《阅读》资源"),
    READING_CHANNEL_SELECT_TIP(
        "1119668319436177408",
        "操作提示：您还未选择栏目内容，请在听见时代APP《阅读》栏目下，点击遥控图标进行选择，并添加至遥控按键中；长按遥控器“阅读”键，可切换书籍"
    ),
    FETCH_SYNC_TEXT_START("1119668329762553856", "开始获取《同步课文》资源"),
    SYNC_TEXT_SELECT_TIP(
        "1119668341389164544",
        "操作提示：您还未选择栏目内容，请在听见时代APP《语文》和《英语》栏目下，点击遥控图标进行选择，并添加至遥控按键中；长按遥控器“同步课文”键，可切换学科"
    ),
    FETCH_NEWS_START("1119668351577128960", "开始获取“新闻”资源"),
    NEWS_UPDATING("1119668362033528832", "新闻内容正在更新中，请您耐心等待"),
    /**
     * The text holds literal \n breaks in the middle of its sentences.
     */
    TEST_HEARD("1141498508029755392", "试听已结束，每月仅需3元就可开通会员，畅听完整版。打开听见时\n代APP，进入管理页面中的听见商城，立即购买开通！用耳朵感知世\n界，在聆听中拓宽视野、稳步成长～"),
    START_GET_COLLECT_SOURCE("1141498518238691328", "开始获取收藏资源"),
    NO_HAVE_COLLECT_SOURCE("1141498528791560192", "当前无收藏资源，请在资源播放过程中，点击此按键收藏"),
    PREV_NEXT_TIPS("1141498539268931584", "按上一条、下一条选择专题，播放键开始播放专题"),
    PLEASE_FIRST_CLOSE("1141498549561753600", "请先点击关闭结束播放"),
    START_GET_TASK("1141498559745523712", "开始获取任务"),
    NO_MORE_TASK("1141498569857990656", "没有更多任务了"),
    /**
     * Has the same text as NO_TASK but a different id, so a lookup of either id returns its own
     * constant.
     */
    NO_TASK_OTHER("1141498579991429120", "暂无任务"),
    SOURCE_FINISHED("1141498600228945920", "该资源已学习"),
    FINISH_TASK("1141498610253332480", "完成任务"),
    RIGHT_ANSWER("1141498620273524736", "正确答案"),
    YOUR_ANSWER("1141498630302105600", "您的答案"),
    /**
     * Reuses FINISH_TASK's id; FINISH_TASK is declared first, so getAudioId for that id returns
     * FINISH_TASK, never FINISHED_TASK.
     */
    FINISHED_TASK("1141498610253332480", "完成任务"),
    GET_COLLECT_RES_FAILED("1149364641042825216", "获取收藏资源失败"),
    /**
     * This and the next two reuse the ids of QUESTION_SINGLE, QUESTION_MULTI and QUESTION_JUDGE,
     * so getAudioId returns those earlier constants instead of these.
     */
    SINGLE_CHOOSE("1119668041043443712", "单选题"),
    MUTIL_CHOOSE("1119668051269156864", "多选题"),
    TRUE_FALSE_CHOOSE("1119668061310320640", "判断题"),
    START_REFRESH_TASK("1149364651478253568", "开始刷新任务"),
    REFRESH_TASK_FINISH("1149364661938847744", "任务刷新完成"),
    ORDER_PLAY("1149364672328138752", "顺序播放"),
    NO_PARSE_URL("1149364683048779776", "本题暂无解析，点击“重听”可再次播放题目"),
    PLAY_PARSE_URL_END("1149364693337407488", "播放完毕"),
    ;

    companion object {
        /**
         * The map is created on first lookup and only stores ids that were found, so it never
         * holds more entries than there are distinct ids.
         */
        private val audioIdMap by lazy { mutableMapOf<String, RemoteControlTipsAudioId>() }

        fun getAudioId(id: String): RemoteControlTipsAudioId? {
            // A cache hit returns at once; otherwise values() is scanned in declaration order and
            // the first match is stored before it is returned. An unknown id returns null and is
            // not cached, so each such call scans all constants again.
            return audioIdMap[id]
                ?: values().firstOrNull { audioId -> audioId.id == id }?.also { audioIdMap[it.id] = it }
        }

        /**
         * 是否是广告
         */
        fun isAdvertisement(id: String): Boolean {
            // A plain string comparison against the four intro ids; any other id, including one
            // getAudioId cannot resolve, gives false.
            return id == CHINESE_WRITING_CHANNEL_INTRO.id || id == ENGLISH_CHANNEL_INTRO.id
                    || id == MATH_CHANNEL_INTRO.id || id == SCIENCE_CHANNEL_INTRO.id
        }
    }
}
