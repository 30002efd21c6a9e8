/*
 * Lists students who can still be added, showing each student's name, and hands a tapped student
 * to other code through the default EventBus.
 */
package com.xa.heard.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.StudentManageAdd;
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CanAddStudentAdapter extends BaseQuickAdapter<QueryStudentDatasResponse.Student, BaseViewHolder> {
    public CanAddStudentAdapter(int layoutResId, @Nullable List<QueryStudentDatasResponse.Student> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryStudentDatasResponse.Student item) {
        helper.setText(R.id.tv_device_name,item.getStudent_name());
        // The unbind control is hidden and the add control is shown, so this shared layout acts as
        // an add-only row.
        helper.getView(R.id.tv_unbind).setVisibility(View.GONE);
        helper.getView(R.id.ll_add).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_add).setOnClickListener(v->{
            // The posted StudentManageAdd carries the row's student item to whichever subscriber
            // handles the add.
            StudentManageAdd event = new StudentManageAdd();
            event.item = item;
            EventBus.getDefault().post(event);
        });
    }
}
