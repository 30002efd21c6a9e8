/*
 * Shows a list of organization groups, each row with a name, a member count, a rotating icon and a
 * delete action. Rows bind from the shared orgStructureList, and tapping a row's content reports
 * the bean to the item listener. The tap then marks that bean as the single selected one, which
 * getSelect reads back. Each row view is a SlideButtonView that reports to this adapter, and mMenu
 * remembers the item whose slide menu is open so that touching another item closes it.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DeptsStructureBean;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.widget.SlideButtonView;
import com.xa.heard.widget.recycleview.RecycleItemDeleteListener;
import com.xa.heard.widget.recycleview.RecycleItemListener;

import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<OrgListAdapter.OrgListViewHolder>implements SlideButtonView.IonSlidingButtonListener{
    private Context mContext;

    private RecycleItemListener mRecycleItemListener;
    private RecycleItemDeleteListener mRecycleItemDeleteListener;

    private List<DeptsStructureBean> orgStructureList;

    /**
     * Replaces the list without calling notifyDataSetChanged, so callers must refresh the view
     * themselves.
     */
    public void setOrgStructureList(List<DeptsStructureBean> orgStructureList) {
        this.orgStructureList = orgStructureList;
    }

    public OrgListAdapter(Context context, List<DeptsStructureBean> orgStructureList){
        this.mContext = context;
        this.orgStructureList = orgStructureList;

    }

    @Override
    public OrgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrgListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_org_list,parent, false));
    }

    /**
     * Marks the row selected and clears earlier selections, so at most one bean is selected at a
     * time.
     */
    private void setSelect(int position){
        for (DeptsStructureBean deptsStructureBean : orgStructureList) {
            deptsStructureBean.setSelected(false);
        }
        orgStructureList.get(position).setSelected(true);
        notifyDataSetChanged();
    }


    /**
     * Returns the first bean flagged selected, or null when none is; after a tap, setSelect has
     * cleared all other flags, leaving at most one.
     */
    public DeptsStructureBean getSelect(){
        for (DeptsStructureBean deptsStructureBean : orgStructureList) {
            if (deptsStructureBean.isSelected()){
                return deptsStructureBean;
            }
        }
        return null;
    }
    @Override
    public void onBindViewHolder(OrgListViewHolder holder, final int position) {
        holder.mTvOrgName.setText(orgStructureList.get(position).getGroup_name());
        // For example, a user_count of 12 shows "共12人".
        holder.mTvMemberNum.setText("共" + orgStructureList.get(position).getUser_count() + "人");

        // Icons cycle through three drawables by position: rows 0, 3 and 6 get the first, and row
        // 4 gets the second because 4 % 3 = 1.
        switch (position % 3) {
            case 0:
                holder.mIvOrgIcon.setImageResource(R.drawable.set_icon_zztx1);
                break;
            case 1:
                holder.mIvOrgIcon.setImageResource(R.drawable.set_icon_zztx2);
                break;
            case 2:
                holder.mIvOrgIcon.setImageResource(R.drawable.set_icon_zztx3);
                break;
        }

        holder.mIvSelectIcon.setImageResource(R.drawable.application_icon6_arrow);
        // Stretches the content part to the full screen width, so it alone fills the visible row.
        holder.mLlContent.getLayoutParams().width= (int) DeviceUtils.getScreenWidth(mContext);

        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete listener must be set before any tap, since it is called without a
                // null check.
                mRecycleItemDeleteListener.onDeleteClick(orgStructureList.get(position));
            }
        });

        holder.mLlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener, which must also be set, is told first; setSelect then updates
                // the flags and redraws every row.
                mRecycleItemListener.OnItemClick(orgStructureList.get(position));
                setSelect(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (orgStructureList != null) {
            return orgStructureList.size();
        }
        return 0;
    }

    public void setmRecycleItemListener(RecycleItemListener mRecycleItemListener) {
        this.mRecycleItemListener = mRecycleItemListener;
    }

    public void setRecycleItemDeleteListener(RecycleItemDeleteListener mRecycleItemDeleteListener) {
        this.mRecycleItemDeleteListener = mRecycleItemDeleteListener;
    }

    class OrgListViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_org_icon)
        ImageView mIvOrgIcon;
        @BindView(R.id.tv_org_name)
        TextView mTvOrgName;
        @BindView(R.id.tv_member_num)
        TextView mTvMemberNum;
        @BindView(R.id.iv_select_icon)
        ImageView mIvSelectIcon;
        @BindView(R.id.ll_content)
        LinearLayout mLlContent;
        @BindView(R.id.tv_delete)
        TextView mTvDelete;

        public OrgListViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through the matching ViewBinding class;
            // the cast requires the inflated row root to be a SlideButtonView and registers this
            // adapter for its slide events.
            ButterKnife.bind(this,itemView);
            ((SlideButtonView)itemView).setSlidingButtonListener(OrgListAdapter.this);
        }
    }

    /**
     * The item whose slide menu is currently open, or null when none is.
     */
    private SlideButtonView mMenu = null;

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlideButtonView) view;
    }

    @Override
    public void onDownOrMove(SlideButtonView slideButtonView) {
        // A touch on any item other than the open one closes the open menu, so only one item stays
        // slid open.
        if(menuIsOpen()){
            if(mMenu != slideButtonView){
                closeMenu();
            }
        }

    }
    /**
     * Requires an open menu because mMenu is dereferenced directly, so callers check menuIsOpen
     * first.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }
    public Boolean menuIsOpen() {
        if(mMenu != null){
            return true;
        }
        return false;
    }
}
