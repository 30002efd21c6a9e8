/*
 * Requests task data from the server and passes the results to the attached StudyTaskView. Each
 * search method builds a call from HttpUtil.resource() and hands it to Request.request with a
 * label and a Result callback. The organization task list and the month search both report through
 * the same searchTaskList view method, so the view cannot tell which query filled it. The view is
 * stored in mView by newInstance and is read inside every get callback; every over callback is
 * empty.
 */
package com.xa.heard.ui.listeningtask.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.listeningtask.view.StudyTaskView;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse;
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult;
import com.xa.heard.utils.rxjava.response.SearchTaskListResult;
import com.xa.heard.utils.shared.User;

import java.util.ArrayList;

public class StudyTaskPresenter extends APresenter<StudyTaskView> {
    /**
     * Creates the presenter and stores the view in the inherited mView field; no other setup
     * happens here.
     */
    public static StudyTaskPresenter newInstance(StudyTaskView mView) {
        StudyTaskPresenter p = new StudyTaskPresenter();
        p.mView = mView;
        return p;
    }

    /**
     * 获取当前机构的任务列表
     */
    public void searchTaskList() {
        Request.request(HttpUtil.resource().searchTaskList(User.orgId()), "获取任务列表", new Result<SearchTaskListResult>() {
            @Override
            public void get(SearchTaskListResult result) {
                // A response with getRet false is dropped and the view is not told. A successful
                // response with null data is sent on as an empty list, so on success the view
                // never receives null.
                if (result.getRet()) {
                    if (result.getData()!=null){
                        ((StudyTaskView) mView).searchTaskList(new ArrayList<>(result.getData()));
                    }else {
                        ((StudyTaskView) mView).searchTaskList(new ArrayList<>());
                    }
                }
            }

            @Override
            public void over(boolean isOver) {

            }
        });
    }

    /**
     * Looks up one task by id and, when getRet is true, passes the whole response to the view
     * rather than only its data.
     */
    public void searchTaskInfo(Long id) {
        Request.request(HttpUtil.resource().searchTaskInfo(id), "获取任务详情", new Result<SearchTaskInfoResponse>() {
            @Override
            public void get(SearchTaskInfoResponse item) {
                if (item.getRet()) {
                    ((StudyTaskView) mView).searchTaskInfo(item);
                }
            }

            @Override
            public void over(boolean isOver) {

            }
        });
    }

    /**
     * Works like searchTaskList but also sends the month string to the server unchanged; results
     * arrive through the same searchTaskList view callback.
     */
    public void searchTaskForMonth(String month) {
        Request.request(HttpUtil.resource().searchTaskForTime(User.orgId(), month), "时间获取任务", new Result<SearchTaskListResult>() {
            @Override
            public void get(SearchTaskListResult result) {
                if (result.getRet()) {
                    if (result.getData()!=null){
                        ((StudyTaskView) mView).searchTaskList(new ArrayList<>(result.getData()));
                    }else {
                        ((StudyTaskView) mView).searchTaskList(new ArrayList<>());
                    }

                }
            }

            @Override
            public void over(boolean isOver) {

            }
        });
    }

    /**
     * Unlike the other searches, this one does not check getRet. Any response with non-null data
     * is sent on as two copied lists, the conduct list first and the finish list second.
     */
    public void searchTeacherTaskList(){
        Request.request(HttpUtil.resource().searchTeacherTask(), "获取任务（家庭版）", new Result<SearchTaskListForStudentResult>() {
            @Override
            public void get(SearchTaskListForStudentResult result) {
                if (result.getData()!=null){
                    ((StudyTaskView) mView).searchTeacherStudyTask(new ArrayList<>(result.getData().getConductList()),new ArrayList<>(result.getData().getFinishList()));
                }
            }

            @Override
            public void over(boolean isOver) {

            }
        });
    }

    /**
     * Inflates the empty-state layout with no parent, then replaces its image and text with the
     * no-data prompt; it uses mContext from the base presenter.
     */
    public View getEmptyView() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_b_view, null);
        ImageView iv_reload = emptyView.findViewById(R.id.iv_reload);
        iv_reload.setImageResource(R.mipmap.img_prompt_xgsj);
        TextView text = emptyView.findViewById(R.id.tv_reload);
        text.setText(R.string.no_data);
        return emptyView;
    }

    private boolean clickormove = true;
    private int downX, downY;
}
