/*
 * Screen that asks a presenter for a randomly recommended audio list, shows it in a RecyclerView
 * and lets the user act on the whole list from the title bar. The isForDevice extra picks the
 * action: push the items to a device screen, or start random playback locally. initData builds the
 * adapter and then requests the list. The presenter answers through the PushGettingView callbacks,
 * which fill the adapter and update the tip text and the title button.
 */
package com.xa.heard.abandoned;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.AudioPlayActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.adapter.AiPushingAdapter;
import com.xa.heard.model.bean.AiPushListBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.PushGettingPresenter;
import com.xa.heard.view.PushGettingView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class AiPushingActivity extends AActivity implements PushGettingView {

    @BindView(2131364480)
    TextView mTvGettingTips;

    @BindView(2131362912)
    ImageView mIvGettingImg;

    @BindView(R.id.rc_push_getting)
    RecyclerView mRcPushGetting;

    AiPushingAdapter mAiPushingAdapter;
    PushGettingPresenter mPushGettingPresenter;

    /**
     * Without isForDevice the screen runs in device-push mode, because every read of that extra
     * defaults to true.
     */
    public static Intent initIntent(Context context, int duration) {
        Intent intent = new Intent(context, AiPushingActivity.class);
        intent.putExtra("duration", duration);
        return intent;
    }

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
        // The presenter is attached as a fragment tagged PushGettingPresenter and is given this
        // activity as its context.
        mPushGettingPresenter = PushGettingPresenter.newInstance(this);
        mPushGettingPresenter.setmContext(this);
        getSupportFragmentManager().beginTransaction().add(mPushGettingPresenter, "PushGettingPresenter").commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTransparentTitleBar(R.string.title_ai_push);
        mTitleBar.setTitleTextC(R.color.white);

        // The title-bar handler is a Kotlin function, so each path returns Unit.INSTANCE. Both
        // paths copy the adapter's items into a new list before handing them on. The local-play
        // path does nothing when the list is empty, while the device path sends even an empty
        // list, as long as the item list is not null.
        mTitleBar.onClick(() -> {
            if (getIntent().getBooleanExtra("isForDevice", true)) {
                if (mAiPushingAdapter != null && mAiPushingAdapter.getmItemList() != null) {
                    List<ResBean.ItemsBean> tmp = new ArrayList<>();
                    for (ResBean.ItemsBean item : mAiPushingAdapter.getmItemList()) {
                        tmp.add(item);
                    }
                    startActivity(PushToAudioActivity.initIntent(mContext, tmp));
                }
            } else {
                List<ResBean.ItemsBean> tmp = new ArrayList<>();
                if (mAiPushingAdapter == null || mAiPushingAdapter.getItemCount() == 0) return Unit.INSTANCE;
                for (ResBean.ItemsBean item : mAiPushingAdapter.getmItemList()) {
                    tmp.add(item);
                }
                startActivity(AudioPlayActivity.initIntentRandom(mContext, tmp));
                sendMsg(tmp);
            }
            return Unit.INSTANCE;
        });
        mTitleBar.setLeftClickBack(true);
        // The right-hand button starts blank and gets its text only when hideLoadView finds at
        // least one item.
        mTitleBar.setRightText("");
        mTitleBar.setRightTextC(R.color.white);
        mTitleBar.setBackgroundC(R.color.colorPrimary2);
        // The adapter starts with no list. It must exist before getPushList() runs, because
        // getPushListSuccess ignores results while the adapter is null.
        mAiPushingAdapter = new AiPushingAdapter(mContext, null);
        mRcPushGetting.setLayoutManager(new LinearLayoutManager(mContext));
        mRcPushGetting.setAdapter(mAiPushingAdapter);

        if (!getIntent().getBooleanExtra("isForDevice", true)) {
            mTitleBar.setTitle("随身听");
        }

        mPushGettingPresenter.getPushList();
    }

    @Override
    public void showLoadView() {
        mTvGettingTips.setText("正在随机推荐音频");
    }

    @Override
    public void hideLoadView() {
        // The tip reports the adapter's current count. Example: with 12 items, the title button
        // gets its push or play text and the loading image is hidden with its animation cleared;
        // with 0 items the image stays.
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
        // The bottom play bar sees every touch first, and the default dispatch result keeps normal
        // touch handling.
        bottomPlayView.setTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(2131362051)
    public void onViewClicked() {
        if (mAiPushingAdapter == null) return;
        // Copies the current items, so the next screen gets a list object separate from the
        // adapter's.
        List<ResBean.ItemsBean> itemsBeans = new ArrayList<>(mAiPushingAdapter.getmItemList());
        startActivity(PushToAudioActivity.initIntent(mContext, itemsBeans));
    }

    @Override
    public void getPushListSuccess(AiPushListBean aiPushList) {
        if (mAiPushingAdapter == null) return;
        // Replaces the adapter's items and redraws the whole list.
        mAiPushingAdapter.setResList(aiPushList.getItems());
        mAiPushingAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPushListFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public int getPushDuration() {
        // Duration passed in through initIntent; 0 when the extra is missing.
        return getIntent().getIntExtra("duration", 0);
    }
}
