/*
 * Screen that fetches a randomly recommended list of audio items and shows it in a pull-to-refresh
 * list. initView inflates the layout, binds the views and adds the presenter as a fragment.
 * initData depends on that presenter and those views: it sets up the title bar and adapter and
 * asks for the first list. The PushGettingView callbacks fill the adapter and update the tip text
 * and title bar. The isForDevice extra decides whether the title bar action pushes the list to a
 * device or plays it here.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.AiPushingAdapter;
import com.xa.heard.model.bean.AiPushListBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.PushGettingPresenter;
import com.xa.heard.view.PushGettingView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * AI推荐
 */
public class AiPushingActivity extends AActivity implements PushGettingView, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_getting_tips)
    TextView mTvGettingTips;
    @BindView(R.id.iv_getting_img)
    ImageView mIvGettingImg;
    @BindView(R.id.rc_push_getting)
    RecyclerView mRcPushGetting;
    @BindView(R.id.srfl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    PushGettingPresenter mPushGettingPresenter;
    AiPushingAdapter mAiPushingAdapter;

    // 跳转 AI推荐界面
    public static Intent initIntent(Context context, int duration) {
        Intent intent = new Intent(context, AiPushingActivity.class);
        intent.putExtra("duration", duration);
        return intent;
    }

    // isForDevice默认为true，用于区分推荐音频是推送到设备还是直接播放
    public static Intent initIntent(Context context, int duration, boolean isForDevice) {
        Intent intent = new Intent(context, AiPushingActivity.class);
        intent.putExtra("duration", duration);
        intent.putExtra("isForDevice", isForDevice);
        return intent;
    }


    @Override
    protected void onResume() {
        super.onResume();
        bottomPlayView.setResume();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_getting_recommend);
        setStatuBarTran();
        ButterKnife.bind(this);

        // 获取推荐音频
        mPushGettingPresenter = PushGettingPresenter.newInstance(this);
        mPushGettingPresenter.setmContext(this);
        getSupportFragmentManager().beginTransaction().add(mPushGettingPresenter, "PushGettingPresenter").commit();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

        initTransparentTitleBar(R.string.title_ai_push);
        mTitleBar.setTitleTextC(R.color.white);
        // Copies the adapter's items into a new list before starting the next screen, so that
        // screen gets its own list. Device mode only needs a non-null item list. Play mode needs
        // getItemCount to be non-zero, and it also sends the copied list through sendMsg.
        mTitleBar.onClick(() -> {
            if (getIntent().getBooleanExtra("isForDevice", true)) {
                if (mAiPushingAdapter != null && mAiPushingAdapter.getmItemList() != null) {
                    List<ResBean.ItemsBean> list_items = new ArrayList<>();
                    for (ResBean.ItemsBean itemsBean : mAiPushingAdapter.getmItemList()) {
                        list_items.add(itemsBean);
                    }
                    startActivity(PushToAudioActivity.initIntent(mContext, list_items));
                }

            } else {
                //点击播放按钮，播发音频
                List<ResBean.ItemsBean> list_items = new ArrayList<>();
                if (mAiPushingAdapter != null && mAiPushingAdapter.getItemCount() != 0) {
                    for (ResBean.ItemsBean itemsBean : mAiPushingAdapter.getmItemList()) {
                        list_items.add(itemsBean);
                    }
                    startActivity(AudioPlayActivity.initIntentRandom(mContext, list_items));
                    sendMsg(list_items);
                }
            }
            // The click callback is a Kotlin function type, so the lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        mTitleBar.setLeftClickBack(true);
        // The right action text stays empty until hideLoadView sees at least one item.
        mTitleBar.setRightText("");
        mTitleBar.setRightTextC(R.color.white);
        mTitleBar.setBackgroundC(R.color.colorPrimary2);

        // The adapter is created before the first request on the next lines, so the success
        // callback has an adapter to fill.
        mAiPushingAdapter = new AiPushingAdapter(mContext, null);
        mRcPushGetting.setLayoutManager(new LinearLayoutManager(mContext));
        mRcPushGetting.setAdapter(mAiPushingAdapter);
        if (!getIntent().getBooleanExtra("isForDevice", true)) {
            mTitleBar.setTitle("随身听");
        }
        mPushGettingPresenter.getPushList();
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void showLoadView() {
        // This exact text also acts as the busy flag that onRefresh checks, so both strings must
        // stay the same.
        mTvGettingTips.setText("正在随机推荐音频");
    }

    @Override
    public void hideLoadView() {
        // Stops the spinner and reports the count; for example, 5 items give a tip that includes
        // 5. With zero items the right action stays blank and the loading image stays visible.
        mSwipeRefreshLayout.setRefreshing(false);
        mTvGettingTips.setText("已经为您推荐" + mAiPushingAdapter.getItemCount() + "条音频");
        if (mAiPushingAdapter.getItemCount() != 0) {
            if (getIntent().getBooleanExtra("isForDevice", true)) {
                mTitleBar.setRightText(R.string.btn_push_immedate);
            } else {
                mTitleBar.setRightText(R.string.btn_play_ime);
            }

            mIvGettingImg.setVisibility(View.GONE);
            mIvGettingImg.clearAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is passed to the bottom player view first and then dispatched as usual.
        bottomPlayView.setTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(R.id.iv_getting_img)
    public void onViewClicked() {
        if (mAiPushingAdapter == null)
            return;
        // Copies the item list and opens the push screen, whatever the isForDevice mode is.
        List<ResBean.ItemsBean> list_items = new ArrayList<>(mAiPushingAdapter.getmItemList());
        startActivity(PushToAudioActivity.initIntent(mContext, list_items));
    }

    @Override
    public void getPushListSuccess(AiPushListBean pushBean) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mAiPushingAdapter == null)
            return;
        // Only the spinner and the adapter's items change here; the tip text and right action are
        // set in hideLoadView.
        mAiPushingAdapter.setResList(pushBean.getItems());
        mAiPushingAdapter.notifyDataSetChanged();


    }

    /**
     * 请求失败
     *
     * @param errorMsg
     */
    @Override
    public void getPushListFail(String errorMsg) {
        showTip(errorMsg, false);
    }

    @Override
    public int getPushDuration() {
        // Returns 0 when the extra is missing.
        return getIntent().getIntExtra("duration", 0);
    }

    // 下拉刷新，正在推荐时不重复请求
    @Override
    public void onRefresh() {
        // While the loading tip from showLoadView is showing, a pull does nothing. Otherwise a
        // pull requests a new random list.
        String text = "正在随机推荐音频";
        if (text.equals(mTvGettingTips.getText().toString())) {
            return;
        } else {
            mPushGettingPresenter.getPushList();
        }
    }


}
