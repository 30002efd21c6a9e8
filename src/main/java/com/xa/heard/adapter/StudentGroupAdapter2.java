/*
 * Shows each student group as its name followed by a colon and a member count. Tapping the row
 * opens StudentGroupManageActivity with the group's name, id and count.
 */
package com.xa.heard.adapter;

import android.content.Intent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.ui.ts_relation.activity.StudentGroupManageActivity;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;

import java.util.List;

public class StudentGroupAdapter2 extends BaseQuickAdapter<SearchStudentListResponse.StudentGroup, BaseViewHolder> {


    public StudentGroupAdapter2(int layoutResId, List<SearchStudentListResponse.StudentGroup> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchStudentListResponse.StudentGroup item) {

        // String.replace swaps every "_" in the sum_people text for the count, so a group with 12
        // members shows the template with "12" wherever an underscore stood.
        helper.setText(R.id.tv_student_group_name, item.getGroup_name() + ":")
                .setText(R.id.tv_student_count, mContext.getString(R.string.sum_people).replace("_", item.getStudy_count() + ""));
        ConstraintLayout constraintLayout = helper.getView(R.id.con_sg_item);
        constraintLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, StudentGroupManageActivity.class);
            intent.putExtra("group_name", item.getGroup_name());
            intent.putExtra("group_id", item.getId());
            intent.putExtra("group_count", item.getStudy_count());
            mContext.startActivity(intent);
        });

    }
}
