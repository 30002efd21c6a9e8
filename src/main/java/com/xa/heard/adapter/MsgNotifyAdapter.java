/*
 * Shows SysMsgBean items as RecyclerView rows, each with the poster loaded as a round icon, the
 * creation time converted by TimeUtils.utc2Local and the title. Read state decides the title
 * color, and unread rows also get an inline badge appended after the title. setmWifiList only
 * replaces the list reference and does not notify the RecyclerView, so the caller must.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.model.bean.SysMsgBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.widget.MyImageSpan;

import java.util.List;

public class MsgNotifyAdapter extends RecyclerView.Adapter<MsgNotifyAdapter.MsgNotifyViewHolder> {

    private Context mContext;
    private List<SysMsgBean.ItemsBean> mMsgList;

    public MsgNotifyAdapter(Context mContext, List<SysMsgBean.ItemsBean> mMsgList) {
        this.mContext = mContext;
        this.mMsgList = mMsgList;
    }

    public void setmWifiList(List<SysMsgBean.ItemsBean> mMsgList) {
        this.mMsgList = mMsgList;
    }

    @NonNull
    @Override
    public MsgNotifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MsgNotifyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MsgNotifyViewHolder holder, int position) {
        SysMsgBean.ItemsBean bean = mMsgList.get(position);
        // The poster URL goes through PictureQuality.s100 before loading, so the icon requests
        // that variant of the image rather than the raw poster.
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(bean.getPoster()), holder.mIvNotifyIcon);
        holder.mTvMsgDate.setText(TimeUtils.utc2Local(bean.getCreate_time()));
        holder.mTvMsgName.setText(bean.getTitle());

        // Unread rows get the stress color and a badge. The span covers all four characters of the
        // placeholder "icon" (0 to 4), so MyImageSpan draws the drawable in place of that text.
        if (bean.getIf_read() == 0) { // 未读
            MyImageSpan span = new MyImageSpan(mContext, R.drawable.set_list_icon_new);
            SpannableString icon = new SpannableString("icon");
            icon.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTvMsgName.setTextColor(mContext.getResources().getColor(R.color.tv_stress_common));
            // The append must follow the setText above. Because setText replaces the text on every
            // bind, a recycled row never piles up badges from earlier binds.
            holder.mTvMsgName.append(icon);
            // The more icon is hidden in both branches, so it never shows in any row.
            holder.mIvMore.setVisibility(View.GONE);
        } else { // 已读
            // The read color has to be set explicitly because a recycled holder may still carry
            // the stress color from an unread item.
            holder.mTvMsgName.setTextColor(mContext.getResources().getColor(R.color.tv_stub_common));
            holder.mIvMore.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (mMsgList != null) {
            return mMsgList.size();
        }
        return 0;
    }


    class MsgNotifyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_notify_icon)
        ImageView mIvNotifyIcon;
        @BindView(R.id.tv_msg_name)
        TextView mTvMsgName;
        @BindView(R.id.iv_more)
        ImageView mIvMore;
        @BindView(R.id.tv_msg_date)
        TextView mTvMsgDate;


        public MsgNotifyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
