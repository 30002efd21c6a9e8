/*
 * Lists student groups with a checkbox each. Selection is stored in two sets on
 * AddStudentToTaskActivity's companion: the selected group ids, and the ids of students inside
 * selected groups. Ticking a group adds or removes its id and all its member ids, then posts
 * UpdateSelectStuGroupEvent. setAddAll rebuilds both sets from the adapter's current data. Ids are
 * stored as strings built with "" + id.
 */
package com.xa.heard.ui.listeningtask.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.listentask.UpdateSelectStuGroupEvent;
import com.xa.heard.ui.listeningtask.activity.AddStudentToTaskActivity;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskAddGroupAdapter extends BaseQuickAdapter<SearchStudentListResponse.StudentGroup, BaseViewHolder> {
    public TaskAddGroupAdapter(int layoutResId, List<SearchStudentListResponse.StudentGroup> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchStudentListResponse.StudentGroup item) {
        helper.setText(R.id.txt_name, item.getGroup_name());
        CheckBox checkBox = helper.getView(R.id.check_add);
        // The checked state is read from the shared set on every bind, so a recycled row shows its
        // own item's selection and not the previous one's.
        checkBox.setChecked(AddStudentToTaskActivity.Companion.getMStudentGroupIds().contains("" + item.getId()));
        // The listener runs after the CheckBox has toggled itself, so isChecked gives the new
        // state.
        checkBox.setOnClickListener(v -> updateAddGroupList(checkBox.isChecked(), item));
    }

    public void setAddAll(boolean selectAll) {
        // Both sets are cleared before the loop, so setAddAll(false) leaves them empty, including
        // entries added outside this adapter.
        AddStudentToTaskActivity.Companion.getMStudentGroupIds().clear();
        AddStudentToTaskActivity.Companion.getMGroupStudentIds().clear();
        for (SearchStudentListResponse.StudentGroup value : getData()) {
            updateAddGroupList(selectAll, value);
        }
        notifyDataSetChanged();

    }

    /**
     * 添加到选中的列表
     */
    private void updateAddGroupList(boolean isSelect, SearchStudentListResponse.StudentGroup item) {
        if (isSelect) {
            AddStudentToTaskActivity.Companion.getMStudentGroupIds().add("" + item.getId());
        } else {
            AddStudentToTaskActivity.Companion
                    .getMStudentGroupIds().remove("" + item.getId());
        }
        //把该分组下的人 默认加入
        for (SearchStudentListResponse.GroupStudentData grpStu : item.getStudy_ids()) {
            if (isSelect) {
                AddStudentToTaskActivity.Companion
                        .getMGroupStudentIds().add("" + grpStu.getId());
            } else {
                AddStudentToTaskActivity.Companion
                        .getMGroupStudentIds().remove("" + grpStu.getId());
            }
        }
        // Posted after the sets change, so subscribers see the updated selection.
        EventBus.getDefault().post(new UpdateSelectStuGroupEvent("" + item.getId(), true));
    }
}
