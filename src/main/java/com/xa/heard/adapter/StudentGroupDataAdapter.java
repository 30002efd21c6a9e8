/*
 * Lists group members as name and grade joined by a space, with the class number below. Tapping a
 * row's front layout opens StudentDataActivity with the member's name, phone, grade, class and
 * group.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.bean.StudentData;
import com.xa.heard.ui.ts_relation.activity.StudentDataActivity;

import java.util.List;

public class StudentGroupDataAdapter extends BaseQuickAdapter<StudentData, BaseViewHolder> {

    private boolean isdown = true;

    public StudentGroupDataAdapter(int layoutResId, List<StudentData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentData item) {
        helper.setText(R.id.tv_student_name, item.getStudent_name() + " " + item.getGrade());
        helper.setText(R.id.tv_student_id, item.getClass_num());
        LinearLayout frontLayout = (LinearLayout) helper.getView(R.id.front_layout);
        // Uses the same extra keys as StudentDataAdapter but sends no attend_id or head_pic. The
        // group value is taken directly from the StudentData item instead of being built from a
        // list.
        frontLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, StudentDataActivity.class);
            intent.putExtra("student_name", item.getStudent_name());
            intent.putExtra("student_phone", item.getPhone());
            intent.putExtra("student_grade", item.getGrade());
            intent.putExtra("student_class", item.getClass_num());
            intent.putExtra("student_group", item.getGroup());
            mContext.startActivity(intent);
        });

    }

}
