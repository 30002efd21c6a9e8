/*
 * Lists teachers with name, school, class and subject, plus a follow button whose text, background
 * and action depend on attention_status. When the status is "1", the button reads as followed and
 * a tap deletes the follow through delAttention. Otherwise a tap opens StudentInfoDataActivity to
 * start following. After any delete response, the adapter posts true on the "update_teacher"
 * LiveDataBus channel. The item itself is never changed here, so the button changes only when an
 * observer reloads the list.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.ui.certification.activity.StudentInfoDataActivity;
import com.xa.heard.ui.ts_relation.activity.TeacherHomePageActivity;
import com.xa.heard.utils.LiveDataBus;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.FindTeacherReponse;

import java.util.List;

public class StudentFollowAdapter extends BaseQuickAdapter<FindTeacherReponse.DataBean, BaseViewHolder> {

    RequestOptions options;
    /**
     * Corner radius of 20 pixels for the Glide options built in the initializer, which also size
     * requests to 300 by 300.
     */
    RoundedCorners roundedCorners = new RoundedCorners(20);

    {
        options = RequestOptions.bitmapTransform(roundedCorners).override(300, 300);
    }

    public StudentFollowAdapter(int layoutResId, List<FindTeacherReponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindTeacherReponse.DataBean item) {
        helper.setText(R.id.tv_tdata, item.getUser_name() + "  ")
                .setText(R.id.tv_tschool, item.getOrg_name())
                .setText(R.id.tv_tgrade, item.getClass_name() + "  " + item.getSubject_name());

        Button btTFollow = (Button) helper.getView(R.id.bt_t_follow);
        ImageView ivIcon = helper.getView(R.id.iv_tdata);
        ImageLoadUtils.loadRoundIcon(mContext, item.getHeadPic(), ivIcon, R.mipmap.default_avatar);
        ConstraintLayout conGo = helper.getView(R.id.con_go);
        // attention_status is compared as a string, so it must be non-null; any value other than
        // "1" counts as not followed.
        if (item.getAttention_status().equals("1")) {
            btTFollow.setText(R.string.is_followed);
            btTFollow.setBackgroundResource(R.drawable.bg_red);
        } else {
            btTFollow.setText(R.string.tv_follow);
            btTFollow.setBackgroundResource(R.drawable.bg_agree);
        }

        conGo.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, TeacherHomePageActivity.class);
            intent.putExtra("teacher_tel", item.getUser_tel());
            intent.putExtra("org_id", item.getOrg_id());
            // audit_id is always sent as an empty string from this list.
            intent.putExtra("audit_id", "");
            mContext.startActivity(intent);
        });

        btTFollow.setOnClickListener(view -> {
            if (item.getAttention_status().equals("1")) {
                cancelAttentionTeacher(item.getAttention_id());
            } else {
                Intent intent = new Intent(mContext, StudentInfoDataActivity.class);
                intent.putExtra("teacher_id", item.getUser_id());
                intent.putExtra("org_id", item.getOrg_id());
                mContext.startActivity(intent);
            }
        });
    }

    private void cancelAttentionTeacher(String attention_id) {
        Request.request(HttpUtil.user().delAttention(attention_id), "删除关注学生", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse basicResponse) {
                // getRet only chooses between the success and failure toasts; the refresh below
                // runs in both cases.
                if (basicResponse.getRet()) {
                    ToastUtil.show(R.string.operate_examine_teacher_success);
                } else {
                    ToastUtil.show(R.string.operate_examine_teacher_error);
                }
                // Posting after either outcome makes observers reload, so the row shows the
                // server's state whether or not the delete succeeded.
                LiveDataBus.get().with("update_teacher").postValue(true);
            }

            @Override
            public void over(boolean isSuccess) {
            }
        });
    }
}
