/*
 * Shows organization search results in a RecyclerView, with one row per OrgSearchBean holding a
 * round logo, the name, the area name and an apply button. Rows are inflated from
 * item_search_org_list and bound by position against the held list, which the constructor stores
 * by reference and setmOrgList later refills. A click on the apply button hands that row's bean to
 * the listener registered through setmRecycleItemMoreListener, so that listener must be set before
 * rows can be clicked.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.widget.recycleview.RecycleItemListener;
import com.xa.heard.widget.recycleview.RecycleItemMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OrgSearchListAdapter extends RecyclerView.Adapter<OrgSearchListAdapter.OrgSearchListViewHolder>{
    private Context mContext;
    private List<OrgSearchBean> mOrgList;
    private RecycleItemListener mRecycleItemListener;
    private RecycleItemMoreListener mRecycleItemMoreListener;

    /**
     * A null argument replaces the held list with null, so getItemCount then reports zero. A
     * non-null argument is copied into the existing list (or into a new one when none is held)
     * instead of replacing it, which means the list passed to the constructor is changed in place
     * and must be mutable; passing the held list itself changes nothing.
     */
    public void setmOrgList(List<OrgSearchBean> mOrgList) {
        if (mOrgList == null) {
            this.mOrgList = mOrgList;
        } else if (this.mOrgList == null) {
            this.mOrgList = new ArrayList<>(mOrgList);
        } else if (this.mOrgList != mOrgList) {
            this.mOrgList.clear();
            this.mOrgList.addAll(mOrgList);
        }
    }

    public OrgSearchListAdapter(Context context, List<OrgSearchBean> orgList) {
        mContext = context;
        // The caller's list is kept by reference, not copied; getItemCount treats a null list as
        // empty.
        mOrgList = orgList;
    }

    @Override
    public OrgSearchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_org_list,parent,false);
        return new OrgSearchListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgSearchListViewHolder holder, int position) {
        // The logo URL is loaded as a circular image, with set_icon_zztx1 passed alongside it as
        // the drawable resource.
        ImageLoadUtils.loadCircleIcon(mContext,mOrgList.get(position).getOrg_logo(),holder.mIvOrgIcon,R.drawable.set_icon_zztx1);
        holder.mTvOrgName.setText(mOrgList.get(position).getOrg_name());
        holder.mTvOrgAddress.setText(mOrgList.get(position).getArea_name());
        holder.mTvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the bean at the position captured when this row was bound, so
                // setmRecycleItemMoreListener must have been called before any click.
                mRecycleItemMoreListener.OnItemMoreClick(mOrgList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, for example after setmOrgList(null), yields zero rows, so onBindViewHolder
        // is never called against it.
        if (mOrgList != null) {
            return mOrgList.size();
        }
        return 0;
    }

    class OrgSearchListViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_org_info_icon)
        ImageView mIvOrgIcon;
        @BindView(R.id.tv_org_name)
        TextView mTvOrgName;
        @BindView(R.id.tv_org_address)
        TextView mTvOrgAddress;
        @BindView(R.id.tv_apply)
        TextView mTvApply;
        public OrgSearchListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public void setmRecycleItemListener(RecycleItemListener recyclerItemListener){
        this.mRecycleItemListener = recyclerItemListener;
    }
    public void setmRecycleItemMoreListener(RecycleItemMoreListener recyclerItemListener){
        this.mRecycleItemMoreListener = recyclerItemListener;
    }
}
