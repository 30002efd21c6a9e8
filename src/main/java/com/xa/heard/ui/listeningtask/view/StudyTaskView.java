/*
 * Receives results from StudyTaskPresenter: the organization's task list, which month searches
 * also fill; the conduct and finish lists of the family edition, in that order; and the full
 * detail response for one task.
 */
package com.xa.heard.ui.listeningtask.view;

import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse;
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult;
import com.xa.heard.utils.rxjava.response.SearchTaskListResult;
import com.xa.heard.view.AppView;

import java.util.ArrayList;

public interface StudyTaskView extends AppView {
    void searchTaskList(ArrayList<SearchTaskListResult.DataBean> result);
    void searchTeacherStudyTask(ArrayList<SearchTaskListForStudentResult.TaskListData> conductList, ArrayList<SearchTaskListForStudentResult.TaskListData> finishList);

    void searchTaskInfo(SearchTaskInfoResponse item);
}
