/*
 * Holds three values under separate keys through SP: a task id and a task resource as strings read
 * with "" as default, and a study task id as a long read with 0L.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class StudyTaskToDeviceShared {

    private static final String TASK_ID = "task_id";
    private static final String STUDY_TASK_ID = "study_task_id";
    private static final String TASK_RES = "task_res";

    public static void editTaskId(String taskId){
        SP.putString(TASK_ID,taskId);
    }

    public static String getTaskId(){
        return SP.getString(TASK_ID,"");
    }

    /**
     * Takes a primitive long, so null cannot be passed in; the getter hands the value back boxed
     * as Long.
     */
    public static void editStudyTaskId(long studyTaskId){
        SP.putLong(STUDY_TASK_ID,studyTaskId);
    }

    public static Long getStudyTaskId(){
        return SP.getLong(STUDY_TASK_ID,0L);
    }

    public static void editTaskRes(String taskRes){
        SP.putString(TASK_RES,taskRes);
    }

    public static String getTaskRes(){
        return SP.getString(TASK_RES,"");
    }
}
