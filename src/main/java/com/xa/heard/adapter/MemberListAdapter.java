/*
 * Lists family-group members in item_member rows, showing the name (or the phone when the name is
 * empty), a round avatar and the role. A multi-select flag, switched by setMutiSelect with a full
 * rebind, shows the select icons and makes row taps toggle each bean's select flag. getSelectItem
 * then collects the flagged beans. Outside that mode, row taps go to the item listener, and the
 * more button always goes to the more listener.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.model.bean.DeptUserBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.widget.recycleview.RecycleItemListener;
import com.xa.heard.widget.recycleview.RecycleItemMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭组成员列表适配器
 */

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberListViewHolder> {
    private Context mContext;
    private List<DeptUserBean.ItemsBean> mUserBeanList;
    private RecycleItemListener<DeptUserBean.ItemsBean> mRecycleItemListener;
    private RecycleItemMoreListener<DeptUserBean.ItemsBean> mRecycleItemMoreListener;

    /**
     * Shows or hides the select icons; the click listener set last in onBindViewHolder toggles
     * selection in this mode and calls the item listener otherwise.
     */
    private boolean isMutiSelect = false; //是否开启多选 false 不开启， true 开启

    public MemberListAdapter(Context context, List<DeptUserBean.ItemsBean> userBeanList) {
        this.mContext = context;
        this.mUserBeanList = userBeanList;
    }

    @Override
    public MemberListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemberListViewHolder memberListViewHolder = new MemberListViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_member, parent, false)
        );
        return memberListViewHolder;
    }

    /**
     * Replaces the list without notifying, so callers must refresh the adapter themselves.
     */
    public void setmUserBeanList(List<DeptUserBean.ItemsBean> userBeanList) {
        this.mUserBeanList = userBeanList;
    }

    public void setMutiSelect(boolean isMutiSelect) {
        this.isMutiSelect = isMutiSelect;
        notifyDataSetChanged();
    }

    public boolean isMutiSelect() {
        return isMutiSelect;
    }

    /**
     * Returns a new list of the flagged beans in list order; it is empty when none is selected.
     */
    public List<DeptUserBean.ItemsBean> getSelectItem() {
        List<DeptUserBean.ItemsBean> deptUserBeans = new ArrayList<>();
        for (DeptUserBean.ItemsBean bean : mUserBeanList) {
            if (bean.isSelect()) {
                deptUserBeans.add(bean);
            }
        }
        return deptUserBeans;
    }

    @Override
    public void onBindViewHolder(MemberListViewHolder holder, int position) {
        DeptUserBean.ItemsBean bean = mUserBeanList.get(position);
        if (TextUtils.isEmpty(bean.getUsername())){
            holder.mTvMemberName.setText(bean.getPhone());
        }else{
            holder.mTvMemberName.setText(bean.getUsername());
        }
        // The select icon mirrors the bean's flag at bind time; the taps below mark the row view,
        // and the icon catches up on the next bind.
        holder.mIvSelectIcon.setSelected(bean.isSelect());
        ImageLoadUtils.loadRoundIcon(mContext,
                PictureQuality.s100(bean.getHead_pic()),
                holder.mTvMemberIcon, R.drawable.set_pic_user);
        //多选模式显示选择图标，普通模式隐藏
        if (isMutiSelect) {
            holder.mIvSelectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIvSelectIcon.setVisibility(View.GONE);
        }

        //item点击回调
        holder.itemView.setOnClickListener((View v) -> {
            if (isMutiSelect) {
                bean.setSelect(true);
            } else {
                mRecycleItemListener.OnItemClick(bean);
            }
        });
        // Calls the more listener with no null check, so that listener must be set before rows can
        // be tapped.
        holder.mIvMore.setOnClickListener((View v) ->{
            mRecycleItemMoreListener.OnItemMoreClick(bean);
        });
        // Set last, so it wins: in multi-select mode a tap toggles selection, and the row view
        // mirrors the item's flag; otherwise it calls the item listener, where one is set.
        holder.itemView.setOnClickListener((View v) -> {
            if (!isMutiSelect) {
                if (mRecycleItemListener != null) mRecycleItemListener.OnItemClick(bean);
            } else if (bean.isSelect()) {
                bean.setSelect(false);
                v.setSelected(false);
            } else {
                bean.setSelect(true);
                v.setSelected(true);
            }
        });
        // Only the exact value "admin" shows 管理员; any other role, including null, shows 成员.
        String role = "";
        if ("admin".equals(bean.getRole())){
            role = "管理员";
        }else {
            role = "成员";
        }
        holder.mTvMemberRole.setText(role);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mUserBeanList != null ? mUserBeanList.size() : 0;
    }

    class MemberListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_select_icon)
        ImageView mIvSelectIcon;
        @BindView(R.id.tv_member_icon)
        ImageView mTvMemberIcon;
        @BindView(R.id.tv_member_name)
        TextView mTvMemberName;
        @BindView(R.id.tv_member_role)
        TextView mTvMemberRole;
        @BindView(R.id.iv_more)
        ImageView mIvMore;

        MemberListViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }


    public void setmRecycleItemListener(RecycleItemListener<DeptUserBean.ItemsBean> recycleItemListener) {
        this.mRecycleItemListener = recycleItemListener;
    }

    public void setmRecycleItemMoreListener(RecycleItemMoreListener<DeptUserBean.ItemsBean> recycleItemMoreListener) {
        this.mRecycleItemMoreListener = recycleItemMoreListener;
    }


}
