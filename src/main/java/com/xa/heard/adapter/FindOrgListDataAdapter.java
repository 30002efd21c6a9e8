/*
 * Shows each teacher search result as only its organisation name.
 */
package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.FindTeacherListResponse;

import java.util.List;

public class FindOrgListDataAdapter extends BaseQuickAdapter<FindTeacherListResponse.TeacherData, BaseViewHolder> {

    public FindOrgListDataAdapter(int layoutResId, List<FindTeacherListResponse.TeacherData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindTeacherListResponse.TeacherData item) {
        // No other field of TeacherData is bound, so the org_name text is the whole row content.
        helper.setText(R.id.org_name,item.getOrg_name());
    }
}
