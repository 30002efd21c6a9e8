/*
 * Shows organisations by name and lets the user pick one; each row tap records or changes the
 * selection, closes the hosting activity and redraws the rows. A row shows the img_isdown marker
 * only when its org id matches the selected bean, and getIsdown_data hands that bean, or null, to
 * the caller.
 */
package com.xa.heard.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.ui.certification.activity.SchoolDataActivity;
import com.xa.heard.utils.rxjava.response.AllSchoolResponse;

import java.util.List;

public class SchoolDataAdapter extends BaseQuickAdapter<AllSchoolResponse.DataBean, BaseViewHolder> {

    private List<AllSchoolResponse.DataBean> data;
    /**
     * Goes true together with isdown_data being set and false when it is cleared, so it tells the
     * click handler whether a selection exists.
     */
    private boolean isdown = false;
    private AllSchoolResponse.DataBean isdown_data = null;
    private SchoolDataActivity activity;

    public SchoolDataAdapter(int layoutResId, List<AllSchoolResponse.DataBean> data, SchoolDataActivity activity) {
        super(layoutResId, data);
        this.data = data;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllSchoolResponse.DataBean item) {
        helper.setText(2131364831, item.getOrg_name());
        if (isdown_data != null) {
            // Rows of other organisations hide the marker so a recycled row does not keep it from
            // an earlier bind.
            if (isdown_data.getOrg_id() == item.getOrg_id()) {
                helper.getView(R.id.img_isdown).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.img_isdown).setVisibility(View.GONE);
            }
        }
        // 选中或取消选中后关闭页面
        helper.getView(R.id.school_item).setOnClickListener(v -> {
            // The first tap only records the item; later taps go through reSetListData, which
            // either clears or switches the selection.
            if (!isdown) {
                down_Item(item);
            } else {
                reSetListData(item);
            }
            activity.finish();
            notifyDataSetChanged();
        });
    }

    /**
     * Returns the selected organisation, or null when nothing was picked or the last tap cleared
     * the pick.
     */
    public AllSchoolResponse.DataBean getIsdown_data() {
        return isdown_data;
    }

    /**
     * Tapping the organisation already selected clears the selection; tapping any other makes it
     * the new selection.
     */
    private void reSetListData(AllSchoolResponse.DataBean isdown_data) {
        if (this.isdown_data.getOrg_id() == isdown_data.getOrg_id()) {
            isdown = false;
            this.isdown_data = null;
        } else {
            for (AllSchoolResponse.DataBean bean : data) {
                isdown = true;
                this.isdown_data = isdown_data;
            }
        }
    }

    private void down_Item(AllSchoolResponse.DataBean isdown_data) {
        isdown = true;
        this.isdown_data = isdown_data;
    }

    /**
     * Replaces the list reference read by reSetListData; it does not redraw the rows by itself.
     */
    public void setData(List<AllSchoolResponse.DataBean> data) {
        this.data = data;
    }

}
