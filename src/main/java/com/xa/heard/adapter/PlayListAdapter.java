/*
 * Shows a play list of ResBean.ItemsBean entries, giving the entry PlayManager is currently
 * playing its own row layout and all other entries the default one. PopularViewHolder holds both
 * layouts, and its name text is filled from the list. A row click passes the whole list and the
 * row position to the hosting context through SendMessageCommunitor. The list can be refilled in
 * place with setmResList or replaced with setItemsBeanList. It can be read back whole, by
 * position, or filtered by each bean's select flag.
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
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<ResBean.ItemsBean> mResList;
    private SendMessageCommunitor sendMessage;
    private boolean  isMoreAble = true;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int COMMENT_DEFAULT = 1;
    private int COMMENT_PLAYING = 2;

    public PlayListAdapter(Context context, List<ResBean.ItemsBean> resList) {
        mContext = context;
        mResList = resList;
        // The context must implement SendMessageCommunitor, or this cast throws
        // ClassCastException.
        sendMessage = (SendMessageCommunitor)context;
    }
    public void setMoreAble(boolean moreAble) {
        this.isMoreAble = moreAble;
    }
    public void setmResList(List<ResBean.ItemsBean> itemsBeans) {
        if (mResList == null) {
            mResList = new ArrayList<>();
        }
        // The held list is cleared and refilled rather than replaced, so a list given to the
        // constructor is changed in place and must be mutable.
        mResList.clear();
        mResList.addAll(itemsBeans);
    }
    public void setItemsBeanList(List<ResBean.ItemsBean> itemsBeanList) {
        mResList = itemsBeanList;
    }

    public ResBean.ItemsBean getItemAt(int position) {
        if (null != mResList)
            return mResList.get(position);
        return null;
    }
    public List<ResBean.ItemsBean> getmResList() {
        return mResList;
    }
    /**
     * Builds a new list of the beans whose select flag is set, keeping list order; an empty result
     * means nothing is selected.
     */
    public List<ResBean.ItemsBean> getSelectItem() {
        List<ResBean.ItemsBean> list = new ArrayList<>();
        for (ResBean.ItemsBean bean:mResList) {
            if (bean.isSelect()) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // PlayManager's index is compared with position + 1, so a current index of 3 marks
        // position 2 as the playing row.
        if ((position + 1) == PlayManager.getInstance(mContext).getCurrentIndex()) {
            return COMMENT_PLAYING;
        }else {
            return COMMENT_DEFAULT;
        }
    }

    @Override
    public PopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == COMMENT_DEFAULT) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_playlist, parent, false);
            return new PopularViewHolder(itemView);
        } else if (viewType == COMMENT_PLAYING) {
            View itemView= LayoutInflater.from(mContext).inflate(R.layout.item_playlist_playing, parent, false);
            return new PopularViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PopularViewHolder viewHolder = (PopularViewHolder)holder;
        viewHolder.mTvPopularName.setText(mResList.get(position).getName());

        holder.itemView.setOnClickListener(v-> {
            // The captured position is sent together with the whole list, and the receiver picks
            // the item from them.
            sendMessage.sendMsgWithPosition(mResList,position);//发送消息给activity
        });
    }

    @Override
    public int getItemCount() {
        if (mResList != null) {
            return mResList.size();
        }
        return 0;
    }

    public static class PopularViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_popular_icon)
        ImageView mTvPopularIcon;
        @BindView(R.id.tv_popular_name)
        TextView mTvPopularName;
        public PopularViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class PopularViewHolder1 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_popular_icon)
        ImageView mTvPopularIcon;
        @BindView(R.id.tv_popular_name)
        TextView mTvPopularName;
        public PopularViewHolder1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
