/*
 * Lists students with name, grade plus class, a round avatar and a checkbox. A row is checked when
 * its id is in either the group-student set or the individual student set on
 * AddStudentToTaskActivity's companion. Toggling changes only the individual set and posts
 * UpdateSelectStuEvent.
 */
package com.xa.heard.ui.listeningtask.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.listentask.UpdateSelectStuEvent;
import com.xa.heard.ui.listeningtask.activity.AddStudentToTaskActivity;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskAddStudentAdapter extends BaseQuickAdapter<SearchStudentListResponse.Student,
        BaseViewHolder> {
    public TaskAddStudentAdapter(int layoutResId, List<SearchStudentListResponse.Student> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchStudentListResponse.Student item) {
        helper.setText(R.id.txt_name, item.getStudent_name())
                .setText(R.id.txt_grade, item.getStudent_grade() + item.getStudent_class());
        ImageLoadUtils.loadRoundIcon(mContext, item.getHeadPic(), helper.getView(R.id.img_stu));


        CheckBox checkBox = helper.getView(R.id.check_add);
        checkBox.setChecked(AddStudentToTaskActivity.Companion.getMGroupStudentIds().contains(item.getId())
                || AddStudentToTaskActivity.Companion.getMStudentIds().contains(item.getId()));
        // Students selected through a group are disabled here, so they can only be cleared by
        // deselecting the group.
        checkBox.setEnabled(!AddStudentToTaskActivity.Companion.getMGroupStudentIds().contains(item.getId()));
        helper.getView(R.id.check_add).setOnClickListener(v -> updateAddStudentList(checkBox.isChecked(), item));
    }

    public void setAddAll(boolean selectAll) {
        // Only the individual set is cleared; group selections and their students stay.
        AddStudentToTaskActivity.Companion.getMStudentIds().clear();
        for (SearchStudentListResponse.Student value : getData()) {
            updateAddStudentList(selectAll, value);
        }
        notifyDataSetChanged();

    }

    /**
     * 添加到选中的列表
     */
    private void updateAddStudentList(boolean isSelect, SearchStudentListResponse.Student item) {
        if (isSelect) {
            AddStudentToTaskActivity.Companion.getMStudentIds().add(item.getId());
        } else {
            AddStudentToTaskActivity.Companion
                    .getMStudentIds().remove(item.getId());
        }
        // Posted after the set changes; this adapter passes false as the flag, where the group
        // adapter passes true.
        EventBus.getDefault().post(new UpdateSelectStuEvent(item.getId(), false));
    }

}
