/*
 * Shows ChannelItem entries in a RecyclerView, one inflated row per item, with the row's views
 * held by DeviceViewHolder. onBindViewHolder fills the name, description, poster and set count,
 * then sets a chain of price, borrow, bought, free, new, VIP and borrowing markers. Those markers
 * depend on User.isTestUser() and the item's purchased, price, discount, borrow and pay-mode
 * fields, and later checks override earlier ones. A row click goes through AntiShake and then
 * passes the item id to the Consumer registered with onItemClick. The list is read in place, and
 * replacing it does not notify the view.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.xa.heard.R;
import com.xa.heard.model.network.ChannelItem;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.Channel;
import com.xa.heard.utils.shared.User;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassifyListAdapter extends RecyclerView.Adapter<ClassifyListAdapter.DeviceViewHolder> {

    /**
     * The caller's list is kept as given and may be null, which getItemCount treats as empty.
     */
    private List<ChannelItem> mSeriseList;

    private Context mContext;
    /**
     * Optional row-click callback that receives the ChannelItem id; when it is null, clicks do
     * nothing.
     */
    private Consumer<Long> onItemClick;

    public ClassifyListAdapter(Context context, List<ChannelItem> mDevices) {
        this.mContext = context;
        this.mSeriseList = mDevices;
    }

    /**
     * Replaces only the backing list; the RecyclerView redraws only after one of its notify
     * methods is called.
     */
    public void setSeriseList(List<ChannelItem> mDevices) {
        this.mSeriseList = mDevices;
    }

    /**
     * The consumer is read at click time, so setting it after rows are bound still takes effect.
     */
    public void onItemClick(Consumer<Long> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_classfiy, parent, false);
        return new DeviceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // Rows are recycled, so fl is reset to visible here before the free check further down may
        // hide it.
        holder.fl.setVisibility(View.VISIBLE);
        ChannelItem channelItem = mSeriseList.get(position);
        Channel.showListBuyTip(holder.mTvBuyCount, channelItem);
        Channel.channelListTipIcon(holder.mTvBuyCount, R.mipmap.icon_listen_2, R.mipmap.icon_buy_home, channelItem);
        Glide.with(mContext).load(channelItem.getPoster()).into(holder.mTvPushIcon);
        // After the Glide load, the s100 poster variant is loaded into the same view as a rounded
        // icon with a placeholder.
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(channelItem.getPoster()), holder.mTvPushIcon, R.mipmap.placeholder);
        holder.mTvPushName.setText(channelItem.getChannel_name());
        holder.mTvSeriseDes.setText(channelItem.getDescr());
        // total_of_d_sets is used as a format string with the resource count as its only argument.
        holder.mTvSeriseCount.setText(String.format(Locale.getDefault(), mContext.getString(R.string.total_of_d_sets), channelItem.getRes_count()));

        ((View) (holder.itemView)).setOnClickListener(view -> {
            // When AntiShake reports a repeated tap on this view id, the click is dropped.
            if (AntiShake.instance().check(view.getId())) return;
            // The field is copied into a local so it is read once and null-checked once at click
            // time.
            Consumer<Long> onItemClick = this.onItemClick;
            if (onItemClick != null) {
                try {
                    onItemClick.accept(channelItem.getId());
                } catch (Exception e) {
                    // Consumer.accept declares Exception, so any failure in the callback is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }

        });

        // For a test user with a purchased item, only the bought icon is shown, and even that is
        // hidden when the price is 0.
        if (User.isTestUser() && channelItem.getPurchased() == 1) {
            holder.mTvAlreadyBuy.setVisibility(View.VISIBLE);
            holder.mTvCostTing.setVisibility(View.GONE);
            holder.mTvBorrow.setVisibility(View.GONE);
            if (channelItem.getPrice() == 0) {
                holder.mTvAlreadyBuy.setVisibility(View.GONE);
            }
        } else {
            // For an unpurchased item, the borrow label shows only with a positive borrow price. A
            // nonzero price shows as orange ￥price (a price of 30 gives "￥30"), while a price of 0
            // blanks the text and also hides the borrow label.
            if (channelItem.getPurchased() == 0) {
                holder.mTvAlreadyBuy.setVisibility(View.GONE);
                if (channelItem.getBorrow_price() > 0) {
                    holder.mTvBorrow.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvBorrow.setVisibility(View.GONE);
                }
                if (channelItem.getPrice() != 0) {
                    holder.mTvCostTing.setVisibility(View.VISIBLE);
                    holder.mTvCostTing.setText(String.format(Locale.getDefault(), "￥%s", channelItem.getPrice()));
                    holder.mTvCostTing.setTextColor(Color.parseColor("#FFA500"));
                } else {
                    holder.mTvBorrow.setVisibility(View.GONE);
                    holder.mTvCostTing.setText("");
                }

            }
        }
        // A nonzero discount amount replaces the price text whichever branch ran above, and leaves
        // visibility as it is.
        if (channelItem.getDiscount() != null && channelItem.getDiscount().getDiscount_amount() != 0) {
            holder.mTvCostTing.setText(String.format(Locale.getDefault(), "￥%s", channelItem.getDiscount().getDiscount_amount()));
        }
        // For non-test users, the price and bought views end hidden, because no later step shows
        // them.
        if (!User.isTestUser()) {
            holder.mTvCostTing.setVisibility(View.GONE);
            holder.mTvAlreadyBuy.setVisibility(View.GONE);
        }
        // Both views are reset to visible so the free check starts from a known state on a
        // recycled row.
        holder.mIvVip.setVisibility(View.VISIBLE);
        holder.fl.setVisibility(View.VISIBLE);
        // A free channel hides fl and shows the free icon in mIvVip; any other channel hides
        // mIvVip.
        if (Channel.channelListFreeFlag(channelItem)) {
            holder.fl.setVisibility(View.GONE);
            holder.mIvVip.setImageResource(R.mipmap.icon_free);
        } else {
            holder.mIvVip.setVisibility(View.GONE);
        }
        if (channelItem.getBorrow_price() != 0) {
            // Every '*' in borrow_ensure_res_much_day is replaced by the borrow price; a borrow
            // price of 3 puts "3" in each place. The text is set even while the label is hidden.
            holder.mTvBorrow.setText(mContext.getString(R.string.borrow_ensure_res_much_day).replace("*", channelItem.getBorrow_price() + ""));
        }
        holder.mIvNew.setVisibility(Channel.channelListNewFlag(channelItem) ? View.VISIBLE : View.GONE);

        // For a test user on a vipFree item with a nonzero price, mIvVip is shown again with the
        // VIP image, overriding the free check. The three price-related views are then passed to
        // Channel.hideAboutPrice.
        if (User.isTestUser() && "vipFree".equals(channelItem.getPay_mode())) {
            if (channelItem.getPrice() != 0) {
                holder.mIvVip.setVisibility(View.VISIBLE);
                holder.mIvVip.setImageResource(R.mipmap.img_vipzx);
            }
            List<View> anyList = new ArrayList<>();
            anyList.add(holder.mTvBorrow);
            anyList.add(holder.mTvCostTing);
            anyList.add(holder.mTvAlreadyBuy);
            Channel.hideAboutPrice(anyList);
        }
        // For a test user, an item with borrow_state 1 shows the borrowing label and passes the
        // price views to hideAboutPrice. The else branch resets the label on recycled rows.
        if (User.isTestUser() && channelItem.getBorrow_state() == 1) {
            List<View> anyList = new ArrayList<>();
            anyList.add(holder.mTvBorrow);
            anyList.add(holder.mTvCostTing);
            anyList.add(holder.mTvAlreadyBuy);
            Channel.hideAboutPrice(anyList);
            holder.tvBorrowing.setVisibility(View.VISIBLE);
        } else {
            holder.tvBorrowing.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mSeriseList != null ? mSeriseList.size() : 0;
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, so they are set only once
     * construction has finished.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.tv_push_icon)
        ImageView mTvPushIcon;
        @BindView(R.id.fl)
        FrameLayout fl;
        @BindView(R.id.iv_vip)
        ImageView mIvVip;
        @BindView(R.id.iv_new)
        ImageView mIvNew;
        @BindView(R.id.tv_push_name)
        TextView mTvPushName;
        @BindView(R.id.tv_borrow)
        TextView mTvBorrow;
        @BindView(R.id.tv_serise_des)
        TextView mTvSeriseDes;
        @BindView(R.id.tv_borrowing)
        TextView tvBorrowing;
        @BindView(R.id.tv_serise_count)
        TextView mTvSeriseCount;
        @BindView(R.id.iv_serise_detial)
        ImageView mIvSeriseDetial;
        @BindView(R.id.tv_buy_count)
        TextView mTvBuyCount;
        @BindView(R.id.iv_already_buy)
        ImageView mTvAlreadyBuy;
        @BindView(R.id.tv_cost_ting)
        TextView mTvCostTing;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            // Binds every @BindView field from itemView; a missing id fails here, at row creation,
            // rather than later at bind time.
            ButterKnife.bind(this, itemView);
        }

    }


}
