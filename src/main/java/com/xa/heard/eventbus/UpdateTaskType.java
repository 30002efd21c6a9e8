/*
 * Holds a task id with finish and total counts, all settable, and the no-argument constructor
 * leaves all three at 0. Nothing ties finish to total, so finish may exceed total or total may be
 * 0.
 */
package com.xa.heard.eventbus;

public class UpdateTaskType {
    public UpdateTaskType(){
    }
    public UpdateTaskType(long taskId,int finish,int total){
        this.finish=finish;
        this.taskId=taskId;
        this.total=total;
    }
    private long taskId;
    private int finish;
    private int total;
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
    public long getTaskId() {
        return taskId;
    }
    public void setFinish(int finish) {
        this.finish = finish;
    }
    public int getFinish() {
        return finish;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    public int getTotal() {
        return total;
    }
}
