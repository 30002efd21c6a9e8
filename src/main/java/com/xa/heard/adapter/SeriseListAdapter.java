/*
 * Lists series (ChannelItem) as RecyclerView rows with poster, name, resource count, description
 * and price, borrow, purchase, VIP, free and new tags. Tapping a row opens NewSeriseDetailActivity
 * with the channel id. onBindViewHolder settles tag visibility in steps, and later steps override
 * earlier ones. Most price-related tags stay visible only when User.isTestUser() is true.
 * setmSeriseList swaps the list without notifying, so the caller must refresh the adapter.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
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
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.model.network.ChannelItem;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.Channel;
import com.xa.heard.utils.shared.User;

import java.util.ArrayList;
import java.util.List;

public class SeriseListAdapter extends RecyclerView.Adapter<SeriseListAdapter.DeviceViewHolder> {
    private Context mContext;
    private List<ChannelItem> mSeriseList;

    /**
     * The list is kept as given, and the row count follows its current size.
     */
    public SeriseListAdapter(Context context, List<ChannelItem> seriseList) {
        mContext = context;
        mSeriseList = seriseList;

    }

    /**
     * Only replaces the reference; rows change after the caller notifies the adapter.
     */
    public void setmSeriseList(List<ChannelItem> seriseList) {
        mSeriseList = seriseList;
    }


    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new DeviceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_serise, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        ChannelItem channelItem = mSeriseList.get(position);
        Channel.showListBuyTip(holder.mTvBuyCount,channelItem);
        Channel.channelListTipIcon(holder.mTvBuyCount, R.mipmap.icon_listen_2,R.mipmap.icon_buy_home,channelItem);
        Glide.with(mContext).load(channelItem.getPoster()).into(holder.mTvPushIcon);
        Log.i("jifesfsfsefeeghbn","===="+channelItem.getPoster());
        ImageLoadUtils.loadRoundIcon(mContext,PictureQuality.s100(channelItem.getPoster()),holder.mTvPushIcon, R.mipmap.placeholder);
        holder.mTvPushName.setText(channelItem.getChannel_name());
        // The "_" in the sum_set string is replaced by the resource count, for example 12.
        holder.mTvTotal.setText(mContext.getString(R.string.sum_set).replace("_", "" + channelItem.getRes_count()));
        holder.mTvSeriseDes.setText(channelItem.getDescr());

        holder.itemView.setOnClickListener(v ->{
            Log.i("Jfiesghjm","==="+v.getId()+"====="+ AntiShake.instance().check(v.getId()));
            if (AntiShake.instance().check(v.getId())) return;
            Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
            intent.putExtra("channelId",channelItem.getId());
            mContext.startActivity(intent);

        });

        // Purchased series hide the price and borrow labels and show the bought mark, unless the
        // price is 0.
        if (User.isTestUser() && 1 == (channelItem.getPurchased())) {//已经购买过
            holder.mTvAlreadyBuy.setVisibility(View.VISIBLE);
            holder.mTvCostTing.setVisibility(View.GONE);
            holder.mTvBorrow.setVisibility(View.GONE);
            if (channelItem.getPrice() == 0) {
                holder.mTvAlreadyBuy.setVisibility(View.GONE);
            }
        } else {
            // For an unpurchased series, a borrow price above 0 shows the borrow label. A nonzero
            // price shows in orange, for example "￥9.9". A zero price hides borrow and leaves the
            // price text empty.
            if (0 == (channelItem.getPurchased())) {
                if(channelItem.getBorrow_price() >0) {
                    holder.mTvBorrow.setVisibility(View.VISIBLE);
                }else {
                    holder.mTvBorrow.setVisibility(View.GONE);
                }

                    holder.mTvAlreadyBuy.setVisibility(View.GONE);
                if (channelItem.getPrice() != 0) {
                    holder.mTvCostTing.setVisibility(View.VISIBLE);
                    holder.mTvCostTing.setText("￥"+ channelItem.getPrice());
                    holder.mTvCostTing.setTextColor(Color.parseColor("#FFA500"));
                } else {
                    holder.mTvBorrow.setVisibility(View.GONE);
                    holder.mTvCostTing.setText("");
                }

            }
        }
        //活动用sales
        if(channelItem.getDiscount() != null && !(channelItem.getDiscount().getDiscount_amount()==0.0)){
            // The discount changes only the text; whether the label shows was already decided
            // above.
            holder.mTvCostTing.setText("￥"+channelItem.getDiscount().getDiscount_amount());
        }
        // When not isTestUser, all three price views are hidden whatever the steps above chose.
        if(!User.isTestUser()){
            holder.mTvCostTing.setVisibility(View.GONE);
            holder.mTvAlreadyBuy.setVisibility(View.GONE);
            holder.mTvBorrow.setVisibility(View.GONE);
        }
        //免费和VIP
        holder.mIvVip.setVisibility(View.VISIBLE);
        holder.fl.setVisibility(View.VISIBLE);
        if(Channel.channelListFreeFlag(channelItem)){
            holder.fl.setVisibility(View.GONE);
            holder.mIvVip.setImageResource(R.mipmap.icon_free);
        }else {
            holder.mIvVip.setVisibility(View.GONE);
        }
        // The "*" in the template is replaced by the borrow price.
        if(channelItem.getBorrow_price() != 0){
            holder.mTvBorrow.setText(mContext.getString(R.string.borrow_ensure_res_much_day).replace("*", "" + channelItem.getBorrow_price()));
        }
        holder.mIvNew.setVisibility(Channel.channelListNewFlag(channelItem) ? View.VISIBLE :View.GONE);
        // A vipFree series shows the VIP icon when its price is nonzero and has all price views
        // hidden.
        if (User.isTestUser() && "vipFree".equals(channelItem.getPay_mode())) {
            if(channelItem.getPrice()!=0) {
                holder.mIvVip.setVisibility(View.VISIBLE);
                holder.mIvVip.setImageResource(R.mipmap.img_vipzx);
            }
            List<View> hideList = new ArrayList<View>();
            hideList.add(holder.mTvBorrow);
            hideList.add(holder.mTvCostTing);
            hideList.add(holder.mTvAlreadyBuy);
            Channel.hideAboutPrice(hideList);
        }
        // A series being borrowed (state 1) hides the price views and shows the borrowing label;
        // every other state hides that label, so recycled rows are reset.
        if (User.isTestUser() && channelItem.getBorrow_state() == 1){
            List<View> hideList = new ArrayList<View>();
            hideList.add(holder.mTvBorrow);
            hideList.add(holder.mTvCostTing);
            hideList.add(holder.mTvAlreadyBuy);
            Channel.hideAboutPrice(hideList);
            holder.tvBorrowing.setVisibility(View.VISIBLE);
        }else {
            holder.tvBorrowing.setVisibility(View.GONE);
        }

        // This last listener wins, so the anti-shake check is done here before opening the detail.
        holder.itemView.setOnClickListener(v ->{
            if (AntiShake.instance().check(v.getId())) return;
            Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
            intent.putExtra("channelId",channelItem.getId());
            mContext.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mSeriseList != null) {
            return mSeriseList.size();
        } else {
            return 0;
        }
    }

    /**
     * The fields are filled when the holder is built, by the ButterKnife binding for this holder.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_push_icon)
        ImageView mTvPushIcon;
        @BindView(R.id.tv_push_name)
        TextView mTvPushName;
        @BindView(2131364876)
        TextView mTvSeriseDes;
        @BindView(R.id.tv_total)
        TextView mTvTotal;
        @BindView(R.id.iv_already_buy)
        ImageView mTvAlreadyBuy;
        @BindView(R.id.tv_cost_ting)
        TextView mTvCostTing;
        @BindView(R.id.tv_borrow)
        TextView mTvBorrow;
        @BindView(R.id.iv_vip)
        ImageView mIvVip;
        @BindView(R.id.free_tag_layout)
        FrameLayout fl;
        @BindView(R.id.tv_buy_count)
        TextView mTvBuyCount;
        @BindView(R.id.iv_new)
        ImageView mIvNew;
        @BindView(R.id.tv_borrowing)
        TextView  tvBorrowing;
        @BindView(R.id.iv_series_detial)
        ImageView mIvSeriseDetial;
        public DeviceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
