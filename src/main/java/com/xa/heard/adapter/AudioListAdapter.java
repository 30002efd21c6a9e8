/*
 * Shows a list of audio resources with play, push, more-menu and optional multi-select controls.
 * Each bind decides whether the item can be played, and every action checks that flag. Playable
 * items are sent through the host's SendMessageCommunitor or opened in the detail or push screens,
 * while others only raise a warning toast. Selection state lives on the item beans, so selectAll
 * and the check boxes change the list data and rows are rebound from it.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.List;

import kotlin.Unit;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.DeviceViewHolder> {
    private Context mContext;
    private List<ResBean.ItemsBean> mItemsList;

    private boolean mutiSelect = false;
    private SendMessageCommunitor sendMessage;

    public AudioListAdapter(Context context, List<ResBean.ItemsBean> itemsBeanList) {
        this.mContext = context;
        this.mItemsList = itemsBeanList;
        // The context passed in must implement SendMessageCommunitor, or construction fails with
        // ClassCastException. The play actions hand resource ids to it.
        sendMessage = (SendMessageCommunitor) context;
    }

    public void setmItemsList(List<ResBean.ItemsBean> itemsBeanList) {
        this.mItemsList = itemsBeanList;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_audio_list,
                parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // The lambdas below capture this bean, and they are recreated on each bind, so a recycled
        // holder never acts on its previous item.
        final ResBean.ItemsBean bean = mItemsList.get(position);
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(bean.getPoster()), holder.mIvAudioIcon,
                R.drawable.detail_btn_push_pre);
        holder.mTvAudioName.setText(bean.getName());
        holder.mTvAudioRecomments.setText(bean.getDescr());
        holder.mTvPlayTimes.setText(bean.getPlay_times() + "次");
        holder.mTvAudioLength.setText(TimeUtils.secToTime(bean.getDuration()));
        // playable when the resource is free or already purchased
        boolean canPlay = bean.getFree_flag() == 0 || bean.getPurchased() == 1;
        // For example, free_flag 1 with purchased 0 shows the lock icon, while free_flag 0 shows
        // the play icon whatever purchased holds.
        if (canPlay){
            holder.mIvPlay.setImageResource(R.mipmap.btn_play);
        }else {
            holder.mIvPlay.setImageResource(R.mipmap.icon_lock);
        }

        // Tapping the row opens the series detail screen, passing both the item's channel id and
        // its resource id as extras.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
            intent.putExtra("channelId", bean.getChannel_id());
            intent.putExtra("search_res_id", bean.getRes_id());
            mContext.startActivity(intent);

        });

        // The more-menu receives two callbacks, play and then detail, plus canPlay. Each callback
        // returns Unit.INSTANCE because it implements a Kotlin function type.
        holder.mIvAudioManage.setOnClickListener(v -> DialogKt.showResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(bean), () -> {
            if (canPlay) {
                sendMessage.sendMessage(bean.getRes_id());

                // The count shown after a play is the bean's value plus one, and it is written
                // only to the view. The bean keeps its value, so a later bind shows the stored
                // count again.
                int play_times = bean.getPlay_times() + 1;
                holder.mTvPlayTimes.setText(mContext.getString(R.string.much_rate).replace("*", "" + play_times));
            } else {
                ToastUtil.warn(mContext.getString(R.string.this_res_is_fee_res_please_buy));
            }
            return Unit.INSTANCE;
        }, () -> {
            if (canPlay) {
                // Playable items open the detail page with extra context: the "day_list" tag, the
                // current click channel id held in AApplication as text, and the item's schedule.
                // Locked items get the shorter intent with only the URL, name and id.
                mContext.startActivity(DetailWebActivity.initIntent
                        (mContext, URLHelper.RES_DETIAL_PREFIX + bean.getRes_id(), bean.getName(), bean.getRes_id(), "day_list",
                                "" + AApplication.mCurrentClickChannelId, bean.getSchedule()));
            } else {
                mContext.startActivity(DetailWebActivity.initIntent(
                        mContext, URLHelper.RES_DETIAL_PREFIX + bean.getRes_id(), bean.getName(), bean.getRes_id()));
            }
            return Unit.INSTANCE;
        }, canPlay));
        holder.mIvPlay.setOnClickListener(view -> {
            if (canPlay) {
                sendMessage.sendMessage(bean.getRes_id());

                int play_times = bean.getPlay_times() + 1;
                holder.mTvPlayTimes.setText(mContext.getString(R.string.much_rate).replace("*", "" + play_times));
            } else {
                ToastUtil.warn(mContext.getString(R.string.this_res_is_fee_res_please_buy));
            }
        });

        holder.mPushToAudio.setOnClickListener(view -> {
            // Pushing is allowed only for playable items, the same rule that applies to playing.
            if (canPlay) {
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, bean));
            } else {
                ToastUtil.warn(mContext.getString(R.string.this_res_is_fee_res_please_buy));
            }
        });

        // Check box visibility follows the adapter-wide multi-select mode set by setMutiSelect.
        if (mutiSelect) {
            holder.mCbSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mCbSelect.setVisibility(View.GONE);
        }

        // The checked state is always reset from the bean, so a recycled row never carries another
        // item's check.
        if (bean.isSelected()) {
            holder.mCbSelect.setChecked(true);
        } else {
            holder.mCbSelect.setChecked(false);
        }


        holder.mCbSelect.setOnClickListener(view -> {
            // The click has already toggled the box, so re-setting its own state changes nothing.
            // The next line copies the result into the bean, which lets the selection survive
            // rebinding.
            holder.mCbSelect.setChecked(holder.mCbSelect.isChecked());
            bean.setSelected(holder.mCbSelect.isChecked());
        });


    }

    /**
     * Marks every bean as selected or unselected and rebinds all rows. mItemsList must be non-null
     * here.
     */
    public void selectAll(boolean isAll) {
        if (isAll) {
            for (ResBean.ItemsBean bean : mItemsList) {
                bean.setSelected(true);
            }
        } else {
            for (ResBean.ItemsBean bean : mItemsList) {
                bean.setSelected(false);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Toggles check box visibility for all rows. Selections stored in the beans are kept when the
     * mode is turned off.
     */
    public void setMutiSelect(boolean isShow) {

        mutiSelect = isShow;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mItemsList != null) {
            return mItemsList.size();
        }
        return 0;
    }

    /**
     * Sets collect_id on every item whose res_id equals resId, so duplicate items all receive it.
     * No rows are refreshed, and every item checked must have a non-null res_id.
     */
    public void setCollectId(String resId, String collect_id) {
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getRes_id().equals(resId)) {
                mItemsList.get(i).setCollectId(collect_id);
            }
        }
    }

    /**
     * Holds the views that ButterKnife binds from the item_audio_list layout through the generated
     * ViewBinding class.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_audio_icon)
        ImageView mIvAudioIcon;
        @BindView(R.id.tv_audio_name)
        TextView mTvAudioName;
        @BindView(R.id.tv_audio_recomments)
        TextView mTvAudioRecomments;
        @BindView(R.id.tv_play_times)
        TextView mTvPlayTimes;

        @BindView(R.id.tv_audio_length)
        TextView mTvAudioLength;
        @BindView(R.id.iv_audio_edit)
        ImageView mIvAudioEdit;
        @BindView(R.id.iv_audio_manage)
        ImageView mIvAudioManage;
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.iv)
        ImageView mIvPlay;
        @BindView(R.id.iv_push_to_audio)
        ImageView mPushToAudio;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
