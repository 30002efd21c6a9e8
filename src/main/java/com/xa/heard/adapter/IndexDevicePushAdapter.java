/*
 * Shows a device's recent audio pushes as RecyclerView rows, with a poster, name, play time,
 * duration and play count. The adapter copies the supplied items into its own list. It binds each
 * row's listeners to the item at that position: play or "more" actions post a PlayDeviceHistory
 * event and bump the shown count, while detail and push actions start activities. Row views come
 * from PushViewHolder, which ButterKnife binds when the holder is created.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.eventbus.PlayDeviceHistory;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.bean.DeviceResentBean;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class IndexDevicePushAdapter extends RecyclerView.Adapter<IndexDevicePushAdapter.PushViewHolder> {

    private Context mContext;

    /**
     * Owned by the adapter and never replaced, so callers' lists are copied in and never kept.
     */
    private List<DeviceResentBean.ItemsBean> indexDevicePushList = new ArrayList<>();


    public IndexDevicePushAdapter(Context context, List<DeviceResentBean.ItemsBean> pushList) {
        this.mContext = context;
        setmNavList(pushList);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the old rows are reported as
     * removed and the new ones as inserted. For example, going from 3 items to 5 sends remove(0,3)
     * and then insert(0,5). The old size is read before clear, because afterwards it would be 0.
     */
    public void setmNavList(List<DeviceResentBean.ItemsBean> mNavList) {
        if (mNavList != null) {
            int oldSize = indexDevicePushList.size();
            indexDevicePushList.clear();
            notifyItemRangeRemoved(0, oldSize);
            indexDevicePushList.addAll(mNavList);
            notifyItemRangeInserted(0, mNavList.size());
        }
    }


    @NonNull
    @Override
    public PushViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PushViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_audio_push, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PushViewHolder holder, int position) {
        final DeviceResentBean.ItemsBean itemsBean = indexDevicePushList.get(position);
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(itemsBean.getPoster()), holder.mTvPushIcon);
        holder.mTvPushName.setText(itemsBean.getName());
        String pushPlayTime = itemsBean.getPlay_time();
        // The character class replaces every 'T', ',' and 'Z' with a space. A timestamp with a T
        // separator and a trailing Z therefore shows a space in the middle and a trailing space.
        holder.mTvPlayTime.setText(pushPlayTime.replaceAll("[T,Z]"," "));
        int duration = itemsBean.getDuration();
        holder.mTvPushLength.setText(TimeUtils.secToTime(duration));
        // The initial count is formatted as a string with at_s_times. The click paths format an
        // int with at_d_times.
        holder.mTvPushNum.setText(String.format(mContext.getString(R.string.at_s_times), String.valueOf(itemsBean.getPlay_times())));
        // The listeners are reset on every bind, so a recycled holder always acts on the item now
        // at its position.
        holder.mPushToAudio.setOnClickListener(view -> mContext.startActivity(PushToAudioActivity.initIntent(mContext, itemsBean.getRes_id())));
        // The menu takes two Kotlin callbacks, which must return Unit.INSTANCE: the first plays
        // the resource, the second opens its detail page.
        holder.mIvResMore.setOnClickListener(view -> DialogKt.showResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(itemsBean), () -> {
            PlayDeviceHistory playDeviceHistory = new PlayDeviceHistory();
            playDeviceHistory.id = itemsBean.getRes_id();
            EventBus.getDefault().post(playDeviceHistory);

            int times = itemsBean.getPlay_times();
            // Only the label changes, not the bean. Repeated clicks keep showing the stored count
            // plus one, and a rebind shows the stored count again.
            holder.mTvPushNum.setText(String.format(Locale.getDefault(), mContext.getString(R.string.at_d_times), times + 1));
            return kotlin.Unit.INSTANCE;
        }, () -> {
            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + itemsBean.getRes_id(), itemsBean.getName(), itemsBean.getRes_id(), "day_list"));
            return kotlin.Unit.INSTANCE;
        }));
        // Tapping anywhere on the row opens the same detail page as the menu's second action,
        // tagged "day_list".
        holder.itemView.setOnClickListener(view -> mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + itemsBean.getRes_id(), itemsBean.getName(), itemsBean.getRes_id(), "day_list")));

        // Posts the resource id for whoever subscribes to PlayDeviceHistory, then shows the
        // incremented count as the menu path does.
        holder.mFlPlay.setOnClickListener(view -> {
            PlayDeviceHistory playDeviceHistory = new PlayDeviceHistory();
            playDeviceHistory.id = itemsBean.getRes_id();
            EventBus.getDefault().post(playDeviceHistory);
            int times = itemsBean.getPlay_times();
            holder.mTvPushNum.setText(String.format(Locale.getDefault(), mContext.getString(R.string.at_d_times), times + 1));
        });
    }

    @Override
    public int getItemCount() {
        return indexDevicePushList != null ? indexDevicePushList.size() : 0;
    }

    /**
     * Returns null only when the list is empty. An index outside a non-empty list still throws.
     */
    @Nullable
    public DeviceResentBean.ItemsBean getItemAt(int index) {
        if (indexDevicePushList == null || indexDevicePushList.size() == 0) {
            return null;
        }
        return indexDevicePushList.get(index);
    }

    class PushViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_push_icon)
        ImageView mTvPushIcon;

        @BindView(R.id.tv_push_name)
        TextView mTvPushName;

        @BindView(R.id.tv_push_length)
        TextView mTvPushLength;

        @BindView(R.id.tv_push_num)
        TextView mTvPushNum;

        @BindView(R.id.tv_push_describ)
        TextView mTvPlayTime;

        @BindView(R.id.iv_device_res_more_menu)
        ImageView mIvResMore;

        @BindView(R.id.fl_play)
        FrameLayout mFlPlay;

        @BindView(R.id.iv_head)
        ImageView mIvHead;

        @BindView(R.id.iv_push_to_audio)
        TextView mPushToAudio;


        public PushViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
