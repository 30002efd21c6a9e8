/*
 * Shows home navigation entries as RecyclerView rows with a Glide-loaded picture and a name. A
 * click hands the entry to an externally set RecycleItemListener. The list may be shared with the
 * caller: the constructor keeps the given reference, and later updates may copy into it.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.xa.heard.R;
import com.xa.heard.model.network.HomeDataRes;
import com.xa.heard.widget.recycleview.RecycleItemListener;

import java.util.List;

public class IndexNavAdapter extends RecyclerView.Adapter<IndexNavAdapter.NavViewHolder> {

    private Context mContext;

    private List<HomeDataRes.HomeRes> mNavList;

    private RecycleItemListener recycleItemListener;

    /**
     * With no list yet, or the same instance again, the reference is simply kept. Otherwise the
     * new contents are copied into the existing list, which changes the first list the caller
     * passed. No notify call is made here, so the caller must refresh the view.
     */
    public void setmNavList(List<HomeDataRes.HomeRes> mNavList) {
        if(this.mNavList == null || this.mNavList == mNavList){
            this.mNavList = mNavList;
        }else{
            this.mNavList.clear();
            this.mNavList.addAll(mNavList);
        }
    }

    public RecycleItemListener getRecycleItemListener() {
        return recycleItemListener;
    }

    public void setRecycleItemListener(RecycleItemListener recycleItemListener) {
        this.recycleItemListener = recycleItemListener;
    }

    /**
     * Keeps the given list itself; a null list gives zero items until setmNavList supplies one.
     */
    public IndexNavAdapter(Context context, List<HomeDataRes.HomeRes> navList){
        this.mContext = context;
        this.mNavList = navList;
    }


    @NonNull
    @Override
    public NavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nav, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NavViewHolder holder, int position) {
        Glide.with(mContext).load(mNavList.get(position).getPic()).into(holder.mTvNavIcon);
        holder.mTvNavName.setText(mNavList.get(position).getName());

        // The click uses the position captured at bind time. The listener must be set before any
        // row is clicked, because no null check is made.
        holder.itemView.setOnClickListener(view -> recycleItemListener.OnItemClick(mNavList.get(position)));
    }

    @Override
    public int getItemCount() {
        return mNavList != null ? mNavList.size() : 0;
    }

    class NavViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_nav_icon)
        ImageView mTvNavIcon;

        @BindView(R.id.tv_nav_name)
        TextView mTvNavName;


        public NavViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
