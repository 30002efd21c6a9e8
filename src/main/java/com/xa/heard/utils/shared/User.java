/*
 * Gathers the user's values behind static getters and setters, each pair passing one fixed string
 * key to SP, with getters supplying a fallback such as "", 0, false, -1 or "school". Some methods
 * derive an answer instead of reading a key: currentOrg, expired and isAdmin fetch the user record
 * through UserDBUtils by uid() and match its org list against orgId(), while the industry tests
 * compare industry() to fixed strings. clearAll removes a chosen subset of keys and leaves the
 * others in place.
 */
package com.xa.heard.utils.shared;

import android.text.TextUtils;

import com.xa.heard.AApplication;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.util.SP;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class User {

    private static final String PLAY_NET_SETTING = "playNetSetting";

    private static final String USER_ICON = "userIcon";
    private static final String USER_NAME = "userName";
    private static final String USER_PHONE = "userPhone";
    /**
     * Holds a string, not a boolean: isGuest() compares it to "yes", and both clearGuest and
     * clearAll remove it.
     */
    public static final String IS_GUEST = "guest";
    public static final String NEW_USER = "new_user";
    public static final String IS_NEW = "is_new";

    private static final String AREA_NAME = "areaName";
    private static final String AREA_ID = "areaId";
    private static final String USER_ID = "uid";
    private static final String AREA_VER = "areaVer";
    private static final String PHONE_UUID = "phone_uuid";
    private static final String ORG_ID = "orgId";
    private static final String ADD_AUTH_SELF = "add_auth_self";
    private static final String FAMILY_ADMIN_ID = "family_admin_id";
    public static final String FAMILY_ADMIN_NAME = "family_admin_name";
    public static final String FAMILY_ADMIN_VIP = "family_admin_vip";
    private static final String USER_PW = "userPW";
    private static final String HISTORY_SEARCH = "history_search";
    private static final String DUE_TIME = "due_time";
    private static final String IS_TEST_USER = "isTestUser";
    private static final String BIND_WX = "bind_wx";
    private static final String IS_VIP = "is_vip";
    private static final String IS_PROMOTER = "is_promoter";
    private static final String LAST_CITY_TIME = "last_city_time";
    private static final String WX_PASSWORD = "wx_password";
    private static final String LAST_RECOMMEND_ID = "last_recommend_id";
    private static final String OPEN_ID = "open_id";
    private static final String SEX = "sex";
    private static final String ADMIN_FLAG = "admin_flag";

    private static final String LOCAL_ONTIME_MODE = "local_on_time_mode";
    private static final String LOCAL_ONTIME_MINUTE = "local_on_time_minute";
    private static final String LOGIN_TYPE = "login_type";
    /**
     * The key string is distinct from MqttShared's last-chosen key, so the two last-device values
     * never overwrite each other.
     */
    private static final String LAST_SELECT_DEVICE = "last_select_audio";


    private static final String TING_BI = "tingbi";
    private static final String SHOW_TOPIC = "showTopic";

    private static final String USER_TAGS = "userTags";
    private static final String TEMPLATE = "template";
    private static final String TEMPLATE_SIZE = "templateSize";
    private static final String INDUSTRY = "industry";
    private static final String HOST = "host";
    public static final String NEW_VIP = "newVip";

    private static final String TO_NEW_MESSAGE_PUSH = "toNewMessagePush";
    public static final String POP_IDS = "pop_ids";

    public static void editShowTopic(boolean b) {
        SP.putBooleanWait(SHOW_TOPIC, b);
    }

    /**
     * Reads false until editShowTopic stores a value.
     */
    public static boolean showTopic() {
        return SP.getBoolean(SHOW_TOPIC, false);
    }

    public static void editPhoneUuid(String s) {
        SP.putString(PHONE_UUID, s);
    }

    public static String phoneUuid() {
        return SP.getString(PHONE_UUID, "");
    }

    public static void editAreaVer(String s) {
        SP.putString(AREA_VER, s);
    }

    public static String areaVer() {
        return SP.getString(AREA_VER, "");
    }

    public static void editNewUser(Boolean newUser) {
        SP.putBoolean(NEW_USER,newUser);
    }

    /**
     * NEW_USER and IS_NEW are two separate keys, each read with false as default; setting one does
     * not change the other.
     */
    public static Boolean areaNewUser() {
        return SP.getBoolean(NEW_USER,false);
    }

    public static void editIsNew(Boolean isNew){
        SP.putBoolean(IS_NEW,isNew);
    }

    public static Boolean areaIsNew() {
        return SP.getBoolean(IS_NEW,false);
    }

    public static void editHead(String s) {
        SP.putString(USER_ICON, s);
    }

    public static String head() {
        return SP.getString(USER_ICON, "");
    }

    public static String name() {
        return SP.getString(USER_NAME, "");
    }

    public static void editName(String s) {
        SP.putString(USER_NAME, s);
    }

    public static String phone() {
        return SP.getString(USER_PHONE, "");
    }

    public static void editPhone(String s) {
        SP.putStringWait(USER_PHONE, s);
    }

    public static String areaName() {
        return SP.getString(AREA_NAME, "");
    }

    public static void editAreaName(String s) {
        SP.putString(AREA_NAME, s);
    }

    public static String areaId() {
        return SP.getString(AREA_ID, "");
    }

    public static void editAreaId(String s) {
        SP.putString(AREA_ID, s);
    }

    public static void editPlayNet(int play_net) {
        SP.putInt(PLAY_NET_SETTING, play_net);
    }

    public static int playNet() {
        return SP.getInt(PLAY_NET_SETTING, 0);
    }

    public static String sex() {
        return SP.getString(SEX, "");
    }

    public static void editSex(String sex) {
        SP.putString(SEX, sex);
    }

    public static Long uid() {
        try {
            // Reads the id as a long; if the key holds a string instead, getLong throws
            // ClassCastException and the string is parsed, so "123" yields 123. A non-numeric
            // string makes Long.parseLong throw NumberFormatException, which this method does not
            // catch.
            return SP.getLong(USER_ID, 0L);
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            String s = SP.getString(USER_ID, "0");
            return Long.parseLong(s);
        }
    }

    public static Long familyAdminId() {
        // Same long-then-string fallback as uid(), with "0" as the string default.
        try {
            return SP.getLong(FAMILY_ADMIN_ID, 0L);
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            String s = SP.getString(FAMILY_ADMIN_ID, "0");
            return Long.parseLong(s);
        }
    }

    /**
     * @return ID  COLLECT_AUDIO = uid() - 110
     */
    public static Long myCollectId() {
        try {
            // Offsets the user id by 110: uid 5000 gives 4890, and the 0 default of uid() gives
            // -110.
            return uid() - 110L;
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            return 0L;
        }
    }

    /**
     * @param id 最新推荐id
     */
    public static void editlastRecommedId(Long id) {
        SP.putLongWait(LAST_RECOMMEND_ID, id);
    }

    /**
     * @return 最新推荐id
     */
    public static Long lastRecommedId() {
        // Unlike uid(), a non-long value here is not parsed as text; the catch returns 0.
        try {
            return SP.getLong(LAST_RECOMMEND_ID, 0L);
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            return 0L;
        }
    }

    public static void editUid(Long id) {
        // Written with putLongWait, while editFamilyAdminId below uses putLong.
        SP.putLongWait(USER_ID, id);
    }

    public static void editAuthSelf(boolean authSelf) {
        SP.putBoolean(ADD_AUTH_SELF, authSelf);
    }

    public static boolean authSelf() {
        return SP.getBoolean(ADD_AUTH_SELF, false);
    }

    public static void editFamilyAdminId(Long id) {
        SP.putLong(FAMILY_ADMIN_ID, id);
    }

    public static void clearUid() {
        SP.remove(USER_ID);
    }

    public static Long orgId() {
        // Same long-then-string fallback as uid(); currentOrg calls this once for every org it
        // compares.
        try {
            return SP.getLong(ORG_ID, 0L);
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            String s = SP.getString(ORG_ID, "0");
            return Long.parseLong(s);
        }
    }

    public static OrgsBean currentOrg() {
        // Walks the orgs of the user record found by uid() and returns the first whose getOrgId()
        // equals orgId(); Long.equals compares values, so two separate Long objects holding 7
        // match. Returns null when the list is empty or nothing matches.
        List<OrgsBean> orgsList = getOrgs();

        for (OrgsBean orgBean : orgsList) {
            if (orgBean.getOrgId().equals(orgId())) {
                return orgBean;
            }
        }

        return null;
    }

    public static void editOrgId(Long id) {
        SP.putLongWait(ORG_ID, id);
    }

    public static void clearOrgId() {
        SP.remove(ORG_ID);
    }

    public static void clearAdminFlag() {
        SP.remove(ADMIN_FLAG);
    }

    public static void clearPromoter() {
        SP.remove(IS_PROMOTER);
    }

    public static boolean expired() {
        OrgsBean orgsBean = currentOrg();

        // No current org, whether from no record, no orgs or no match, counts as not expired.
        if (orgsBean == null) {
            return false;
        }

        // Only an expired value of exactly 1 counts; 0, 2 or any other value gives false.
        return orgsBean.getExpired() == 1;
    }

    public static String password() {
        return SP.getString(USER_PW, "");
    }

    public static void editPassword(String s) {
        SP.putStringWait(USER_PW, s);
    }

    public static void clearPassword() {
        SP.remove(USER_PW);
    }

    public static String historySearch() {
        return SP.getString(HISTORY_SEARCH, "");
    }

    public static void editHistorySearch(String s) {
        SP.putString(HISTORY_SEARCH, s);
    }

    public static void editVipDueTime(String s) {
        SP.putString(DUE_TIME, s);
    }

    public static String vipDueTime() {
        return SP.getString(DUE_TIME, "");
    }

    public static void editTestUser(String s) {
        // Only the exact, case-sensitive string "yes" stores true; "YES", "no" or null all store
        // false, since "yes".equals(null) is false.
        SP.putBooleanWait(IS_TEST_USER, "yes".equals(s));
    }

    public static boolean isTestUser() {
        return SP.getBoolean(IS_TEST_USER, false);
    }

    public static boolean bindWX() {
        return SP.getBoolean(BIND_WX, false);
    }

    public static void editBindWX(boolean b) {
        SP.putBooleanWait(BIND_WX, b);
    }

    public static boolean vip() {
        return SP.getBoolean(IS_VIP, false);
    }

    /**
     * 家庭
     */
    public static boolean isFamily() {
        // True only when industry() equals this literal exactly; because industry() defaults to
        // "school", an unset industry never counts as family.
        return "famliy".equals(industry());
    }

    /**
     * 学校
     */
    public static boolean isSchool() {
        // industry() falls back to "school", so this is also true when no industry is stored or
        // after removeIndustry().
        return "school".equals(industry());
    }

    /**
     * 教师: a user of a school org, whom the sign-in sends to the teacher confirmation.
     */
    public static boolean isTeacher() {
        // Has no check of its own, so it follows every change to isSchool() and to the industry
        // default.
        return isSchool();
    }

    public static void editToNewMessagePush(boolean b) {
        SP.putBoolean(TO_NEW_MESSAGE_PUSH, b);
    }

    public static boolean toNewMessagePush() {
        return SP.getBoolean(TO_NEW_MESSAGE_PUSH, false);
    }


    public static void editFamilyAdminInfo(Long id, String name, boolean vip) {
        // Writes the three family-admin keys in turn; clearAll later removes the id and vip keys
        // but not the name.
        editFamilyAdminId(id);
        editFamilyAdminName(name);
        editFamilyAdminVip(vip);
    }

    public static void editVip(boolean b) {
        SP.putBooleanWait(IS_VIP, b);
    }

    public static void editPromoter(boolean b) {
        SP.putBooleanWait(IS_PROMOTER, b);
    }

    public static void editLastCityTime(String s) {
        SP.putString(LAST_CITY_TIME, s);
    }

    public static boolean isPromoter() {
        return SP.getBoolean(IS_PROMOTER, false);
    }

    public static String lastCityTime() {
        // The default is the string "0", not "", so callers parsing it as a number get 0 when
        // nothing is stored.
        return SP.getString(LAST_CITY_TIME, "0");
    }

    public static void editWxPass(String s) {
        SP.putStringWait(WX_PASSWORD, s);
    }

    public static String wxPass() {
        return SP.getString(WX_PASSWORD, "");
    }

    public static void clearWxPass() {
        SP.remove(WX_PASSWORD);
    }

    public static void clearGuest() {
        SP.remove(IS_GUEST);
    }

    public static void editOpenId(String s) {
        SP.putStringWait(OPEN_ID, s);
    }

    public static String openId() {
        return SP.getString(OPEN_ID, "");
    }

    public static void clearWxOpenId() {
        SP.remove(OPEN_ID);
    }

    public static boolean isAdmin() {
        // Reads the flag from the current org record, not from the ADMIN_FLAG key that adminFlag()
        // returns, so the two can differ.
        OrgsBean orgsBean = currentOrg();

        if (orgsBean == null) {
            return false;
        }

        // Only an admin flag of exactly 1 counts as admin.
        return orgsBean.getAdminFlag() == 1;
    }

    public static boolean isSelf(Long id) {
        // Long.equals is value-based and type-strict: an equal Long gives true, and a null id
        // throws NullPointerException before uid() is compared.
        return id.equals(User.uid());
    }

    public static int adminFlag() {
        return SP.getInt(ADMIN_FLAG, 0);
    }

    public static void editAdminFlag(int flag) {
        SP.putInt(ADMIN_FLAG, flag);
    }

    private static PortraitBean getUserInfo() {
        // Builds a new UserDBUtils with the application context on each call and looks the record
        // up by uid(), so every call repeats the database lookup.
        UserDBUtils userDBUtils = new UserDBUtils(AApplication.getContext());

        return userDBUtils.getById(User.uid());
    }

    public static boolean hasOrg() {
        PortraitBean bean = getUserInfo();

        // Short-circuits so a missing record or a null org list both give false before size() is
        // reached.
        return bean != null && (bean.getOrglist() != null) && bean.getOrglist().size() > 0;
    }

    public static int numOfOrgs() {
        if (!hasOrg()) {
            return 0;
        }

        // Fetches the record a second time after hasOrg() already fetched it once.
        PortraitBean bean = getUserInfo();
        return bean.getOrglist().size();
    }

    public static List<OrgsBean> getOrgs() {
        List<OrgsBean> rtv;

        // Together with hasOrg and numOfOrgs this makes up to three record lookups per call; an
        // empty list, never null, comes back when there are no orgs.
        if (numOfOrgs() < 1) {
            rtv = new ArrayList<>();
        } else {
            PortraitBean bean = getUserInfo();
            // The ArrayList constructor copies the elements into a new list, so callers may add or
            // remove items without touching the record's own list.
            rtv = new ArrayList<>(bean.getOrglist());
        }

        return rtv;
    }

    public static int localOnTimeMode() {
        return SP.getInt(LOCAL_ONTIME_MODE, 0);
    }

    public static void editLocalOnTimeModeAndMinute(int mode, int min) {
        // Mode and minute are written as a pair but read back separately, each with 0 as default.
        SP.putInt(LOCAL_ONTIME_MODE, mode);
        SP.putInt(LOCAL_ONTIME_MINUTE, min);
    }

    public static int localOnTimeMinute() {
        return SP.getInt(LOCAL_ONTIME_MINUTE, 0);
    }

    public static int loginType() {
        return SP.getInt(LOGIN_TYPE, 0);
    }

    public static void editLogin(int t) {
        SP.putInt(LOGIN_TYPE, t);
    }

    public static void editLastSelectedDevice(Long id) {
        SP.putLong(LAST_SELECT_DEVICE, id);
    }

    public static Long lastSelectDevice() {
        // Reads 0 until a device id is stored.
        return SP.getLong(LAST_SELECT_DEVICE, 0L);
    }

    public static Set<String> userTags() {
        return SP.getStringSet(USER_TAGS);
    }

    public static void editUserTags(Set<String> tags) {
        SP.putStringSetWait(USER_TAGS, tags);
    }

    public static void editIndustry(String s) {
        SP.putStringWait(INDUSTRY, s);
    }

    public static void removeIndustry() {
        SP.remove(INDUSTRY);
    }

    public static String industry() {
        // Defaults to "school", which makes isSchool() and isTeacher() true when nothing is
        // stored.
        return SP.getString(INDUSTRY, "school");
    }

    public static boolean isParty() {
        // Exact, case-sensitive match against industry(), as with isSampling below.
        return "party".equals(industry());
    }

    public static boolean isSampling() {
        return "dev_test".equals(industry());
    }

    public static void editFamilyAdminName(String name) {
        SP.putString(FAMILY_ADMIN_NAME, name);
    }

    public static String familyAdminName() {
        return SP.getString(FAMILY_ADMIN_NAME, "");
    }

    public static void editFamilyAdminVip(boolean isVip) {
        SP.putBoolean(FAMILY_ADMIN_VIP, isVip);
    }

    public static boolean familyAdminVip() {
        return SP.getBoolean(FAMILY_ADMIN_VIP, false);
    }

    public static String template() {
        return SP.getString(TEMPLATE, "");
    }

    public static void editTemplate(String template) {
        SP.putStringWait(TEMPLATE, template);
    }

    public static void editTemplateSize(int size) {
        SP.putIntWait(TEMPLATE_SIZE, size);
    }

    public static int templateSize() {
        return SP.getInt(TEMPLATE_SIZE, 0);
    }

    public static String host() {
        // Passes a built-in base URL as the default.
        return SP.getString(HOST, "https://api.service.example/");
    }

    public static void editHost(String host) {
        // Stores the host before calling HttpUtil.init, so anything init reads from host() already
        // sees the new value; swapping the two lines would lose that.
        SP.putStringWait(HOST, host);
        HttpUtil.init();
    }

    public static void editNewVip(boolean newVip){
        SP.putBooleanWait(NEW_VIP,newVip);
    }

    public static void editShowBindWxTip(boolean showTip) {
        SP.putBoolean(BIND_WX_TIP,showTip);
    }

    /**
     * Declared after editShowBindWxTip uses it, which Java allows for static fields read inside
     * method bodies; unlike most flags here the read default is true.
     */
    public static final String BIND_WX_TIP = "bind_wx_tip";

    public static boolean showBindWxTip() {
        return SP.getBoolean(BIND_WX_TIP,true);
    }

    public static boolean newVip() {
        return SP.getBoolean(NEW_VIP,false);
    }

    public static void editPopIds(String ids){
        // Adds the id to the set popIds() returns and stores that set back under POP_IDS; a null
        // set is passed on as it is.
        Set<String> ss = popIds();

        if(ss != null)
            ss.add(ids);

        SP.putStringSet(POP_IDS,ss);
    }

    public static Set<String> popIds(){
        return SP.getStringSet(POP_IDS);
    }


    /**
     * Removes only the listed keys. Among those kept are PHONE_UUID, USER_PHONE, AREA_NAME,
     * AREA_VER, SEX, INDUSTRY, HOST, ADMIN_FLAG, IS_PROMOTER, FAMILY_ADMIN_NAME, LOGIN_TYPE,
     * PLAY_NET_SETTING, USER_TAGS and POP_IDS, so a later user of the same install still sees
     * those values unless another clear method runs.
     */
    public static void clearAll() {
        SP.remove(USER_ID);
        SP.remove(TING_BI);
        SP.remove(USER_ICON);
        SP.remove(USER_NAME);
        SP.remove(ORG_ID);
        SP.remove(USER_PW);
        SP.remove(HISTORY_SEARCH);
        SP.remove(DUE_TIME);
        SP.remove(IS_TEST_USER);
        SP.remove(BIND_WX);
        SP.remove(IS_VIP);
        SP.remove(AREA_ID);
        SP.remove(LAST_CITY_TIME);
        SP.remove(WX_PASSWORD);
        SP.remove(OPEN_ID);
        SP.remove(TEMPLATE);
        SP.remove(TEMPLATE_SIZE);
        SP.remove(FAMILY_ADMIN_ID);
        SP.remove(FAMILY_ADMIN_VIP);
        SP.remove(IS_GUEST);
        SP.remove(STUDENT_CLASS);
        SP.remove(STUDENT_GRADE);
        // CLASS_NAME, SUBJECT_NAME, USER_IDENTIFICATION, DEVICE_IDS and SUBJECT_ID are declared
        // further down; static constants may be used here before their declaration.
        SP.remove(CLASS_NAME);
        SP.remove(SUBJECT_NAME);
        SP.remove(USER_IDENTIFICATION);
        SP.remove(DEVICE_IDS);
        SP.remove(SUBJECT_ID);
    }

    public static void editUserDeviceIds(String deviceIds) {
        SP.putString(DEVICE_IDS,deviceIds);
    }

    public static String getUserDeviceIds() {
        return SP.getString(DEVICE_IDS,"");
    }

    private static final String DEVICE_IDS = "device_ids";

    public static void editUserSubjectId(String subjectId) {
        SP.putString(SUBJECT_ID,subjectId);
    }

    public static String getUserSubjectId() {
        return SP.getString(SUBJECT_ID,"");
    }

    private static final String SUBJECT_ID = "subject_id";

    public static void editUserIdentification(int identification) {
        SP.putInt(USER_IDENTIFICATION,identification);
    }

    public static int getUserIdentification(){
        // Defaults to -1 so that 0 remains available as a stored value distinct from nothing
        // stored.
        return SP.getInt(USER_IDENTIFICATION,-1);
    }

    private static final String USER_IDENTIFICATION = "user_identification";

    public static void editStudentClass(String studentClass) {
        SP.putString(STUDENT_CLASS,studentClass);
    }

    public static String restStudentClass() {
        return SP.getString(STUDENT_CLASS,"");
    }

    /**
     * Public, and the same string as StudentAddAudit's class key, so editStudentClass in either
     * class writes the same key.
     */
    public static final String STUDENT_CLASS = "student_class";

    public static void editStudentGrade(String studentGrade) {
        SP.putString(STUDENT_GRADE,studentGrade);
    }

    public static String restStudentGrade() {
        return SP.getString(STUDENT_GRADE,"");
    }

    /**
     * Same key string as StudentAddAudit's grade key.
     */
    private static final String STUDENT_GRADE = "student_grade";

    public static void editClassName(String className) {
        SP.putString(CLASS_NAME,className);
    }

    public static String restClassName() {
        return SP.getString(CLASS_NAME,"");
    }

    private static final String CLASS_NAME = "class_name";

    public static void editSubjectName(String subjectName) {
        SP.putString(SUBJECT_NAME,subjectName);
    }

    public static String restSubjectName() {
        return SP.getString(SUBJECT_NAME,"");
    }

    private static final String SUBJECT_NAME = "subject_name";

    public static void editTingBi(String s) {
        SP.putString(TING_BI, s);
    }

    public static String restTingBi() {
        // The default is the string "0", so numeric parsing of the result yields 0 when nothing is
        // stored.
        return SP.getString(TING_BI, "0");
    }

    public static void editIsGuest(String isGuest) {
        SP.putString(IS_GUEST,isGuest);
    }

    public static String restIsGuest() {
        return SP.getString(IS_GUEST,"");
    }

    /**
     * TextUtils.equals accepts null on either side, so a missing value gives false rather than an
     * exception.
     */
    public static boolean isGuest(){
        // The sign-in's type, stored by LoginProxy: "yes" for a guest.
        return TextUtils.equals("yes",restIsGuest());
    }
}
