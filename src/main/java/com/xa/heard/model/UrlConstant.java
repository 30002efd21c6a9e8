/*
 * Holds the endpoint addresses and relative API paths a client of one HTTP backend uses, grouped
 * by area into static nested classes with no methods. Most nested classes build their paths by
 * joining a shared version prefix with a suffix, while others spell each path out in full. The
 * top-level fields hold absolute base addresses and web page paths. A few of them call host() from
 * com.xa.heard.utils.shared.User. Those few are the only values that depend on other code and on
 * when this class is initialized.
 */
package com.xa.heard.model;

/**
 * Used only through its static names, for example UrlConstant.User.LOGIN. Nothing here keeps
 * per-instance state.
 */
public class UrlConstant {

    /**
     * Ends with a slash. So plain concatenation with a path that has no leading slash, such as
     * User.LOGIN, gives exactly one slash between host and path. A path that does start with a
     * slash, such as User.ADDTEACHER, would give two.
     */
    public static final String HOST = "https://api.learnapp.example/";

    /**
     * host() is named with its full package because inside this file the simple name User means
     * the nested UrlConstant.User class, which has no host() method. The value is not a
     * compile-time constant. host() runs once, when UrlConstant is first initialized, and the
     * result stays fixed for the life of the class even if host() would later return something
     * else.
     */
    public static final String NO_DEVICE = com.xa.heard.utils.shared.User.host()+"/h5/deviceintrov2.html";

    public static final String MANAGE_DEVICE = com.xa.heard.utils.shared.User.host()+"/h5/v1/intro/teacher";
    /**
     * Ends with the query key productId and an equals sign, so the product id is written directly
     * after it. Appending 42 gives a value ending in productId=42.
     */
    public static final String ORDER_TO_BUY_QUESTION_GOODS =com.xa.heard.utils.shared.User.host()+"/h5/buyCenter/#/childs/orderToBuy?mode=question&productId=";

    /**
     * Built the same way as NO_DEVICE, so it holds whatever host() returned at class
     * initialization, followed by this path.
     */
    public static final String PRIVACY_CHILD = com.xa.heard.utils.shared.User.host()+"h5/v1/privacy_child";
    // 隐私协议
    public static final String PRIVACY_POLICY = com.xa.heard.utils.shared.User.host()+"h5/secrecy.html";
    public static final String A8R_HELP_URL = com.xa.heard.utils.shared.User.host()+"h5/v1/help/A8R";


    /**
     * These fixed bases, unlike the host() based fields above, are literal compile-time constants.
     * Java copies such constants into each class that reads them, so callers must be recompiled to
     * see a new value.
     */
    public static final String TEST_IP = "http://api-test.learnapp.example/";

        public static final String DEV_IP = "https://api-dev.learnapp.example/8081/api/";
    public static final String YOUER_IP = "http://kids.learnapp.example:9080/";


    /**
     * Appending an empty literal leaves the value equal to HOST. Because both parts are constants,
     * BASE_IP is itself a compile-time constant.
     */
    public static final String BASE_IP = HOST + "";
    public static final String COM_IP = "http://api.learnapp-alt.example/";
    /**
     * 有赞服务器地址
     */
    public static final String YOUZAN_IP = "https://uic.youzan.com/";

    /**
     * Ends with a slash, so a segment appended directly becomes the last path segment. The
     * relative form prepaid/v1/prepaidRecords, without host or trailing slash, is
     * User.GET_EXCHANGE_RECORD.
     */
    public static final String RECHARGE_HISTORY = "http://api.learnapp.example/prepaid/v1/prepaidRecords/";

    /**
     * 充值入口
     */
    public static final String RECHARGE_ENTRANCE = "http://api.learnapp.example/prepaid/v1/card/";

    /**
     * Starts with a slash and ends with a fragment marker plus slash. Anything appended after the
     * # is a URL fragment, which browsers do not send to the server in the request.
     */
    public static final String BUY_CENTER = "/h5/buyCenter/index.html#/";

    // 商城首页
    public static final String ZENNETRA_SHOPPING = "/h5/shop/index.html";
    // 商城订单管理
    public static final String MY_ORDER = "/h5/shop/index.html#/orders";
    // 商城购物车
    public static final String CART = "/h5/shop/index.html#/carts";
    // 商城优惠券
    public static final String COUPONS = "/h5/shop/index.html#/coupons";
    // 商城售后服务
    public static final String HELP = "/h5/shop/index.html#/hands";
    //    分享到群绑定的二维码
    public static final String BASE_QR_CODE = "/h5/qrCode//index.html#/";
    //海报背景
    public static final String POSTER_BACKGROUND_DEFAULT_BLUE = "https://api.learnapp.example/h5/images/android/logo.png";
    //分享海报平台头像
    public static final String BASE_POSTER_URL = "https://api.learnapp.example/h5/images/h5_img/img_logo_mini.png";
    //海报背景图的图片获取地址的基础地址
    public static final String POSTER_BASE = "https://media-bucket.example";



    /**
     * 用户体系
     */
    public static final class User {

        /**
         * These prefixes are private, so only code in this nested class can build on them. Each
         * joined field is still a compile-time constant: LOGIN is user/v1/login and LOGIN_V3 is
         * user/v3/login. Changing USER_BASE moves every field built from it, but not literals such
         * as UPDATE_NO_READ that spell the same prefix out.
         */
        private static final String PREPAID = "prepaid/v1/";
        private static final String USER_BASE = "user/v1/";
        private static final String USER_BASE_V2 = "user/v2/";
        private static final String USER_BASE_V3 = "user/v3/";
        private static final String USER_ORG = "user/org/v1/";
        /**
         * Unlike USER_BASE, these three prefixes begin with a slash. For example,
         * TEACHER_PUSH_AUDIT becomes /user/audit/v1/add and RENAME_ATTENTION_STU becomes
         * /user/attention/v1/updateStuName.
         */
        private static final String USER_AUDIT = "/user/audit/v1/";
        private static final String USER_ATTENTION = "/user/attention/v1/";
        private static final String USER_SCORE = "/user/score/v1/";
        //积分记录
        public static final String ADD_RES_INTEGRAL = "/user/score/v1/add";
        //积分列表
        public static final String GET_USER_INTEGRAL_LIST = "/user/score/v1/list";
        // 申请角色
        public static final String APPLY_SCHOOL_RES = USER_BASE + "apply_school_res";
        // 获取公共头像
        public static final String COMMON_IMG = USER_BASE + "get_common_img";
        //获取用户以及旗下学生设备绑定的所有box_mac
        public static final String GET_FAMILY_ORG_FREE_BOX_MAC = "/user/student/v1/getNonDevices";
        // 标签字典
        public static final String DICTS = USER_BASE + "dicts";
        /**
         * Resolves to user/v1/scene/list.
         */
        public static final String SCENE_LIST = USER_BASE + "scene/list";
        // 修改登入密码
        public static final String PASSWORD_MODIFY = USER_BASE + "password_modify";
        // 修改头像及姓名
        public static final String PORTRAIT_SET = USER_BASE + "portrait_set";
        /**
         * Same suffix as PORTRAIT_SET but under the v3 prefix, giving user/v3/portrait_set. The
         * two names are separate endpoints, so each caller picks its version by which constant it
         * reads.
         */
        public static final String PORTRAIT_SET_V3 = USER_BASE_V3 + "portrait_set";
        // 绑定手机号
        public static final String BIND_PHONE = USER_BASE + "bindPhone ";
        // 修改手机号
        public static final String CHANGE_PHONE = USER_BASE + "changePhone";
        // 更新消息状态
        public static final String UPDATE_NO_READ = "user/v1/update_message_status";
        // 基础资源商品二维码
        public static final String QRCODE_CREATE = USER_BASE + "qrcode/create";
        /**
         * Written as literals that start with the same text as USER_AUDIT and USER_ATTENTION.
         * Because they are not built from those prefixes, editing a prefix leaves these three
         * unchanged.
         */
        public static final String ADDTEACHER = "/user/audit/v1/addTeacher";
        public static final String ATTEND_TEACHER = "/user/attention/v1/attendTeacher";
        public static final String ATTENTION_DEL = "/user/attention/v1/del";
        public static final String BUCKETS = USER_BASE + "buckets";
        public static final String GET_USER_DEVICEGROUP =USER_BASE+"select_userDeviceGroup_list";
        /**
         * 判断是否是奥运会机构
         */
        public static final String IS_OLYMPICS_ORG = USER_BASE + "org/judgeOrg";
        // 登录
        public static final String LOGIN = USER_BASE + "login";
        /**
         * The three login constants differ only in the version segment: user/v1/login,
         * user/v2/login and user/v3/login.
         */
        public static final String LOGIN_V2 = USER_BASE_V2 + "login";
        public static final String LOGIN_V3 = USER_BASE_V3 + "login";
        /**
         * Student endpoints have no prefix constant. Each is a full literal starting with a slash,
         * for example /user/student/v1/addStudent.
         */
        public static final String FAMILY_ADD_CHILDREN = "/user/student/v1/addStudent";
        public static final String FAMILY_DEL_CHILDREN = "/user/student/v1/delStudent";
        //获取家庭成员
        public static final String FAMILY_USER = USER_BASE + "family/get/users";
        /**
         * Resolves to user/v1/family/set/signed.
         */
        public static final String OPEN_RES_PERMISSION = USER_BASE + "family/set/signed";
        // 注册手机
        public static final String REGIST_PHONE = USER_BASE + "regist_phone";
        /**
         * 部门：列表、创建、查询、批量转移、批量离校、删除
         */
        public static final String DEPT_LIST = USER_BASE + "dept/list";
        /**
         * The department group shares USER_BASE. For example, DEPT_MOVE_BATCH becomes
         * user/v1/dept/move_batch.
         */
        public static final String DEPT_CREATE = USER_BASE + "dept/create";
        public static final String DEPT_QUERY = USER_BASE + "dept/query";
        public static final String DEPT_MOVE_BATCH = USER_BASE + "dept/move_batch";
        public static final String DEPT_QUIT_BATCH = USER_BASE + "dept/quit_batch";
        public static final String DEPT_DELETE = USER_BASE + "dept/delete";
        /**
         * Resolves to user/v1/mqtt_token_get.
         */
        public static final String MQTT_TOKEN_GET = USER_BASE + "mqtt_token_get";
        // 推送历史
        public static final String PUSH_HISTORY = USER_BASE + "tts_message/push_history";
        /**
         * A literal equal to USER_BASE + "tts_message/delete", so it does not follow changes to
         * USER_BASE.
         */
        public static final String DELETE_PUSH_HISTORY ="user/v1/tts_message/delete";
        public static final String LEAVE_MESSAGE_PUSH_HISTORY = USER_BASE + "leave_message/push_history";
        public static final String STU_LEAVE_MESSAGE_PUSH_HISTORY = USER_BASE + "stu_leave_message/push_history";
        public static final String STU_LEAVE_MESSAGE_TOPS = USER_BASE + "stu_leave_message/tips";
        /**
         * The push task is added under publish/addTask, giving user/v1/publish/addTask, while its
         * update sits under leave_message, giving user/v1/leave_message/update.
         */
        public static final String ADD_LEAVE_MESSAGE_PUSH_TASK = USER_BASE + "publish/addTask";
        public static final String UPDATE_LEAVE_MESSAGE_PUSH_TASK = USER_BASE + "leave_message/update";
        // 获取推送详情消息及状态
        public static final String LEAVE_MESSAGE_DETAILS = USER_BASE + "leave_message/details";
        // 查询失败推送详情
        public static final String GET_FAIL_INFO = USER_BASE + "tts_message/msgpush_details";
        /**
         * Starts with the same text as USER_TEACHER but is spelled out. USER_TEACHER is declared
         * further down, and a simple-name reference to a static field declared later in the class
         * is an illegal forward reference that will not compile.
         */
        public static final String COMMENT_WORKS = "user/teacher/v1/comment_stu_works";
        public static final String WORKS_ADD_TO_SCHOOL = "user/teacher/v1/works_add_schoolres";
        // 作业录音上传
        public static final String WORKS_SUBMIT = USER_BASE + "works_submit";
        // 移出作业
        public static final String DELETE_RECORD = USER_BASE + "delete_record";
        // 教师
        private static final String USER_TEACHER = "user/teacher/v1/";
        /**
         * Declared after USER_TEACHER, so it can use that prefix. The result is
         * user/teacher/v1/get_by_phone.
         */
        public static final String FIND_TEACHER_BY_PHONE = USER_TEACHER + "get_by_phone";
        public static final String FIND_TEACHER_BY_PHONE_ID_AREA_PERIOD_GRADE_SUBJECT = USER_TEACHER + "getTeacher";
        public static final String IF_HAVE_AUTH_MSG = USER_TEACHER + "get_message_stamp";
        public static final String QUERY_FOLLOW_STATUS = USER_TEACHER + "follow/status";
        // 学生
        public static final String DELETE_STUDENT = "user/teacher/v1/delete_stu";
        /**
         * Built from USER_TEACHER, so it resolves to user/teacher/v1/audit_stu. The DELETE_STUDENT
         * literal just above spells the same prefix out.
         */
        public static final String AUDIT_STUDENT = USER_TEACHER + "audit_stu";
        //添加设备分组
        public static final String GET_GREATE_USERGROUP =USER_BASE+"add_userDeviceGroup";
        //修改分组
        public static final String GET_UPDATE_USERGROUP =USER_BASE+"update_userDeviceGroup";
        //获取设备组
        public static final String GET_USERGROUP =USER_BASE+"deviceGroup/find";
        //删除设备组
        public static final String GET_DELETE_USERGROUP =USER_BASE+"deviceGroup/delete";
        //获取老师扫码二维码
        public static final String TEACHER_QR_CODE = USER_TEACHER + "qrCode";
        // 班级
        public static final String CREATE_STUDENT_GROUP = USER_TEACHER + "save_group";
        /**
         * The class-group operations share USER_TEACHER. For example, MOVE_STUDENT_GROUP becomes
         * user/teacher/v1/move_group.
         */
        public static final String DELETE_STUDENT_GROUP = USER_TEACHER + "delete_group";
        public static final String QUERY_STUDENT_GROUP = USER_TEACHER + "query_group";
        public static final String ADD_GROUP = USER_TEACHER + "add_group";
        public static final String MOVE_STUDENT_GROUP = USER_TEACHER + "move_group";
        public static final String QUERY_STUDENT = USER_TEACHER + "query_student";
        public static final String SEARCH_STUDENT = USER_TEACHER + "search";
        public static final String GET_DEVICE_GROUP_STATUS = USER_BASE+"/deviceGroup/get_deviceGroup_status";
        /**
         * Resolves to prepaid/v1/prepaidRecords, the relative form of the path that
         * RECHARGE_HISTORY writes out in full.
         */
        public static final String GET_EXCHANGE_RECORD = PREPAID+"prepaidRecords";
        public static final String RECORD_DEVICE_GROUP_STATUS =USER_BASE +"deviceGroup/record_deviceGroup_status";

        /**
         * A slash is put in front of USER_BASE_V3, giving /user/v3/isReceive. Its neighbour
         * DELETE_ADMIN has no leading slash and yields user/v3/deleteApply.
         */
        public static final String CHECK_USER_IS_RECEIVE = "/" + USER_BASE_V3+"isReceive";
        public static final String DELETE_ADMIN = USER_BASE_V3 + "deleteApply";

        public static final String SEARCH_SUB_PAGE = USER_BASE + "org/page";
        public static final String MY_TEACHER = USER_BASE + "query_my_teacher";
        /**
         * Resolves to user/v3/queryMark, while MY_TEACHER just above is user/v1/query_my_teacher.
         */
        public static final String MY_SCORES = USER_BASE_V3 + "queryMark";
        //学校列表
        public static final String ALL_SCHOOL = USER_BASE + "org/query_all";
        public static final String SCHOOL_LIST = USER_BASE + "query_my_school";
        public static final String LOCATION_RECOMMEND = USER_BASE + "location_recommend";
        public static final String MSG_LIST = USER_BASE + "query_school_message";
        // 留言
        public static final String STUDENT_PUSH_QUESTIONS =  USER_BASE + "publish/question/add";
        /**
         * Add and delete of student questions share the publish/question segment:
         * user/v1/publish/question/add and user/v1/publish/question/del.
         */
        public static final String DEL_STUDENT_PUSH_QUESTIONS = USER_BASE + "publish/question/del";

        public static final String PORTRAIT_GET = USER_BASE_V3+ "portrait_get";

        // 添加留言（不推送）
        public static final String ADD_LEAVE_MESSAGE_NO_PUSH =  USER_BASE + "leave_message/add";
        /**
         * Uses the teacher prefix, giving user/teacher/v1/query_message, while the neighbours
         * below use USER_BASE.
         */
        public static final String STUDENT_APPLY_LIST = USER_TEACHER + "query_message";
        public static final String STUDENT_SCHOOL_RES = USER_BASE + "query_school_home";
        public static final String LEAVE_MESSAGE_DELETE = USER_BASE + "leave_message/delete";
        public static final String STU_PUSH_OPTION = USER_BASE + "stu_leave_message/setAnswer";
        /**
         * The org group shares USER_BASE plus org. For example, ORG_EXPIRE becomes
         * user/v1/org/expire.
         */
        public static final String ORG_JOIN = USER_BASE + "org/join";
        public static final String ORG_QUERY = USER_BASE + "org/query";
        public static final String ORG_QUIT = USER_BASE + "org/quit";
        public static final String ORG_EXPIRE = USER_BASE + "org/expire";
        public static final String ORG_MODIFY = USER_BASE + "org/modify";
        public static final String ORG_GET = USER_BASE + "org/get";
        public static final String SYS_MESSAGE = USER_BASE + "sys_message";
        // 获取OSS STS凭证
        public static final String OSS_STS_GET = USER_BASE + "oss_sts_get";
        // 创建机构
        public static final String ORG_CREATE = USER_BASE + "org/create";
        // 官方消息设为已读
        public static final String SYS_MESSAGE_READED = USER_BASE + "sys_message_readed";
        // 忘记密码重置
        public static final String PASSWORD_RESET = USER_BASE + "password_reset";
        // 机构申请审核
        public static final String ORG_APPLY_REVIEW = USER_BASE + "org/apply_review";
        /**
         * Review and list of org applications differ only in the last segment:
         * user/v1/org/apply_review and user/v1/org/apply_list.
         */
        public static final String ORG_APPLY_LIST = USER_BASE + "org/apply_list";
        public static final String CHECK_UPDATE = USER_BASE + "check_update";
        public static final String CHECK_VERSION = USER_BASE + "checkVersion";
        public static final String USER_LIST = USER_BASE + "user_list";
        /**
         * Resolves to user/v1/org/getAdminUsers.
         */
        public static final String GET_ADMIN = USER_BASE + "org/getAdminUsers";
        public static final String AREA_LIST = USER_BASE + "area_list";
        public static final String AREA_SYNC = USER_BASE + "area_sync";
        public static final String USER_IMPORT = USER_BASE + "org/user_import";
        /**
         * A full literal under /user/class/v1, the same prefix the class endpoints further down
         * use.
         */
        public static final String DELETE_CLASS_PERSON = "/user/class/v1/delUser";
        // 发送短信验证码
        public static final String VCODE_SEND = USER_BASE + "vcode/send";
        // 验证短信验证码
        public static final String VCODE_CHECK = USER_BASE + "vcode/check";
        // 创建家庭
        public static final String CREATE_FAMILY = USER_BASE + "family/create";
        /**
         * Has the same value as QRCODE_CREATE, user/v1/qrcode/create. The two names reach one
         * path, and editing one does not change the other.
         */
        public static final String CREATE_FAMILY_QR = USER_BASE + "qrcode/create";
        /**
         * Resolves to user/v1/token_refresh.
         */
        public static final String TOKEN_REFRESH = USER_BASE + "token_refresh";
        public static final String DELETE_ADD_RECORD = USER_BASE + "tts_message/add_record";
        public static final String REMOVE_CLASS = "/user/class/v1/del";
        public static final String GET_CLASS_DEVICE_LIST = "/user/class/v1/deviceList";
        public static final String UPDATE_CLASS_DEVICE = "/user/class/v1/updateDevice";
        /**
         * Resolves to /user/class/v1/inClass, a full literal like the other class endpoints.
         */
        public static final String CHECK_CHILD_CLASS = "/user/class/v1/inClass";
        public static final String GET_STUDENT_TASK_PLAY_MODE = "/user/student/v1/getStudentTaskPlayMode";
        public static final String UPDATE_STUDENT_TASK_PLAY_MODE = "/user/student/v1/updateStudentTaskPlayMode";
        /**
         * Unlike the student literals around it, this one has no leading slash:
         * user/student/v1/getStudents.
         */
        public static final String GET_CHILDREN_LIST = "user/student/v1/getStudents";
        /**
         * Resolves to prepaid/v1/card, the relative form of RECHARGE_ENTRANCE without host or
         * trailing slash.
         */
        public static final String EXCHANGE = PREPAID + "card";
        /**
         * USER_ORG gives user/org/v1/res_accredit here and user/org/v1/accredit on the next line.
         */
        public static final String TEACHER_AUDIT_RES_2_STUDENT = USER_ORG + "res_accredit";
        public static final String TEACHER_AUDIT_RES_2_STUDENT1 = USER_ORG + "accredit";
        public static final String UPDATE_FOLLOW = USER_TEACHER + "follow/update";
        public static final String DELETE_JB_DIR = USER_ORG + "delete_classify";
        public static final String QUERY_DIR_TREE = USER_ORG + "query_classify_tree";
        public static final String QUERY_CHILDREN_DIR = USER_ORG + "query_classify";
        public static final String MOVE_JB_RES_DIR = USER_BASE + "org/v1/move_classify";
        /**
         * Saving a folder uses user/org/v1/save_classify.
         */
        public static final String CREATE_RES_DIR = USER_ORG + "save_classify";
        //审核接口
        public static final String TEACHER_PUSH_AUDIT = USER_AUDIT + "add";
        /**
         * Built on the slash-prefixed USER_AUDIT, so the value is /user/audit/v1/editInfo.
         */
        public static final String TEACHER_EDITINFO = USER_AUDIT + "editInfo";
        public static final String TEACHER_GTE_PERIOD = USER_AUDIT + "getPeriod";
        public static final String TEACHER_FOCUS_SETTING = USER_AUDIT + "focusSetting";
        public static final String TEACHER_IS_CONFIRM = USER_AUDIT + "isConfirm";
        public static final String DO_AUDIT = USER_AUDIT + "doAudit";
        /**
         * Resolves to /user/audit/v1/doAuditAll, next to the single-item /user/audit/v1/doAudit.
         */
        public static final String DO_AUDIT_ALL = USER_AUDIT + "doAuditAll";
        public static final String ISEXIST_AUDIT = USER_AUDIT + "isExist";
        public static final String FIND_ORG_AUDIT = USER_AUDIT + "find";
        public static final String OLD_USER_AUDIT = USER_AUDIT + "oldAudit";
        public static final String OLD_USER_ADD_DATA = USER_AUDIT + "oldAdd";
        //儿童版班级相关
        public static final String CLASS_MANAGE_LIST = "/user/class/v1/list";
        /**
         * Class endpoints have no prefix constant. Each repeats /user/class/v1/, so moving that
         * prefix means editing every literal.
         */
        public static final String CLASS_MANAGE_SEARCH = "/user/class/v1/search";
        public static final String CLASS_ADD_LIST = "/user/class/v1/add";
        public static final String SEARCH_CLASS_BY_CODE = "/user/class/v1/getByCode";
        public static final String JOIN_CLASS_BY_CODE = "/user/class/v1/join";
        public static final String GET_CLASS_INFO = "/user/class/v1/info";
        public static final String UPDATE_CHILDREN_INFO = "/user/student/v1/updateStudent";
        public static final String LISTEN_BOX_BINDING_STU =  "/user/student/v1/bindingDevice";
        /**
         * Resolves to /user/attention/v1/updateStuName.
         */
        public static final String RENAME_ATTENTION_STU = USER_ATTENTION + "updateStuName";
        public static final String GET_TEACHER_LIST = USER_ATTENTION + "getTeacherList";


        /**
         * 统计键点击购买消息上报
         */
        public static final String CLICK_BUY_DEVICE = USER_BASE_V2 + "home/content/report/buy";
        /**
         * Resolves to user/v3/home/new_arrival. CLICK_BUY_DEVICE above uses the v2 prefix.
         */
        public static final String TODAY_UPDATE = USER_BASE_V3 + "home/new_arrival";
    }

    /**
     * 设备-Device
     */
    public static final class Device {
        /**
         * Private to Device, so it is a different field from Tag.TAG_BASE, even though both have
         * the same name. Only SCAN_QR_UNBIND and RENAME are built from it. The other device paths
         * are literals.
         */
        private static final String TAG_BASE = "device/v1/";

        /**
         * Each task path picks its own version. Listing and adding use device/task/v3, editing and
         * deleting use device/task/v2, and the history list uses device/taskHistory/v2.
         */
        public static final String HISTORY_TASK_LIST = "device/taskHistory/v2/getTaskHistory";
        public static final String ONLINE_TASK_LIST = "device/task/v3/get";
        public static final String EDIT_ONLINE_TASK = "device/task/v2/editTask";
        public static final String ADD_ONLINE_TASK = "device/task/v3/addTask";
        public static final String DELETE_DEVICE_TASK = "device/task/v2/delTask";
        public static final String GET_COMMONLY_GROUP ="device/ttstext/v2/group";
        public static final String GET_COMMONLY = "device/ttstext/v2/group_record";
        public static final String ADD_COMMONLY = "device/ttstext/v2/add";
        /**
         * Deleting and updating stored text sit directly under device/v2, while grouping and
         * adding sit under device/ttstext/v2.
         */
        public static final String DEL_COMMONLY = "device/v2/deleteTtsText";
        public static final String UPDATE_COMMONLY = "device/v2/updateTtsText";
        public static final String IGNORE_TASK = "device/taskHistory/v2/ignore";
        public static final String GET_TASK_INFO = "device/task/v2/task_info";
        public static final String IS_TASK_INFO = "device/task/v3/isTaskInfo";
        public static final String DEVICE_LIST = "device/v3/device_list";
        /**
         * Resolves to device/v1/unbinding. The matching SCAN_QR_BIND is the literal
         * device/v2/binding.
         */
        public static final String SCAN_QR_UNBIND = TAG_BASE + "unbinding";
        /**
         * 扫码
         */
        public static final String SCAN_QR_INFO = "device/v2/scan";
        public static final String SCAN_QR_BIND = "device/v2/binding";
        /**
         * Running and reading a conducted task both use device/task/v1.
         */
        public static final String CONDUCT_TASK = "device/task/v1/conduct_task";
        public static final String GET_CONDUCT_TASK = "device/task/v1/get_conduct_task";


        //获取可添加的设备列表
        public static final String CAN_ADD_DEVICES = "device/v3/getAddDeviceList";
        //设备绑定账号
        public static final String ADD_DEIVCE_PERMISSION = "device/v3/authBinding";
        // 管理设备
        public static final String MANAGER_MANAGE_DEVICE = "device/v2/manage_devs";
        //获取设备状态
        public static final String GET_STATUS = "device/v2/device_status";
        //重命名设备
        public static final String RENAME = TAG_BASE + "rename";
        //修改设备绑定
        public static final String MODIFY_DEVICE = "device/v2/changeBinding";
        // 断点记录
        public static final String GET_BREAKS = "device/v2/get_breaks";
        //获取通知设备列表
        public static final String GET_ALL_DEVICE = "device/v3/getAll";

        /**
         * 魔盒绑定用户
         */
        public static final String LISTEN_BOX_UP = "device/v1/box/up";

        /**
         * 魔盒查询绑定用户
         */
        public static final String LISTEN_BOX_LIST = "device/v1/box/list";

        /**
         * 魔盒保存综合设置项
         */
        public static final String LISTEN_BOX_SAVE = "device/v1/box/save";

        /**
         * 魔盒删除设置项
         */
        public static final String LISTEN_BOX_DEL = "device/v1/box/delete";
        /**
         * A literal under device/v2, resolving to device/v2/getInfo.
         */
        public static final String DEVICE_DETAIL = "device/v2/getInfo";



    }

    /**
     * 标签
     */
    public static final class Tag {
        /**
         * Every tag path is built from this prefix. For example, USER_TAGS becomes
         * tag/v1/user_tags.
         */
        private static final String TAG_BASE = "tag/v1/";
        public static final String QUERY = TAG_BASE + "query";
        public static final String UPDATE = TAG_BASE + "update";
        public static final String USER_TAGS = TAG_BASE + "user_tags";
    }

    /**
     * 资源
     */
    public static final class Res {
        /**
         * Four version prefixes. GROUP_LIST becomes res/v1/group/list and COLLECT_GROUP_LIST
         * becomes res/v4/collect/group_list. The other collect paths stay on res/v1.
         */
        private static final String RES_BASE = "res/v1/";
        private static final String RES_BASE_V2 = "res/v2/";
        private static final String RES_BASE_V3 = "res/v3/";
        private static final String RES_BASE_V4 = "res/v4/";
        // 教案包分组展示资源
        public static final String GROUP_LIST = RES_BASE + "group/list";
        public static final String CULTURE = RES_BASE + "classify/subcolumn_list";
        public static final String SEARCH_HOT = RES_BASE + "search_hot";
        public static final String GET_TEXT = RES_BASE_V2 + "get_text";
        /**
         * Same value as CHANGE_JS_RES, res/v1/orgfile_modify. The two names reach one path.
         */
        public static final String MODIFY = RES_BASE + "orgfile_modify";
        public static final String SCHOOL_TYPE = RES_BASE + "classify/get/tree";
        public static final String SEARCH_TEACHER_HOME_INDEX = RES_BASE + "teacher/searchAll";
        public static final String TEACHER_RES = RES_BASE_V2 + "more/teacher_res";
        public static final String COLLECT_GROUP_SAVE = RES_BASE + "collect/group_save";
        public static final String COLLECT_GROUP_LIST = RES_BASE_V4 + "collect/group_list";
        public static final String COLLECT_GROUP_MODIFY = RES_BASE + "collect/group_modify";
        public static final String COLLECT_GROUP_DELETE = RES_BASE + "collect/group_delete";
        public static final String COLLECT_LIST = RES_BASE + "collect/list";
        public static final String COLLECT_SAVE = RES_BASE + "collect/save";
        public static final String COLLECT_DELETE = RES_BASE + "collect/delete";
        // 报游戏得分接口
        public static final String PLAY_MARK = RES_BASE_V2 + "play_mark";
        public static final String SEARCH_QUESTION_INFO = RES_BASE + "task/searchQuestionInfo";
        //活动排序
        public static final String STUDENT_ACTION_INFO_SORT = RES_BASE + "activity/sort";
        //活动点赞
        public static final String STUDENT_ACTION_INFO_LIKE = RES_BASE + "activity/like";
        //活动添加
        public static final String STUDENT_ACTION_ADD = RES_BASE + "activity/add";
        /**
         * Resolves to res/v1/task/stuFinish.
         */
        public static final String STUDY_FINISH_TASK = RES_BASE + "task/stuFinish";
        //活动详情
        public static final String STUDENT_ACTION_INFO = RES_BASE + "activity/info";
        public static final String STUDENT_SHOW_SEARCH = RES_BASE + "student/search";
        /**
         * A literal with a leading slash, /res/v1/student/add. STUDENT_SHOW_SEARCH above is built
         * from RES_BASE as res/v1/student/search.
         */
        public static final String UPLOAD_STUDENT_SHOW = "/res/v1/student/add";
        //活动编辑
        public static final String STUDENT_ACTION_UPDATE = RES_BASE + "activity/update";
        //学生活动评分
        public static final String STUDENT_ACTION_INFO_SCORE = RES_BASE + "activity/score";
        /**
         * Resolves to res/v1/get.
         */
        public static final String GET = RES_BASE + "get";
        public static final String SCHOOL_HOME = RES_BASE_V2 + "org_res_home";
        public static final String CLASSIFY_GET = RES_BASE + "classify/get";
        public static final String ORG_RES_SPACE = RES_BASE_V2 + "org_res_space";
        public static final String CHANNEL_QUERY = RES_BASE + "channel/query";
        public static final String SCHOOL_DETAIL = RES_BASE_V2 + "org_res_query";
        /**
         * Same value as CREATE_JB_RES further down, res/v1/orgfile_save.
         */
        public static final String ORG_FILE_SAVE = RES_BASE + "orgfile_save";
        public static final String SEARCH_GROUP_CONTENT_RES = RES_BASE + "teacher/searchRes";
        /**
         * Both task lookups share the suffix task/stuGetTask and differ only in version: res/v1
         * here, res/v2 for the family view.
         */
        public static final String SEARCH_TEACHER_TASK = RES_BASE + "task/stuGetTask";
        public static final String FAMILY_GET_CHILDREN_TASK = RES_BASE_V2 + "task/stuGetTask";
        //删除任务
        public static final String DELETE_TASK = RES_BASE + "task/delete";
        /**
         * The task create, update and status paths share res/v1/task. For example,
         * UPDATE_TASK_STATUS becomes res/v1/task/updateStatus.
         */
        public static final String CREATE_TASK = RES_BASE + "task/create";
        public static final String UPDATE_TASK = RES_BASE + "task/update";
        public static final String UPDATE_TASK_STATUS = RES_BASE + "task/updateStatus";
        public static final String GET_SHARE_TASK_DATA = RES_BASE + "task/share";
        public static final String GET_TASK_RATE = RES_BASE + "task/stuGetRate";
        public static final String SEARCH_FIRST_THREE = RES_BASE + "teacher/searchThree";
        /**
         * The teacher resource paths share res/v1/teacher. For example, DELETE_NEW_TEACHER_RES
         * becomes res/v1/teacher/delRes.
         */
        public static final String NEW_TEACHER_SAVE_RES = RES_BASE + "teacher/saveRes";
        public static final String UPDATE_NEW_TEACHER_RES = RES_BASE + "teacher/updateRes";
        public static final String DELETE_NEW_TEACHER_RES = RES_BASE + "teacher/delRes";
        public static final String REMOVE_MY_RES_TO_TEACHER = RES_BASE + "teacher/removeTeacher";
        public static final String UP_LOAD_ORG_RES = RES_BASE + "teacher/uploadOrgRes";
        public static final String UP_LOAD_USER_RES = RES_BASE + "teacher/uploadUserRes";
        public static final String DELETE_JB_RES = RES_BASE + "delete_school_res";
        public static final String CHANGE_JS_RES = RES_BASE + "orgfile_modify";
        public static final String QUERY_BOOK_LIST = RES_BASE + "book/res/query";
        public static final String SEARCH_TASK_LIST = RES_BASE + "task/search";
        /**
         * Same suffix as SEARCH_TASK_LIST under RES_BASE_V2, giving res/v2/task/search.
         */
        public static final String SEARCH_TASK_LIST_V2 = RES_BASE_V2 + "task/search";
        public static final String HIS_TEXT_REQUIREMENTS = RES_BASE + "task/getDemand";
        public static final String GET_QUESTION_LIST_DATA = RES_BASE + "task/getQuestionBank";
        public static final String GET_TASK_RES_INFO = RES_BASE + "task/getResInfo";
        //获取学习提醒
        public static final String STU_GET_STUDY_PROMPT = RES_BASE + "task/getPrompt";
        //已读提醒
        public static final String STU_HAVE_READE_NEW_PROMPT = RES_BASE + "task/delPrompt";
        public static final String TOPIC_QUERY = RES_BASE + "topic/query";
        public static final String CHANNEL_GET = RES_BASE + "channel/get";
        public static final String CHANNEL_HOT_C = RES_BASE + "channel/selectHotC";
        /**
         * Resolves to res/v2/channel/query, the v2 partner of CHANNEL_QUERY.
         */
        public static final String CHANNEL_QUERY_V2 = RES_BASE_V2 + "channel/query";
        public static final String QUERY = RES_BASE + "query";
        public static final String SEARCH_TASK_INFO = RES_BASE + "task/searchInfo";
        /**
         * Resolves to res/v2/query, the v2 partner of QUERY.
         */
        public static final String QUERY_V2 = RES_BASE_V2 + "query";
        public static final String RECOMMEND_LIST = RES_BASE + "recommend/list";
        public static final String TOPIC_QUERY_FILTER = RES_BASE + "topic/filter_query";
        public static final String TEACHER_SEARCH_CONTENT = RES_BASE + "teacher/searchContent";
        public static final String TEACHER_UPDATE_CONTENT = RES_BASE + "teacher/updateContent";
        public static final String TEACHER_DELETE_CONTENT = RES_BASE + "teacher/delContent";
        public static final String TEACHER_CREATE_CONTENT = RES_BASE + "teacher/createContent";
        public static final String COLLECT_MOVE = "res/v1/collect/move";
        /**
         * Same value as BUTTON_RES_SEARCH, res/v1/btn/search. Editing one does not change the
         * other.
         */
        public static final String BTN_QUERY = RES_BASE + "btn/search";
        public static final String WRONG_QUESTION_BOOK_INFO = RES_BASE + "wrong_question/getBookInfo";
        public static final String WRONG_QUESTION_BY_CLASS_HOUR = RES_BASE + "wrong_question/getWrongByClassHour";
        public static final String BUTTON_RES_SEARCH = RES_BASE + "btn/search";
        public static final String ORG_FILE_QUERY = RES_BASE + "orgfile_query";
        /**
         * These literals spell out the res/v1 prefix rather than using RES_BASE, so they do not
         * follow edits to it.
         */
        public static final String DAILY_LIST = "res/v1/daily_list";
        public static final String WRONG_HOME_PAGE = "res/v1/wrong_question/getWrongHomePage";
        public static final String WRONG_QUESTION_WRONG_PRINT = "res/v1/wrong_question/wrongPrint";
        public static final String CONTROL_BUTTON_RES_SETTING = RES_BASE + "btn/add";
        /**
         * The courseware paths share res/v1/courseware. For example,
         * TEACHING_SESSION_TIME_SEARCH_BY_DATE becomes res/v1/courseware/searchBydate.
         */
        public static final String TEACHING_SESSION_RES_SETTING = RES_BASE + "courseware/add";
        public static final String TEACHING_SESSION_RES_SETTING_UPDATE = RES_BASE + "courseware/update";
        public static final String TEACHING_SESSION_RES_SETTING_DELETE = RES_BASE + "courseware/delete";
        public static final String TEACHING_SESSION_TIME_SEARCH = RES_BASE + "courseware/search";
        public static final String TEACHING_SESSION_TIME_SEARCH_BY_DATE = RES_BASE + "courseware/searchBydate";
        public static final String STUDENT_ACTIVITY_AUDIO_PLAY_COMPLETED = RES_BASE + "student/update/play/num";
        public static final String STUDENT_ACTION_GET_DEMAND = RES_BASE + "activity/getDemand";
        /**
         * Lies outside every res prefix, with its own leading slash: /tmp/v1/res.
         */
        public static final String GET_TEMP_RES = "/tmp/v1/res";
        public static final String SEARCH_DAY_TASK = RES_BASE + "task/searchDay";
        public static final String SEARCH_TIME_TASK = RES_BASE + "task/searchMonth";
        public static final String STUDENT_ACTION_SEARCH = RES_BASE + "activity/search";
        public static final String STUDENT_ACTION_DELETE = RES_BASE + "activity/delete";
        public static final String GET_LONG_TASK_ALL_RES = RES_BASE + "task/stuGetRes";
        /**
         * Adding to and removing from the home top list both live under res/v1/classify.
         */
        public static final String ADD_HOME = "res/v1/classify/classify_top_home";
        public static final String CANCEL_ADD_HOME = "res/v1/classify/delete_top_home";
        public static final String QUERY_TEACHER_UPLOAD = "res/v1/classify/query_teacher_upload";
        public static final String QUERY_CHANNEL = "res/v1/book/get";
        public static final String QUERY_SECURITY_CODE = "res/v1/book/scan";
        public static final String CREATE_JB_RES = "res/v1/orgfile_save";
        /**
         * A literal under res/v2.
         */
        public static final String FAMILY_RES = "res/v2/org_group_query";
        /**
         * Same value as SCHOOL_DETAIL, res/v2/org_res_query.
         */
        public static final String QUERY_RES_IN_DIR = "res/v2/org_res_query";

    }

    /**
     * 问卷
     */
    public static final class QuestionnaireUrl {
        /**
         * Public, unlike the prefixes in User, and holds the same text as User.USER_BASE. For
         * example, SEARCH_QUESTIONNAIRE becomes user/v1/questionnaire/search.
         */
        public static final String TAG_BASE = "user/v1/";
        public static final String SEARCH_QUESTIONNAIRE = TAG_BASE + "questionnaire/search";
        public static final String CREATE_QUESTIONNAIRE = TAG_BASE + "questionnaire/add";
        public static final String EDIT_QUESTIONNAIRE = TAG_BASE + "questionnaire/update";
        public static final String DELETE_QUESTIONNAIRE = TAG_BASE + "questionnaire/delete";
    }

    /**
     * 题库
     */
    public static final class QuestionBank {
        /**
         * No shared prefix here. Each path is a literal, and some start with a slash while others
         * do not. For example, /product/question/judge sits next to product/question/get.
         */
        public static final String JUDE_PRODUCT_QUESTION = "/product/question/judge";
        public static final String SEARCH_QUESTION_PRODUCT = "product/question/get";
        /**
         * The classHour paths use the rms segment: /rms/classHour/getQuestion here, while
         * PUT_ANSWER_TO_CLASS_HOUR has no leading slash.
         */
        public static final String SEARCHER_QUESTION_BY_CLASS_HOUR_ID_AND_TYPE = "/rms/classHour/getQuestion";
        public static final String SEARCHER_PRODUCT_BY_ID = "/rms/classHour/get";
        //小题的答案
        public static final String PUT_ANSWER_TO_CLASS_HOUR = "rms/classHour/putAnswer";
        //查询答案状态
        public static final String GET_CLASS_HOUR_STATUS = "/rms/classHour/getStatus";
        /**
         * Lives under the user publish path, /user/v1/publish/question/text, not under product or
         * rms.
         */
        public static final String TXT_TO_AUDIO = "/user/v1/publish/question/text";
    }

    /**
     * 白板
     */
    public static final class Record {
        /**
         * Public prefix. For example, TOPIC_SAVE becomes record/v1/save and TOPIC_DELETE becomes
         * record/v1/delete.
         */
        public static final String RECORD_BASE = "record/v1/";

        public static final String TOPIC_LIST = RECORD_BASE + "list";
        public static final String TOPIC_QUERY = RECORD_BASE + "query";
        /**
         * Adding to and removing from the school give record/v1/add_school_res and
         * record/v1/remove_add_schoolres.
         */
        public static final String ADD_TO_SCHOOL = RECORD_BASE + "add_school_res";
        public static final String REMOVE_FROM_SCHOOL = RECORD_BASE + "remove_add_schoolres";
        public static final String TOPIC_SAVE = RECORD_BASE + "save";
        public static final String TOPIC_MODIFY = RECORD_BASE + "modify";
        public static final String TOPIC_DELETE = RECORD_BASE + "delete";

    }

    /**
     * 分享
     */
    public static final class Share {
        /**
         * Private prefix. For example, GET_DAILY_URL becomes share/v1/get_dailyurl.
         */
        private static final String SHARE_BASE = "share/v1/";

        public static final String SHARE_APP = SHARE_BASE + "share_app";
        public static final String SHARE_TEACHER = SHARE_BASE + "share_teacher";
        public static final String GET_DAILY_URL = SHARE_BASE + "get_dailyurl";
        public static final String GET_URL = SHARE_BASE + "get_url";

    }

    /**
     * 日志
     */
    public static final class Log {
        /**
         * Two version prefixes. DEVICE_PLAY_LOG_LIST becomes log/v1/device_play_log_list, and the
         * V2 field is log/v2/device_play_log_list.
         */
        private static final String LOG_BASE = "log/v1/";
        private static final String LOG_BASE_V2 = "log/v2/";
        public static final String USER_PLAY_LOG_LIST = LOG_BASE + "user_play_log_list";
        public static final String DEVICE_PLAY_LOG_LIST = LOG_BASE + "device_play_log_list";
        public static final String DEVICE_PLAY_LOG_LIST_V2 = LOG_BASE_V2 + "device_play_log_list";
        /**
         * Resolves to log/v1/behavior_log_write.
         */
        public static final String BEHAVIOR_LOG_WRITE = LOG_BASE + "behavior_log_write";
        public static final String PUSH_PLAY_POS = LOG_BASE + "play_schedule_write ";
    }

    /**
     * 我的分销
     */
    public static final class Distributor {
        /**
         * Public prefix. For example, PRODUCT_LIST becomes distributor/v1/product/list.
         */
        public static final String DISTRIBUTOR_BASE = "distributor/v1/";
        /**
         * Binding sits under the product segment, distributor/v1/product/binding, while unbinding
         * is directly under the prefix, distributor/v1/unbinding.
         */
        public static final String BINDING_QR_CODE = DISTRIBUTOR_BASE + "product/binding";
        public static final String UNBINDING_QR_CODE = DISTRIBUTOR_BASE + "unbinding";
        public static final String SCAN_CODE_QR = DISTRIBUTOR_BASE + "scan";
        public static final String PRODUCT_LIST = DISTRIBUTOR_BASE + "product/list";
        public static final String DETAILS = DISTRIBUTOR_BASE + "product/details";
        public static final String BECOME_OFFLINE = DISTRIBUTOR_BASE + "add";
        /**
         * Resolves to distributor/v1/identity. CHECK_USER_IS_SALE below is
         * distributor/v1/veryPhone.
         */
        public static final String IDENTIFICATION = DISTRIBUTOR_BASE + "identity";
        public static final String CHECK_USER_IS_SALE = DISTRIBUTOR_BASE + "veryPhone";

    }

    /**
     * 账单
     */
    public static final class Bill {
        /**
         * Private prefix. For example, VIP becomes bill/v1/vip/getUserVip.
         */
        private static final String BILL_BASE = "bill/v1/";
        // 账期
        public static final String VIP = BILL_BASE + "vip/getUserVip";
        /**
         * Resolves to bill/v1/vip/query.
         */
        public static final String VIP_LIST = BILL_BASE + "vip/query";
        //账期流量包
        public static final String GET_FLOW_RECORD = BILL_BASE + "network_plan_record/query";
        //获取用户可用的流量包
        public static final String GET_FLOW_PACK = BILL_BASE + "network_plan/query";
        // 学贝流水
        public static final String QUERY = BILL_BASE + "card/query";
        // 学贝余额
        public static final String BALANCE = BILL_BASE + "balance";
        // 借阅
        public static final String BORROWING = BILL_BASE + "borrow/get";
        /**
         * The borrow paths share bill/v1/borrow. For example, BORROW_RETURN becomes
         * bill/v1/borrow/restore.
         */
        public static final String BORROW_ADD = BILL_BASE + "borrow/add";
        public static final String BORROW_HISTORY = BILL_BASE + "borrow/getHistory";
        public static final String BORROW_RETURN = BILL_BASE + "borrow/restore";
        // 订单
        public static final String ORDER_ACTIVITY = BILL_BASE + "order_activity";
        /**
         * Order paths use an underscore form directly under the prefix. For example, ORDER_SUBMIT
         * becomes bill/v1/order_submit.
         */
        public static final String ORDER_BUY = BILL_BASE + "order_buy";
        public static final String ORDER_RECORD = BILL_BASE + "order_record";
        public static final String ORDER_SUBMIT = BILL_BASE + "order_submit";
        /**
         * Resolves to bill/v1/pay_record.
         */
        public static final String PAY_RECORD = BILL_BASE + "pay_record";
    }
}
