/*
 * Shows a task's resource items as slidable rows and reports taps on the detail icon and the
 * delete view by position through OnMoreDetialListener. Each row's root is a SlideButtonView that
 * calls back into this adapter. The adapter remembers the one open menu in mMenu and closes it
 * when a touch lands on another row. Voice items get a fixed audio icon and the others a poster
 * image. Helper methods count voice items, other items and the total duration, and counting voice
 * items also renames them in list order.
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
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.widget.SlideButtonView;

import java.util.List;

public class TaskDetailListAdapter extends RecyclerView.Adapter<TaskDetailListAdapter.TaskDetailAudioHolder> implements SlideButtonView.IonSlidingButtonListener{

    /**
     * The row whose slide menu is currently open, or null when none is.
     */
    private SlideButtonView mMenu = null;
    private Context mContext;
    private List<ResBean.ItemsBean> mItemsBeanList;
    private OnMoreDetialListener onMoreDetialListener;

    public TaskDetailListAdapter(Context context, List<ResBean.ItemsBean> list) {
        mContext = context;
        mItemsBeanList = list;
    }

    public OnMoreDetialListener getOnMoreDetialListener() {
        return onMoreDetialListener;
    }

    public void setOnMoreDetialListener(OnMoreDetialListener onMoreDetialListener) {
        this.onMoreDetialListener = onMoreDetialListener;
    }

    /**
     * Called by a row once its menu has opened, making that row the one tracked for closing.
     */
    @Override
    public void onMenuIsOpen(View view) {
        this.mMenu = (SlideButtonView) view;
    }

    /**
     * A touch on the row that is already open leaves its menu alone; a touch that starts on any
     * other row closes the open one first.
     */
    @Override
    public void onDownOrMove(SlideButtonView slideButtonView) {
        if(menuIsOpen()){
            if(mMenu!=slideButtonView){
                closeMenu();
            }
        }
    }

    /**
     * Requires an open menu, which is why onDownOrMove checks menuIsOpen before calling it.
     */
    public void closeMenu(){
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen(){
        if(mMenu!=null){
            return true;
        }
        return false;
    }

    public void setItemsBeanList(List<ResBean.ItemsBean> itemsBeanList) {
        mItemsBeanList = itemsBeanList;
    }

    public List<ResBean.ItemsBean> getItemsBeanList() {
        return mItemsBeanList;
    }

    public void addRes(ResBean.ItemsBean itemsBean) {
        mItemsBeanList.add(itemsBean);
        notifyDataSetChanged();
    }

    public void removeRes(int pisition) {
        // An index past the end is ignored, but every row is still redrawn.
        if (mItemsBeanList.size() > pisition) {
            mItemsBeanList.remove(pisition);
        }
        notifyDataSetChanged();
    }

    @Override
    public TaskDetailAudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskDetailAudioHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_detail_list,parent,false)) ;
    }

    @Override
    public void onBindViewHolder(TaskDetailAudioHolder holder, int position) {
        ResBean.ItemsBean itemsBean = mItemsBeanList.get(position);
        // "voice".equals tolerates a null eq, which falls through to the poster branch.
        if ("voice".equals(itemsBean.getEq())){
            holder.mTvAudioIcon.setImageResource(R.drawable.pic_audio);
        } else {
            ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(itemsBean.getPoster()), holder.mTvAudioIcon);
        }
        holder.mTvAudioName.setText(itemsBean.getName());
        holder.mTvAudioDes.setText(TimeUtils.secToTime(itemsBean.getDuration()));
        // Sets the content area's width to the full screen width on every bind.
        holder.mLlContent.getLayoutParams().width = (int) DeviceUtils.getScreenWidth(mContext);
        holder.itemView.setOnClickListener(view -> {
        });
        // position is captured at bind time; addRes and removeRes call notifyDataSetChanged, which
        // rebinds the rows so the captured values follow the list. The listener must be set before
        // any tap.
        holder.mIvAudioDetial.setOnClickListener(view -> onMoreDetialListener.onMore(position));
        // The delete view reports through onDetial, while the detail icon above uses onMore.
        holder.mTvDelete.setOnClickListener(view -> onMoreDetialListener.onDetial(position));
    }


    /**
     * The flag is not read; the call only redraws every row.
     */
    public void selectAll(boolean select) {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mItemsBeanList != null ? mItemsBeanList.size() : 0;
    }

    /**
     * Calls getItemAudioCount, so this count renames the voice items as well.
     */
    public int getItemResCount() {
        // 总数减去音频数
        return mItemsBeanList != null ? mItemsBeanList.size() - getItemAudioCount() : 0;
    }

    public int getItemAudioCount() {
        // 遍历，获取音频数，并自动排序命名
        int sumAudio = 0;
        if (mItemsBeanList != null) {
            for (ResBean.ItemsBean itemsBean: mItemsBeanList) {
                if ("voice".equals(itemsBean.getEq())){
                    // The "*" in the for_num_at_audio text is replaced by a zero-based counter, so
                    // three voice items get 0, 1 and 2 in list order, and other items do not
                    // advance it.
                    itemsBean.setName(mContext.getString(R.string.for_num_at_audio).replace("*", "" + sumAudio));
                    sumAudio++;
                }
            }
        }
        return sumAudio;
    }

    public String getItemTimeCount() {
        // 遍历，累加总时长
        int sumTime = 0;
        if (mItemsBeanList != null) {
            for (ResBean.ItemsBean itemsBean: mItemsBeanList) {
                // Durations are added as ints and formatted once by TimeUtils.secToTime; an empty
                // or null list formats zero.
                sumTime += itemsBean.getDuration();
            }
            return TimeUtils.secToTime(sumTime);
        }
        return TimeUtils.secToTime(0);
    }

    class TaskDetailAudioHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_audio_icon)
        ImageView mTvAudioIcon;
        @BindView(R.id.tv_audio_name)
        TextView mTvAudioName;
        @BindView(R.id.tv_audio_des)
        TextView mTvAudioDes;
        @BindView(R.id.iv_audio_detial)
        ImageView mIvAudioDetial;
        @BindView(R.id.ll_content)
        LinearLayout mLlContent;
        @BindView(R.id.tv_delete)
        TextView mTvDelete;

        /**
         * The cast requires the row layout's root to be a SlideButtonView; registering here makes
         * every row report its touches and openings to this adapter.
         */
        public TaskDetailAudioHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            ((SlideButtonView)view).setSlidingButtonListener(TaskDetailListAdapter.this);
        }
    }

    public interface OnMoreDetialListener {
        void onMore(int position);
        void onDetial(int position);
    }
}
