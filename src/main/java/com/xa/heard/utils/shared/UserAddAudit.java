/*
 * Keeps the fields of a user's audit form in the SP key-value store under fixed string keys, so
 * their values outlive any one screen. Each field has a static edit method that writes one key and
 * a get method that reads it back with a default. editAuditData writes twelve keys at once from an
 * EditUserAuditData holder, and clearAll removes keys so that later reads fall back to their
 * defaults. The state lives in SP rather than in this class, so every caller reads and writes the
 * same values.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class UserAddAudit {
    /**
     * These strings are the names stored in SP, so renaming one leaves values saved under the old
     * name out of reach of these methods.
     */
    private static final String AUDIT_ORG_ID = "audit_org_id";
    private static final String AUDIT_ORG_NAME = "audit_org_name";
    private static final String AUDIT_USER_NAME = "audit_user_name";
    private static final String AUDIT_CLASS_NAME = "audit_class_name";
    private static final String AUDIT_SUB_NAME = "audit_sub_name";
    private static final String AUDIT_SUB_ID = "subject_id";
    private static final String AUDIT_USER_TEL = "audit_user_tel";
    private static final String AUDIT_SECTION = "audit_section";
    private static final String AUDIT_GRADE_NAME = "grade_name";
    private static final String AUDIT_TEACH_HONOR = "teach_honor";
    private static final String AUDIT_TEACH_MIND = "teach_principle";
    private static final String AUDIT_Teach_LENGTH = "teach_length";

    /**
     * Each edit method writes only its own key and leaves the others as they were; editAuditData
     * is the way to replace the whole set in one call.
     */
    public static void editAuditTeachHonor(String content) {
        SP.putString(AUDIT_TEACH_HONOR, content);
    }

    public static String getAuditTeachHonor() {
        return SP.getString(AUDIT_TEACH_HONOR, "");
    }
    public static void editAuditGradeName(String content) {
        SP.putString(AUDIT_GRADE_NAME, content);
    }

    public static String getAuditGradeName() {
        return SP.getString(AUDIT_GRADE_NAME, "");
    }
    public static void editAuditTeachMind(String content) {
        SP.putString(AUDIT_TEACH_MIND, content);
    }

    public static String getAuditTeachMind() {
        return SP.getString(AUDIT_TEACH_MIND, "");
    }
    public static void editAuditTeachLength(String content) {
        SP.putString(AUDIT_Teach_LENGTH, content);
    }

    /**
     * The "0" default differs from the "" that the other getters use; callers get it before any
     * teach length is saved or after clearAll has removed the key.
     */
    public static String getAuditTeachLength() {
        return SP.getString(AUDIT_Teach_LENGTH, "0");
    }
    public static void editAuditOrgId(String content) {
        SP.putString(AUDIT_ORG_ID, content);
    }

    public static String getAuditOrgId() {
        return SP.getString(AUDIT_ORG_ID, "");
    }

    public static String getSubjectId() {
        return SP.getString(AUDIT_SUB_ID, "");
    }
    public static void editSubjectId(String content) {
        SP.putString(AUDIT_SUB_ID, content);
    }
    public static void editAuditOrgName(String content) {
        SP.putString(AUDIT_ORG_NAME, content);
    }

    public static String getAuditOrgName() {
        return SP.getString(AUDIT_ORG_NAME, "");
    }

    public static void editAuditUserName(String content) {
        SP.putString(AUDIT_USER_NAME, content);
    }

    public static String getAuditUserName() {
        return SP.getString(AUDIT_USER_NAME, "");
    }

    public static void editAuditClassName(String content) {
        SP.putString(AUDIT_CLASS_NAME, content);
    }

    public static String getAuditClassName() {
        return SP.getString(AUDIT_CLASS_NAME, "");
    }
    public static void editAuditSubName(String content) {
        SP.putString(AUDIT_SUB_NAME, content);
    }

    public static String getAuditSubName() {
        return SP.getString(AUDIT_SUB_NAME, "");
    }
    public static void editAuditUserTel(String content) {
        SP.putString(AUDIT_USER_TEL, content);
    }

    public static String getAuditUserTel() {
        return SP.getString(AUDIT_USER_TEL, "");
    }
    public static void editAuditSection(String content) {
        SP.putString(AUDIT_SECTION, content);
    }

    public static String getAuditSection() {
        return SP.getString(AUDIT_SECTION, "");
    }

    /**
     * Overwrites all twelve keys, including fields the caller never set. If data came from the
     * seven-argument constructor, subId, grade, teachHonor, teachMind and teachLength are written
     * as "", and that stored "" replaces whatever value was there before.
     */
    public static void editAuditData(EditUserAuditData data) {
        SP.putString(AUDIT_SECTION,data.getSection());
        SP.putString(AUDIT_USER_TEL,data.getUserTel());
        SP.putString(AUDIT_SUB_NAME,data.getSubName());
        SP.putString(AUDIT_CLASS_NAME,data.getClassName());
        SP.putString(AUDIT_USER_NAME,data.getUserName());
        SP.putString(AUDIT_ORG_NAME,data.getOrgName());
        SP.putString(AUDIT_ORG_ID,data.getOrgId());
        SP.putString(AUDIT_SUB_ID,data.getSubId());
        SP.putString(AUDIT_GRADE_NAME,data.getGrade());
        SP.putString(AUDIT_TEACH_HONOR,data.getTeachHonor());
        SP.putString(AUDIT_TEACH_MIND,data.getTeachMind());
        SP.putString(AUDIT_Teach_LENGTH,data.getTeachLength());
    }

    /**
     * Plain holder for the values that editAuditData writes. Fields without an initializer stay
     * null unless a constructor or setter assigns them, while the five initialized to "" start out
     * empty.
     */
    public static class EditUserAuditData {
        String orgId;
        String orgName;
        String userName;
        String className;
        String subName;
        String subId = "";
        String userTel;
        String section;
        String grade = "";
        String teachHonor = "";
        String teachMind = "";
        String teachLength = "";


        /**
         * Sets only seven fields, so subId, grade, teachHonor, teachMind and teachLength keep
         * their "" initial values.
         */
        public EditUserAuditData(String orgId, String orgName, String userName, String className, String subName, String userTel, String section) {
            this.className = className;
            this.orgId = orgId;
            this.orgName = orgName;
            this.section = section;
            this.subName = subName;
            this.userName = userName;
            this.userTel = userTel;
        }

        /**
         * The argument order differs from the field order: subId comes before subName. Swapping
         * the two by position stores the subject name as the id.
         */
        public EditUserAuditData(String orgId, String orgName, String userName, String className, String subId, String subName, String userTel, String section, String grade, String teachHonor, String teachMind, String teachLength) {
            this.className = className;
            this.orgId = orgId;
            this.orgName = orgName;
            this.section = section;
            this.subName = subName;
            this.userName = userName;
            this.userTel = userTel;
            this.subId = subId;
            this.grade = grade;
            this.teachHonor = teachHonor;
            this.teachMind = teachMind;
            this.teachLength = teachLength;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getTeachHonor() {
            return teachHonor;
        }

        public void setTeachHonor(String teachHonor) {
            this.teachHonor = teachHonor;
        }

        public String getTeachMind() {
            return teachMind;
        }

        public void setTeachMind(String teachMind) {
            this.teachMind = teachMind;
        }

        public String getTeachLength() {
            return teachLength;
        }

        public void setTeachLength(String teachLength) {
            this.teachLength = teachLength;
        }
    }

    /**
     * After a key is removed, its getter returns the default again; for example,
     * getAuditTeachLength returns "0" and the other getters for removed keys return "".
     */
    public static void clearAll() {
        SP.remove(AUDIT_ORG_ID);
        SP.remove(AUDIT_ORG_NAME);
        SP.remove(AUDIT_USER_NAME);
        SP.remove(AUDIT_CLASS_NAME);
        SP.remove(AUDIT_SUB_NAME);
        SP.remove(AUDIT_USER_TEL);
        SP.remove(AUDIT_SECTION);
        SP.remove(AUDIT_GRADE_NAME);
        SP.remove(AUDIT_TEACH_HONOR);
        SP.remove(AUDIT_TEACH_MIND);
        SP.remove(AUDIT_Teach_LENGTH);
    }
}
