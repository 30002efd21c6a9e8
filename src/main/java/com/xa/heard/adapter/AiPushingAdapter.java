/*
 * Shows a list of pushed resource items, each in a row that slides sideways to show a delete area,
 * and tracks which row's slide menu is open. onBindViewHolder fills the icon, name, duration and
 * creation time from the item at the bound position. It also wires the delete area to remove that
 * item from the shared list. Rows report to this adapter through the sliding listener set in each
 * holder: onMenuIsOpen records the open row in mMenu, and onDownOrMove closes it when a touch
 * starts on a different row.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class AiPushingAdapter extends RecyclerView.Adapter<AiPushingAdapter.AiPushingViewHolder> implements SlideButtonView.IonSlidingButtonListener {
    private Context mContext;
    private List<ResBean.ItemsBean> mItemList;

    /**
     * Holds the row whose slide menu was last reported open, and is null when none is open.
     * menuIsOpen reads it and closeMenu clears it.
     */
    private SlideButtonView mMenu = null;

    public AiPushingAdapter(Context mContext, List<ResBean.ItemsBean> mItemList) {
        this.mContext = mContext;
        this.mItemList = mItemList;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so callers must trigger a
     * refresh themselves.
     */
    public void setResList(List<ResBean.ItemsBean> mItemList) {
        this.mItemList = mItemList;
    }


    @Override
    public AiPushingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AiPushingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ai_push,
                parent, false));
    }

    /**
     * Returns the same list instance the adapter works on, so deletions made through the delete
     * area are visible to the caller.
     */
    public List<ResBean.ItemsBean> getmItemList() {
        return mItemList;
    }

    @Override
    public void onBindViewHolder(final AiPushingViewHolder holder, final int position) {
        // onBindViewHolder is reached only when getItemCount is positive, so mItemList is non-null
        // here.
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(mItemList.get(position).getPoster()), holder.mTvPushIcon);
        holder.mTvPushName.setText(mItemList.get(position).getName());
        holder.mTvTimeLabel.setText(R.string.tv_time);
        holder.mTvPushLength.setText(TimeUtils.secToTime(mItemList.get(position).getDuration()));
        holder.mTvPushDate.setText(TimeUtils.utc2LocalMDHS(mItemList.get(position).getCreate_time()));
        // The time field is cleared on every bind, so a recycled row never keeps text from an
        // earlier item.
        holder.mTvPushTime.setText("");

        // The content area is set to the screen width on each bind. The layout params object is
        // edited in place, so the new width applies at the next layout pass.
        holder.mLlContent.getLayoutParams().width = (int) DeviceUtils.getScreenWidth(mContext);

        holder.mRlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time, so it follows earlier removals.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an adapter position. The size
                // check drops a click that arrives after the list has shrunk, for example pos 3 on
                // a list that now holds 3 items.
                if (pos == RecyclerView.NO_POSITION || pos >= mItemList.size()) {
                    return;
                }
                // Removes the item from the shared list itself, so the list returned by
                // getmItemList shrinks too.
                mItemList.remove(pos);
                notifyDataSetChanged();
                notifyItemRemoved(pos);

                Log.i("tsg", "onClick: 已删除" + pos + mItemList.size());

            }
        });

    }

    @Override
    public int getItemCount() {
        if (mItemList != null) {
            return mItemList.size();
        }
        return 0;
    }

    @Override
    public void onMenuIsOpen(View view) {
        // The view passed in is the row itself, which is a SlideButtonView, since each holder
        // casts its item view the same way.
        mMenu = (SlideButtonView) view;
    }

    @Override
    public void onDownOrMove(SlideButtonView slideButtonView) {
        // A touch on the row that is already open leaves it open. A touch on any other row closes
        // the open one first.
        if (menuIsOpen()) {
            if (mMenu != slideButtonView) {
                closeMenu();
            }

        }
    }

    /**
     * Call this only when menuIsOpen is true, because mMenu is dereferenced without a null check.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * Returns a boxed Boolean that is never null, so using it in a condition simply unboxes it.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }



    /**
     * This is an inner (non-static) class so it can pass the enclosing adapter as the sliding
     * listener.
     */
    class AiPushingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_push_icon)
        ImageView mTvPushIcon;
        @BindView(R.id.tv_push_name)
        TextView mTvPushName;


        @BindView(R.id.tv_time_label)
        TextView mTvTimeLabel;
        @BindView(R.id.tv_push_length)
        TextView mTvPushLength;
        @BindView(R.id.tv_push_date)
        TextView mTvPushDate;
        @BindView(R.id.tv_push_time)
        TextView mTvPushTime;

        @BindView(R.id.ll_content)
        LinearLayout mLlContent;
        @BindView(R.id.rl_delete)
        RelativeLayout mRlDelete;


        public AiPushingViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a SlideButtonView, or the cast on the next line
            // throws ClassCastException.
            ButterKnife.bind(this, itemView);
            ((SlideButtonView)itemView).setSlidingButtonListener(AiPushingAdapter.this);

        }
    }
}
