/*
 * Declares the callbacks a task-management screen receives for creating a type, updating, deleting
 * and finishing tasks, and the selected-resource count the screen reports.
 */
package com.xa.heard.ui.listeningtask.view;

import com.xa.heard.view.AppView;

public interface ManageStudyTaskView extends AppView {
    void onCreateType(Boolean isSuccess,String message,Long id);

    void updateSelectTaskType(int typeId);

    void onUpdateTaskStatus(Boolean isSuccess);

    void onDelTaskStatus(Boolean isSuccess);

    int getSelectResCount();

    void onUpdateTask(Boolean isSuccess);

    public void onFinishStudyTask(Boolean isSuccess);
}
