/*
 * Shows ApplyBean items as RecyclerView rows and passes clicks on two buttons to a listener. Each
 * row has a fixed title string, the apply time converted by TimeUtils.utc2LocalMD, the username
 * and the apply note. The adapter keeps whatever list reference it is given and reads it on every
 * bind and count. The listener must be set before the first click, because the click handlers call
 * it without a null check.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.model.bean.ApplyBean;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.widget.recycleview.RecycleItemMoreAndDetialListener;

import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.MsgListViewHolder> {

    private Context mContext;
    private List<ApplyBean.ItemsBean> mItemList;

    public MsgListAdapter(Context mContext, List<ApplyBean.ItemsBean> mItemList) {
        this.mContext = mContext;
        this.mItemList = mItemList;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must call a
     * notify method afterward for the rows to change.
     */
    public void setmItemList(List<ApplyBean.ItemsBean> mItemList) {
        this.mItemList = mItemList;
    }

    private RecycleItemMoreAndDetialListener mRecycleItemMoreAndDetialListener;

    public void setmRecycleItemMoreAndDetialListener(RecycleItemMoreAndDetialListener mRecycleItemMoreAndDetialListener) {
        this.mRecycleItemMoreAndDetialListener = mRecycleItemMoreAndDetialListener;
    }

    @NonNull
    @Override
    public MsgListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout's root layout params take effect.
        return new MsgListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MsgListViewHolder holder, int position) {

        holder.mTvMsgName.setText(R.string.tv_new_apply);
        holder.mTvMsgDate.setText(TimeUtils.utc2LocalMD(mItemList.get(position).getApply_time()));
        holder.mTvMsgPhone.setText(mItemList.get(position).getUsername());
        holder.mTvMsgMessage.setText(mItemList.get(position).getApply_note());

        // Both handlers capture the position given at bind time. If items are inserted or removed
        // without a rebind, a click acts on whatever item now sits at that index. Pass goes to
        // OnItemMoreClick and ignore goes to OnItemDetailClick.
        holder.mTvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws NullPointerException if setmRecycleItemMoreAndDetialListener was never
                // called.
                mRecycleItemMoreAndDetialListener.OnItemMoreClick(mItemList.get(position));
            }
        });

        holder.mTvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecycleItemMoreAndDetialListener.OnItemDetailClick(mItemList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives and
        // onBindViewHolder is then never called.
        if (mItemList != null) {
            return mItemList.size();
        }
        return 0;
    }


    class MsgListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_msg_name)
        TextView mTvMsgName;
        @BindView(R.id.tv_msg_date)
        TextView mTvMsgDate;
        @BindView(R.id.tv_msg_phone)
        TextView mTvMsgPhone;
        @BindView(R.id.tv_msg_message)
        TextView mTvMsgMessage;
        @BindView(R.id.tv_pass)
        TextView mTvPass;
        @BindView(R.id.tv_ignore)
        TextView mTvIgnore;

        public MsgListViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
