/*
 * Lists buyable goods with cover, title, description, buyer count and price, plus a buy button.
 * Both the button and the row first call GoodShowPresenter.requestClickBuy. On a true result they
 * post a BuyCountPlusEvent and open either the data page or the goods page. The adapter handles
 * that event itself and increments the matching item's count, so the shown number rises after a
 * purchase.
 */
package com.xa.heard.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.eventbus.BuyCountPlusEvent;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.ui.special.activity.GoodShowActivity;
import com.xa.heard.ui.special.presenter.GoodShowPresenter;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.util.AntiShake;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself on the EventBus at construction, so a purchase from any row raises the buyer
 * count of the matching item; it unregisters when its list takes another adapter or the screen
 * that shows it is destroyed.
 */
public class HomeSingltonAdvertiseAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {
    public HomeSingltonAdvertiseAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data) {
        super(layoutResId,data);
        EventBus.getDefault().register(this);
        Log.d("TEST_Device","HomeSingltonAdvertiseAdapter");
    }

    /**
     * Unregisters on the hosting screen's ON_DESTROY; it is kept as a field so the same instance
     * can be removed in onDetachedFromRecyclerView.
     */
    private final LifecycleEventObserver release = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(this);
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a context that is a LifecycleOwner, such as a ComponentActivity, can be observed;
        // with any other context the bus is released only on detach.
        if (recyclerView.getContext() instanceof LifecycleOwner) ((LifecycleOwner) recyclerView.getContext()).getLifecycle().addObserver(release);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The observer is removed after unregistering, so a later destroy event no longer reaches
        // this adapter.
        EventBus.getDefault().unregister(this);
        if (recyclerView.getContext() instanceof LifecycleOwner) ((LifecycleOwner) recyclerView.getContext()).getLifecycle().removeObserver(release);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The bus holds the adapter while registered, so this runs only after the list's detach or
        // the screen's destroy above has already unregistered it.
        EventBus.getDefault().unregister(this);
        Log.d("TEST_Device","finalize");
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean homeModuleBean) {
        ImageLoadUtils.loadRoundIcon(mContext,PictureQuality.s100( homeModuleBean.getPic()), (ImageView) baseViewHolder.getView(R.id.iv_topic_cover));
        // Plain setTextSize calls use sp, so the title is 16sp and the other texts 14sp;
        // setPadding takes raw pixels. All of these are reset on every bind.
        baseViewHolder.setVisible(R.id.tv_new,false);
        TextView tv_ac_name = baseViewHolder.getView(R.id.tv_title);
        tv_ac_name.setText(homeModuleBean.getName());
        tv_ac_name.setTextSize(16);
        TextView tv_set_name = baseViewHolder.getView(R.id.tv_describe);
        tv_set_name.setVisibility(View.VISIBLE);
        tv_set_name.setText(homeModuleBean.getDescribe());
        tv_set_name.setTextSize(14);
        TextView tv_listen_count = baseViewHolder.getView(R.id.tv_listen_count);
        // The asterisk in how_many_people_buy is replaced by the count, so a count of 7 shows 7
        // there; buyCountPlus raises this count.
        tv_listen_count.setText(mContext.getResources().getString(R.string.how_many_people_buy).replace("*",String.valueOf(homeModuleBean.getCount())));
        tv_listen_count.setTextSize(14);
        TextView tv_topic_price = baseViewHolder.getView(R.id.tv_topic_price);
        // The price always shows two decimals, rounded half up, so 5 shows as 5.00 after the
        // prefix.
        tv_topic_price.setText("¥  "+ BigDecimal.valueOf(homeModuleBean.getPrice()).setScale(2,BigDecimal.ROUND_HALF_UP));
        tv_topic_price.setTextSize(14);
        TextView tvBuy = baseViewHolder.getView(R.id.tv_vip);
        tvBuy.setVisibility(View.VISIBLE);
        tvBuy.setText(R.string.wrong_topic_dialog_one_title_no_right);
        tvBuy.setTextColor(mContext.getResources().getColor(R.color.white));
        tvBuy.setBackgroundResource(R.drawable.bg_buy_now);
        tvBuy.setTextSize(14);
        tvBuy.setPadding(14,4,14,4);
        // Captured once per bind so that both click handlers use this item's id and data, and a
        // non-null description URL.
        String goodId = String.valueOf(homeModuleBean.getId());
        String data = homeModuleBean.getData();
        String descUrl = TextUtils.isEmpty(homeModuleBean.getDesc_url())?"":homeModuleBean.getDesc_url();
        tvBuy.setOnClickListener(v -> {
            // A tap proceeds only when AntiShake's check returns false.
            if(!AntiShake.instance().check()){
                // Only a true result posts the count event and opens the data page; false does
                // nothing.
                GoodShowPresenter.Companion.newInstance().requestClickBuy(goodId,data,(b)->{
                    if(b){
                        EventBus.getDefault().post(new BuyCountPlusEvent(goodId));
                        mContext.startActivity(DetailWebActivity.initIntent(mContext,data));
                    }
                    return null;
                });
            }
        });
        baseViewHolder.getView(R.id.llItemContainer).setOnClickListener((v) -> {
            if(!AntiShake.instance().check()){
                GoodShowPresenter.Companion.newInstance().requestClickBuy(goodId,data,(b)->{
                    if(b){
                        EventBus.getDefault().post(new BuyCountPlusEvent(goodId));
                        // A row tap opens GoodShowActivity with the description URL, not the plain
                        // web page.
                        GoodShowActivity.Companion.toActivity(mContext,goodId,descUrl,data);
                    }
                    return null;
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyCountPlus(BuyCountPlusEvent event){
        // Compares each item's id, as a string, with the event's id. It increments only the first
        // match and redraws just that row; with no match the list is left unchanged.
        for (int i = 0; i < getData().size(); i++) {
            HomeDataBean.HomeModuleBean item = getData().get(i);
            if(TextUtils.equals(String.valueOf(item.getId()),event.getGoodId())){
                item.setCount(item.getCount()+1);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
