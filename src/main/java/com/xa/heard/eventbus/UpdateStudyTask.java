/*
 * Holds a resource id, with an optional position and an optional task id; the four constructors
 * each set a different subset. Omitted values stay 0 for resPos and null for taskId, and only
 * taskId has a setter for filling it in later.
 */
package com.xa.heard.eventbus;

public class UpdateStudyTask {
    public UpdateStudyTask(String res_id) {
        this.res_id = res_id;
    }

    public UpdateStudyTask(String res_id, int res_pos) {
        this.res_id = res_id;
        this.resPos = res_pos;
    }

    /**
     * Defaults to 0 when a constructor without a position is used, so 0 cannot be told apart from
     * an explicit first position.
     */
    int resPos = 0;
    String taskId;
    String res_id;

    public UpdateStudyTask(String res_id, String taskID) {
        this.res_id = res_id;
        this.taskId = taskID;
    }

    public UpdateStudyTask(String res_id, int res_pos, String taskID) {
        this.res_id = res_id;
        this.resPos = res_pos;
        this.taskId = taskID;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRes_id() {
        return res_id;
    }

    public int getResPos() {
        return resPos;
    }

    public String getTaskId() {
        return taskId;
    }
}
