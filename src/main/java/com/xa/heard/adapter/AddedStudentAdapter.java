/*
 * Lists students already added, showing each name with a delete icon in place of the add control.
 * Tapping delete leaves the list as it is and posts a StudentManageRemove event with that row's
 * Student on the default EventBus.
 */
package com.xa.heard.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.StudentManageRemove;
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加 学生名单列表 适配器
 */
public class AddedStudentAdapter extends BaseQuickAdapter<QueryStudentDatasResponse.Student, BaseViewHolder> {


    public AddedStudentAdapter(int layoutResId, List<QueryStudentDatasResponse.Student> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryStudentDatasResponse.Student item) {
        helper.setText(R.id.name, item.getStudent_name());
        helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_add).setVisibility(View.GONE);
        // The listener is set again on every bind, so a recycled row always posts the item it
        // currently shows.
        helper.getView(R.id.iv_delete).setOnClickListener(view -> {
            StudentManageRemove studentManageRemove=new StudentManageRemove();
            studentManageRemove.item=item;
            EventBus.getDefault().post(studentManageRemove);//传递 当前勾选的数据
        });
    }
}
