/*
 * Lists department structure entries in a RecyclerView as single-choice rows, each showing the
 * group name, a member count and one of three rotating icons. Tapping a row's content marks that
 * entry as the only selected one, redraws the list and reports the entry to the
 * RecycleItemListener; getSelect reads the choice back. Each row is a SlideButtonView with sliding
 * turned off. The adapter still listens to its menu events, keeps at most one open menu in mMenu,
 * and closes it when another row is touched.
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
import com.xa.heard.widget.recycleview.RecycleItemListener;
import com.xa.heard.widget.recycleview.RecycleItemMoreListener;

import java.util.List;

public class OrgSelectAdapter extends RecyclerView.Adapter<OrgSelectAdapter.OrgListViewHolder>
        implements SlideButtonView.IonSlidingButtonListener {
    private Context mContext;
    private List<DeptsStructureBean> orgStructureList;
    private RecycleItemListener mRecycleItemListener;
    private RecycleItemMoreListener mRecycleItemMoreListener;
    /**
     * The row whose slide menu is currently open, or null when none is; onMenuIsOpen sets it and
     * closeMenu clears it.
     */
    private SlideButtonView mMenu = null;

    public OrgSelectAdapter(Context mContext, List<DeptsStructureBean> orgStructureList) {
        this.mContext = mContext;
        this.orgStructureList = orgStructureList;
    }

    public void setOrgStructureList(List<DeptsStructureBean> orgStructureList) {
        this.orgStructureList = orgStructureList;
    }

    @Override
    public OrgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_org_list, parent, false);
        OrgListViewHolder viewHolder = new OrgListViewHolder(mView);
        return viewHolder;
    }

    /**
     * The selection is stored in the beans themselves, so clearing every flag first leaves exactly
     * one selected. notifyDataSetChanged then rebinds all rows so the select icons follow.
     */
    private void setSelect(int position) {
        for (DeptsStructureBean bean:orgStructureList) {
            bean.setSelected(false);
        }
        orgStructureList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Returns the first bean flagged as selected, or null when none is, for example before any row
     * has been tapped.
     */
    public DeptsStructureBean getSelect() {
        for (DeptsStructureBean bean:orgStructureList) {
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }
    @Override
    public void onBindViewHolder(OrgListViewHolder holder, int position) {
        holder.mTvOrgName.setText(orgStructureList.get(position).getGroup_name());
        holder.mTvMemberNum.setText("共" + orgStructureList.get(position).getUser_count() + "人");
        // The content layout is widened to the screen width, truncated to an int, each time the
        // row is bound.
        holder.mLlContent.getLayoutParams().width = (int) DeviceUtils.getScreenWidth(mContext);
        if (orgStructureList.get(position).isSelected()) {
            holder.mIvSelectIcon.setSelected(true);
        }else {
            holder.mIvSelectIcon.setSelected(false);
        }
        // Icons rotate by position: position 4 gives 4 % 3 = 1 and therefore set_icon_zztx2.
        switch (position % 3 ) {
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
        holder.mLlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(position);
                // The selection is updated before the listener runs, so a getSelect call made from
                // the listener already returns this bean. mRecycleItemListener must be set before
                // a click.
                mRecycleItemListener.OnItemClick(orgStructureList.get(position));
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

    class OrgListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_org_info_icon)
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
            ButterKnife.bind(this, itemView);
            //设置侧滑功能
            SlideButtonView slideButtonView = (SlideButtonView) itemView;
            slideButtonView.setSlidingButtonListener(OrgSelectAdapter.this);
            slideButtonView.setSlidalbe(false);
        }
    }
    public void setmRecycleItemListener(RecycleItemListener recyclerItemListener){
        this.mRecycleItemListener = recyclerItemListener;
    }
    public void setmRecycleItemMoreListener(RecycleItemMoreListener recyclerItemListener){
        this.mRecycleItemMoreListener = recyclerItemListener;
    }

    @Override
    public void onMenuIsOpen(View view) {
        //获取当前打开的view
        mMenu = (SlideButtonView) view;
    }

    @Override
    public void onDownOrMove(SlideButtonView slideButtonView) {
        //当前有菜单存在
        if (menuIsOpen()) {
            //将菜单关闭
            if (mMenu != slideButtonView) {
                closeMenu();
            }
        }
    }

    // 关闭当前菜单
    public void closeMenu() {
        // Requires an open menu, because mMenu is dereferenced without a null check; onDownOrMove
        // ensures this by calling menuIsOpen first.
        mMenu.closeMenu();
        mMenu = null;
    }

    //判断当前菜单是否存在
    public Boolean menuIsOpen() {
        if (mMenu != null) return true;
        return false;
    }
}
