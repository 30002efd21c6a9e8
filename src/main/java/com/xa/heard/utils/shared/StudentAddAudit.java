/*
 * Keeps a student's class, grade and name as three strings under separate keys through SP. They
 * can be set one at a time or all at once from an EditStudentData, read back with "" as the
 * default, and removed together by clearAll.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class StudentAddAudit {

    /**
     * These class and grade key strings are the same as User's STUDENT_CLASS and STUDENT_GRADE, so
     * both classes write the same keys, and User.clearAll removes these two as well.
     */
    private static final String STUDENT_CLASS = "student_class";
    private static final String STUDENT_NAME = "student_name";
    private static final String STUDENT_GRADE = "student_grade";

    public static void editStudentClass(String studentClass) {
        SP.putString(STUDENT_CLASS, studentClass);
    }

    public static String getStudentClass(){
        return SP.getString(STUDENT_CLASS,"");
    }

    public static void editStudentGrade(String studentGrade) {
        SP.putString(STUDENT_GRADE, studentGrade);
    }

    public static String getStudentGrade(){
        return SP.getString(STUDENT_GRADE,"");
    }

    public static void editStudentName(String studentName) {
        SP.putString(STUDENT_NAME, studentName);
    }

    public static String getStudentName(){
        return SP.getString(STUDENT_NAME,"");
    }

    public static void editAuditData(EditStudentData data){
        // Writes class, name, then grade, while the holder's constructor takes class, grade, name;
        // keep the two orders in mind when adding a field.
        SP.putString(STUDENT_CLASS, data.student_class);
        SP.putString(STUDENT_NAME, data.student_name);
        SP.putString(STUDENT_GRADE, data.student_grade);
    }

    public static void clearAll() {
        SP.remove(STUDENT_CLASS);
        SP.remove(STUDENT_NAME);
        SP.remove(STUDENT_GRADE);
    }

    /**
     * Its fields are package-private, so only code in this package, such as editAuditData, reads
     * them.
     */
    public static class EditStudentData {

        String student_class;
        String student_grade;
        String student_name;

        public EditStudentData(String student_class, String student_grade,String student_name){
            this.student_class = student_class;
            this.student_grade = student_grade;
            this.student_name = student_name;
        }
    }
}
