/*
 * Lists resource items with a poster, name, description, play count and duration, and gives each
 * row actions to open the detail page, play, push to audio or open a more-menu. Every action first
 * checks whether the item is free or purchased, and a blocked action only shows a paid-resource
 * toast. Playing hands the resource id to the hosting context, which must implement
 * SendMessageCommunitor. A multi-select mode shows checkboxes that write straight into each bean's
 * select flag; getSelectItem reads these flags back and selectAll sets them in bulk. mMenu tracks
 * a single open slide menu, as in OrgListAdapter.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.view.SendMessageCommunitor;
import com.xa.heard.widget.SlideButtonView;
import com.xa.heard.widget.recycleview.RecycleItemListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class OrgResListAdapter extends RecyclerView.Adapter<OrgResListAdapter.OrgResViewHolder> implements SlideButtonView.IonSlidingButtonListener {
    private Context mContext;
    private List<ResBean.ItemsBean> mResList;
    private SendMessageCommunitor sendMessage;

    public RecycleItemListener getRecycleItemListener() {
        return recycleItemListener;
    }

    public void setRecycleItemListener(RecycleItemListener recycleItemListener) {
        this.recycleItemListener = recycleItemListener;
    }

    private RecycleItemListener recycleItemListener;

    /**
     * Returns null only when no list is set; a position outside the list still throws from
     * List.get.
     */
    public ResBean.ItemsBean getItemAt(int position) {
        if (mResList != null) {
            return mResList.get(position);
        }
        return null;
    }

    /**
     * Adding to or removing from the returned copy leaves the adapter's list alone, but the beans
     * themselves are shared.
     */
    public List<ResBean.ItemsBean> getItem() {
        List<ResBean.ItemsBean> list = new ArrayList<>();
        for (ResBean.ItemsBean itemsBean : mResList) {
            list.add(itemsBean);
        }
        return list;
    }

    /**
     * Shows or hides the checkbox on every row and redraws all rows so the change appears at once.
     */
    public void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
        notifyDataSetChanged();
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    private boolean mutiSelect;

    /**
     * Collects beans whose select flag is set, in list order; the result is an empty list when
     * none are set.
     */
    public List<ResBean.ItemsBean> getSelectItem() {
        List<ResBean.ItemsBean> list = new ArrayList<>();
        for (ResBean.ItemsBean itemsBean : mResList) {
            if (itemsBean.isSelect()) {
                list.add(itemsBean);

            }
        }
        return list;
    }

    public OrgResListAdapter(Context context, List<ResBean.ItemsBean> dataList) {
        this.mContext = context;
        this.mResList = dataList;
        // The cast makes the context a precondition: a context that does not implement
        // SendMessageCommunitor throws ClassCastException here.
        sendMessage = (SendMessageCommunitor) context;

    }

    @Override
    public OrgResViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrgResViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_org_res, parent, false));
    }

    @Override
    public void onBindViewHolder(OrgResViewHolder holder, int position) {
        ResBean.ItemsBean resItemBean = mResList.get(position);
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(resItemBean.getPoster()), holder.mTvCollectionIcon, R.drawable.detail_btn_push_pre);
        holder.mTvCollectionName.setText(resItemBean.getName());
        holder.mTvCollectionDescribe.setText(resItemBean.getDescr());
        // Shows the play count with a suffix; for example, play_times 7 gives "7次".
        holder.mTvCollectionOrg.setText(resItemBean.getPlay_times() + "次");
        holder.mTvCollectionLength.setText(TimeUtils.secToTime(resItemBean.getDuration()));
        holder.mLlContent.getLayoutParams().width = (int) DeviceUtils.getScreenWidth(mContext);

        // An item is usable when free_flag is 0 or purchased is 1. For example, free_flag 1 with
        // purchased 0 gives false, and every action below then only shows the toast.
        boolean free = resItemBean.getFree_flag() == 0
                || resItemBean.getPurchased() == 1;

        holder.mLlContent.setOnClickListener(v -> {
            if (free) {
                // Opens the detail page at URLHelper.RES_DETIAL_PREFIX followed by the res_id,
                // passing the name and the id as well.
                mContext.startActivity(DetailWebActivity.initIntent(
                        mContext,
                        URLHelper.RES_DETIAL_PREFIX + resItemBean.getRes_id(),
                        resItemBean.getName(), resItemBean.getRes_id()));
            } else {
                Toast.makeText(mContext, "该资源为收费资源，请购买后重试", Toast.LENGTH_SHORT).show();
            }
        });
        //播放更多
        holder.mIvResMore.setOnClickListener(v -> {
            // The more-menu receives two callbacks, play and then detail, each rechecking free and
            // returning Unit.INSTANCE as a Kotlin function returning Unit requires, plus the free
            // flag itself.
            DialogKt.showResMoreMenu(mContext,
                    BeanExtensionsKt.asBaseRes(resItemBean),
                    () -> {
                        if (free) {
                            sendMessage.sendMessage(String.valueOf(resItemBean.getRes_id()));
                            int playTimeCount = resItemBean.getPlay_times() + 1;
                            holder.mTvCollectionOrg.setText(playTimeCount + "次");
                        } else {
                            Toast.makeText(mContext, "该资源为收费资源，请购买后重试", Toast.LENGTH_SHORT).show();
                        }
                        return Unit.INSTANCE;
                    },
                    () -> {
                        if (free) {
                            mContext.startActivity(DetailWebActivity.initIntent(
                                    mContext,
                                    URLHelper.RES_DETIAL_PREFIX + resItemBean.getRes_id(),
                                    resItemBean.getName(), resItemBean.getRes_id()));
                        } else {
                            Toast.makeText(mContext, "该资源为收费资源，请购买后重试", Toast.LENGTH_SHORT).show();
                        }
                        return Unit.INSTANCE;
                    },
                    free);
        });

        //播放
        holder.mFlPlay.setOnClickListener(v -> {
            if (free) {
                // The host receives the id as a string. The label then shows one more than the
                // bean's play_times, while the bean's own count is not changed here.
                sendMessage.sendMessage(String.valueOf(resItemBean.getRes_id()));
                int playTimeCount = resItemBean.getPlay_times() + 1;
                holder.mTvCollectionOrg.setText(playTimeCount + "次");
            } else {
                Toast.makeText(mContext, "该资源为收费资源，请购买后重试", Toast.LENGTH_SHORT).show();
            }
        });
        //推送
        holder.mPushToAudio.setOnClickListener(v -> {
            if (free) {
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, resItemBean));
            } else {
                Toast.makeText(mContext, "该资源为收费资源，请购买后重试", Toast.LENGTH_SHORT).show();
            }
        });
        // Restores the checkbox from the bean on every bind, because holders are reused for other
        // positions.
        if (resItemBean.isSelect()) {
            holder.mCbSelect.setChecked(true);
        } else {
            holder.mCbSelect.setChecked(false);
        }
        // By the time this listener runs the CheckBox has already toggled itself, so its new state
        // is copied into the bean.
        holder.mCbSelect.setOnClickListener(v -> {
            holder.mCbSelect.setChecked(holder.mCbSelect.isChecked());
            resItemBean.setSelect(holder.mCbSelect.isChecked());
        });
        if (mutiSelect) {
            holder.mCbSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mCbSelect.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        if (mResList != null) {
            return mResList.size();
        }
        return 0;
    }

    /**
     * Stores collect_id on each item whose res_id equals the given value, including duplicates,
     * and triggers no redraw.
     */
    public void setCollectId(String res_id, String collect_id) {
        for (int i = 0; i < mResList.size(); i++) {
            if (mResList.get(i).getRes_id().equals(res_id)){
                mResList.get(i).setCollectId(collect_id);
            }
        }
    }

    /**
     * Sets or clears the select flag on every item, then redraws so the checkboxes follow; does
     * nothing when no list is set.
     */
    public void selectAll(boolean select) {
        if (mResList == null) return;
        if (select) {
            for (ResBean.ItemsBean itemsBean : mResList) {
                itemsBean.setSelect(true);
            }
        } else {
            for (ResBean.ItemsBean itemsBean : mResList) {
                itemsBean.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    class OrgResViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_collection_icon)
        ImageView mTvCollectionIcon;
        @BindView(R.id.tv_collection_name)
        TextView mTvCollectionName;
        @BindView(R.id.tv_coll_describe)
        TextView mTvCollectionDescribe;
        @BindView(R.id.tv_collection_org)
        TextView mTvCollectionOrg;
        @BindView(R.id.tv_collection_length)
        TextView mTvCollectionLength;
        @BindView(R.id.iv_org_res_more_menu)
        ImageView mIvResMore;
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.ll_content)
        LinearLayout mLlContent;
        @BindView(R.id.fl_play)
        FrameLayout mFlPlay;
        @BindView(R.id.iv_push_to_audio)
        ImageView mPushToAudio;

        public OrgResViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through
            // OrgResListAdapter$OrgResViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Holds the item whose slide menu was last reported open, or null when none is.
     */
    private SlideButtonView mMenu = null;

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlideButtonView) view;
    }

    @Override
    public void onDownOrMove(SlideButtonView slideButtonView) {
        // Closes the open menu when a touch begins on a different item, so at most one stays open.
        if (menuIsOpen()) {
            if (mMenu != slideButtonView) {
                closeMenu();
            }
        }

    }

    /**
     * Must run only while a menu is open, because mMenu is dereferenced without a check.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
}
