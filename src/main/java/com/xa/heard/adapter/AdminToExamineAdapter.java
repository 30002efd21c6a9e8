/*
 * Shows audit entries, each with the user's name and round avatar, in one of two modes chosen by
 * showCheckBox. One mode shows a check text that opens the audit detail screen; the other shows a
 * checkbox for selecting several entries. Selected entries live in the ids set, which the
 * checkboxes, addAllItem and getPushJsonData all share. Each bind sets the checkbox from that set,
 * so recycled rows show the right state. getPushJsonData turns the selection into AdminDoAuditBean
 * objects.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.bean.AdminDoAuditBean;
import com.xa.heard.ui.certification.activity.TeacherToExamineActivity;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.UserAuditListResponse;

import java.util.HashSet;
import java.util.List;

public class AdminToExamineAdapter extends BaseQuickAdapter<UserAuditListResponse.AuditBean, BaseViewHolder> {

    private boolean show_type = false;//是否显示复选框 false 未展示
    private HashSet<UserAuditListResponse.AuditBean> ids = new HashSet<>();// 勾选的审核项

    /**
     * The same list passed to the superclass; addAllItem selects everything in it.
     */
    private List<UserAuditListResponse.AuditBean> datas;

    public AdminToExamineAdapter(int layoutResId, List<UserAuditListResponse.AuditBean> data) {
        super(layoutResId, data);
        datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAuditListResponse.AuditBean item) {

        TextView tvCheck = (TextView) helper.getView(R.id.tv_check);
        CheckBox checkBox = (CheckBox) helper.getView(R.id.checkBox);
        ImageView teacher_img = (ImageView) helper.getView(R.id.teacher_img);
        helper.setText(R.id.tv_teacher, item.getUser_name());

        checkBox.setVisibility(show_type ? View.VISIBLE : View.GONE);
        // Rows are recycled, so the checked state is always set from ids rather than left over
        // from an earlier item.
        checkBox.setChecked(ids.contains(item));

        tvCheck.setVisibility(show_type ? View.GONE : View.VISIBLE);
        tvCheck.setOnClickListener(v -> {
            getItemData(item);
        });

        // A tap toggles membership without notifying the adapter, since the checkbox has already
        // updated its own display.
        checkBox.setOnClickListener(v -> {

            if (ids.contains(item)) {
                ids.remove(item);
            } else {
                ids.add(item);
            }

        });

        ImageLoadUtils.loadRoundIcon(mContext, item.getHead_pic(), teacher_img, R.mipmap.default_avatar);
    }

    public void showCheckBox(boolean show) {
        show_type = show;
        notifyDataSetChanged();
    }

    public void addAllItem(boolean check) {
        if (check) {
            // Select-all adds every entry of datas; clearing removes every selection.
            ids.addAll(datas);
        } else {
            ids.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so a caller's changes alter the selection itself.
     */
    public HashSet<UserAuditListResponse.AuditBean> getIds() {
        return ids;
    }

    private void getItemData(UserAuditListResponse.AuditBean item) {
        // The user and org ids are passed as strings, and the audit id as it is.
        TeacherToExamineActivity.Companion.toInstance(mContext, item.getId(), String.valueOf(item.getUser_id()), item.getUser_tel(), String.valueOf(item.getOrg_id()));

    }

    public HashSet<AdminDoAuditBean> getPushJsonData() {
        HashSet<AdminDoAuditBean> list = new HashSet<>();
        // Each selected entry's user and org ids are turned into strings; an empty selection gives
        // an empty set.
        for (UserAuditListResponse.AuditBean data : ids) {
            AdminDoAuditBean auditData = new AdminDoAuditBean();
            auditData.setAudit_id(data.getId());
            auditData.setTeacher_id("" + data.getUser_id());
            auditData.setOrg_id("" + data.getOrg_id());
            list.add(auditData);
        }
        return list;
    }
}
