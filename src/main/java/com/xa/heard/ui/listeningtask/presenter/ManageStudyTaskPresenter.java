/*
 * Runs the screen for tasks a teacher created. It sends publish, unpublish, delete, share, finish
 * and resource-lookup requests through Request.request and passes results to mView or posts them
 * as EventBus events. It also keeps the form choices for a new task: subject code, daily play
 * count, end time and play frequency, which the bottom-dialog helpers update from the user's
 * picks. newInstance(view) sets mView; the dialog methods also use mContext.
 */
package com.xa.heard.ui.listeningtask.presenter;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.eventbus.UpdateStudyTask;
import com.xa.heard.eventbus.UpdateTaskType;
import com.xa.heard.eventbus.listentask.GoBackShareTaskEvent;
import com.xa.heard.eventbus.listentask.UpdateTaskNameEvent;
import com.xa.heard.extension.ExtensionsKt;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.ShareBean;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.listeningtask.bean.StudyTaskBean;
import com.xa.heard.ui.listeningtask.view.ManageStudyTaskView;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.ShareStudyTaskResponse;
import com.xa.heard.utils.rxjava.response.StudyFinishTaskResponse;
import com.xa.heard.utils.rxjava.util.ShareUtilKt;
import com.xa.heard.utils.shared.task.TeacherCreateConfigShared;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 我创建的听学任务主页Presenter
 *
 */
public class ManageStudyTaskPresenter extends APresenter<ManageStudyTaskView> {

    /**
     * Values passed as taskSta to updateStudyTask.
     */
    public final static String TASK_RELEASE = "y";
    public final static String TASK_DON_PUBLISH = "n";

    /** 科目 */
    private int mSelectSubject = 2;
    /** 每日播放音频数量 */
    private int mSelectEveryDay = TeacherCreateConfigShared.INSTANCE.getDailyViewSave();
    /** 停止播放时间 */
    private String mEndTime = "";
    private StudyTaskBean saveStudyTaskBean;
    /** 播放频率 */
    private int mPlayFrep = 0;

    /**
     * Returns a presenter without a view; mView must be set before any callback or dialog method
     * runs.
     */
    public static ManageStudyTaskPresenter newInstance() {
        return new ManageStudyTaskPresenter();
    }

    public static ManageStudyTaskPresenter newInstance(ManageStudyTaskView view) {
        ManageStudyTaskPresenter presenter = new ManageStudyTaskPresenter();
        presenter.mView = view;
        return presenter;
    }

    /**
     * @param taskSta y:发布 n:取消发布
     */
    public void updateStudyTask(Long mTaskId, String taskSta) {
        // The server's ret flag goes straight to onUpdateTaskStatus. over is empty, so nothing
        // runs when the request ends.
        Request.request(HttpUtil.resource().updateTask(mTaskId, taskSta), "修改发布状态"
                , new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse getData) {
                        mView.onUpdateTaskStatus(getData.getRet());
                    }

                    @Override
                    public void over(boolean isOver) {
                    }
                });
    }

    /**
     * 删除听学任务
     */
    public void delStudyTask(Long mTaskId) {
        // Reports only the ret flag to the view; the view decides what to do after a delete.
        Request.request(HttpUtil.resource().delStudyTask(mTaskId),"删除听学任务"
                , new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse getData) {
                        mView.onDelTaskStatus(getData.getRet());
                    }

                    @Override
                    public void over(boolean isOver) {
                    }
                });
    }

    /**
     * 分享听学任务
     */
    public void shareStudyTask(Long taskId) {
        Request.request(HttpUtil.resource().getShareTaskData(taskId.toString()), "获取分享任务信息",
                new Result<ShareStudyTaskResponse>() {
                    @Override
                    public void get(ShareStudyTaskResponse result) {
                        // Does nothing when ret is false or data is null. Otherwise it posts
                        // GoBackShareTaskEvent first, then shares the title, teacher and subject
                        // joined by a space, and the URL.
                        if (result.getRet()){
                            if(result.getData()!=null){
                                EventBus.getDefault().post(new GoBackShareTaskEvent(result.getData()));
                                ShareBean shareBean = new ShareBean();
                                shareBean.setShareTitle(result.getData().getTitel());//听学任务名称
                                shareBean.setShareText(result.getData().getTeacherName()+" "+result.getData().getSubjectName());
                                // Uses head_pic as the poster unless it is an empty string, in
                                // which case pic is used.
                                shareBean.setPoster(result.getData().getHead_pic().isEmpty() ? result.getData().getPic() : result.getData().getHead_pic());

                                shareBean.setUrl(result.getData().getUrl());
                                ShareUtilKt.shareListenTask(mContext,shareBean,shareBean.getShareText(),"");
                            }
                        }
                    }

                    @Override
                    public void over(boolean isOver) {
                    }
                });
    }

    public void studyFinishTask(String res_id, Long task_id, String student_id, Long task_length) {
        Request.request(HttpUtil.resource().finishStudyTaskRes(res_id, task_id, student_id, task_length, null, null), "完成一条听学任务",
                false, new Result<StudyFinishTaskResponse>() {
                    @Override
                    public void get(StudyFinishTaskResponse getData) {
                        // On success, posts UpdateStudyTask with the resource and task ids, then
                        // UpdateTaskType with the finished and total counts from the response.
                        if (getData.getRet()) {
                            EventBus.getDefault().post(new UpdateStudyTask(res_id,String.valueOf(task_id) + ""));
                            Log.d("studyFinishTask","上传完成任务信息成功: " + getData.getData().getFinsh() +" || " + getData.getData().getTotal());
                            EventBus.getDefault().post(new UpdateTaskType(task_id, getData.getData().getFinsh(),getData.getData().getTotal()));
                        }

                    }

                    @Override
                    public void over(boolean isOver) {
                    }
                });
    }


    /** 获取或设置科目 */
    public int getSelectSpinner() {
        return mSelectSubject;
    }
    /** 获取当前每日播放书目 */
    public int getSelectEveryDay() {
        return mSelectEveryDay;
    }

    /** 设置当前每日播放书目 */
    public void setSelectEveryDay(int selectPosition){
        this.mSelectEveryDay = selectPosition;
    }


    /** 修改科目数据 */
    public void setSelectSpinner(int selectSpinner) {
        this.mSelectSubject = selectSpinner;
    }

    /** 设置停止播放时间 */
    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    /** 获取停止播放时间 */
    public String getEndTime(){
        return this.mEndTime;
    }

    /**
     *  选择每日播放操作
     * @param mCategoryTv 每日播放文本
     * @param mStudyDueTV 每日播放选择后，显示预计完成时间
     */
    public void showSelectDayPlayBottomDialog(TextView mCategoryTv,TextView mStudyDueTV) {
        // An empty end time is set to one day from now before the dialog opens, so getEndTime has
        // a value even if no choice is made.
        if(mEndTime.isEmpty()){
            mEndTime = TimeUtils.getNowDateAfterForDay(1);
        }
        ExtensionsKt.showEveryDayPlaySelectBottomDialog(mContext, getSelectEveryDay(), bean -> {
            mCategoryTv.setTextColor(Color.rgb(0, 0, 0));
            mCategoryTv.setText(bean.getData());
            // Dialog positions start at 0 and daily counts start at 1, so position 2 means three
            // per day.
            mSelectEveryDay = bean.getPosition()+1;
            if(mView.getSelectResCount()==0){
                String  endTime = TimeUtils.getNowDateAfterForDay(1);
                mStudyDueTV.setText("预计"+endTime.split(" ")[0]+"完成"+" 共1天");
                mEndTime = endTime;
            }else{
                // Rounds the division up. For example, 7 resources at 3 per day gives 7/3 = 2,
                // plus 1 for the remainder, so 3 days.
                int endDay = mView.getSelectResCount()/mSelectEveryDay+(mView.getSelectResCount() % mSelectEveryDay==0?0:1);
                String  endTime = TimeUtils.getNowDateAfterForDay(endDay);
                mEndTime = endTime;
                // A null date shows the error text, and mEndTime is still set to that null.
                mStudyDueTV.setText(endTime==null?"时间异常":"预计" + endTime.split(" ")[0] + "完成 共" + endDay + "天");
            }
            return null;
        });
    }

    /** 听学目录选择类型 */
    public String getSelectSubjectString(int selectSubject) {
        String subjectString = "";
        // Codes 2 and 3 map to two subject strings; any other code falls to the default string.
        switch (selectSubject) {
            case 2:
                subjectString = AApplication.getTxtString(R.string.chinese_listen);
                break;
            case 3:
                subjectString = AApplication.getTxtString(R.string.english_listen);
                break;
            default:
                subjectString = AApplication.getTxtString(R.string.encyclopedia_listen);
                break;
        }
        return subjectString;
    }


    /**
     * 听学目录 选择科目 操作事件
     */
    public void showSelectSubjectBottomDialog(TextView mTvSubject) {
        ExtensionsKt.showRemoteControlSelectBottomDialog(mContext, getSelectSpinner(), bean -> {
            mTvSubject.setTextColor(Color.rgb(0, 0, 0));
            mTvSubject.setText(bean.getData());
            // Subject codes start at 2, so positions 0, 1 and 2 become 2, 3 and 4, and 4 reaches
            // the default branch of getSelectSubjectString.
            mSelectSubject = bean.getPosition() + 2;
            return null;
        });
    }
    /** 展示选择任务类型 */
    public void showSelectTaskTypeBottomDialog(TextView mTvTaskType,int lastSelectIndex){
        ExtensionsKt.showTaskTypeSelectBottomDialog(mContext,lastSelectIndex,bean -> {
            mTvTaskType.setText(bean.getData());
            // Only the picked position goes to the view; the presenter does not store a task type.
            mView.updateSelectTaskType(bean.getPosition());
            return null;
        });
    }

    public StudyTaskBean getSaveStudyTaskBean() {
        return saveStudyTaskBean;
    }

    public void getResById(String resId) {
        Request.request(HttpUtil.resource().getResById(resId),""
                , new Result<ResultBean<ResBean.ItemsBean>>() {
                    @Override
                    public void get(ResultBean<ResBean.ItemsBean> resByIdBean) {
                        // Posts the resource name as UpdateTaskNameEvent when ret is true; a false
                        // ret posts nothing.
                        if(resByIdBean.getRet()){
                            EventBus.getDefault().post(new UpdateTaskNameEvent(resByIdBean.getData().getName()));
                        }
                    }

                    @Override
                    public void over(boolean isOver) {
                    }
                });
    }
    /** 创建听学任务 */
    public void createStudyTask(String stu_ids, String res_ids, Long start_time, String end_time, String expect_result, int is_public, String type_ids, String group_ids, String cll_id, String stuExpct, String semesterId, int createType, int remoteDeviceType, int remoteType, String subjectType) {

    }






    /**
     * 循环播放频率
     * @param mFrequencyTv 展示选择结果的TextView
     */
    public void showSelectPlayFrequencyDialog(TextView mFrequencyTv) {
        ExtensionsKt.showSelectFrequencyBottomDialog(mContext,mPlayFrep,bean -> {
            mFrequencyTv.setText(bean.getData());
            // Stores the 0-based position; getPlayFrequency adds 1 when it is read.
            mPlayFrep = bean.getPosition();
            return null;
        });
    }

    /**
     * 设置播放频率选择的结果
     * @param selectPosition 选择的结果
     */
    public void setPlayFrequency(int selectPosition){
        // Expects the same 0-based position the dialog stores.
        this.mPlayFrep = selectPosition;
    }

    /**
     * 获取播放频率
     * @return 播放频率
     */
    public int getPlayFrequency() {
        // Adds 1 to the stored position, so position 0 is reported as frequency 1.
        return mPlayFrep+1;
    }
}
