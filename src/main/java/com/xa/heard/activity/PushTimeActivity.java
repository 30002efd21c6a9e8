/*
 * Offers four play-time choices from a PlayTimeMenuView. Each corner opens AiPushingActivity with
 * its own duration and the isForDevice flag from the intent. The same flag, defaulting to true
 * when absent, picks the title.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.abandoned.AiPushingActivity;
import com.xa.heard.widget.PlayTimeMenuView;

public class PushTimeActivity extends AActivity implements PlayTimeMenuView.OnTimeMenuClickListener {
    @BindView(R.id.mPtmTimeSelect)
    PlayTimeMenuView mPtmTimeSelect;

    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, PushTimeActivity.class);
        return intent;
    }

    public static Intent initIntent(Context context, Boolean isForDevice) {
        Intent intent = new Intent(context, PushTimeActivity.class);
        // The flag is read back by initData and isForDevice with a default of true, so the
        // one-argument initIntent behaves as if isForDevice were true.
        intent.putExtra("isForDevice", isForDevice);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ai_push);
        ButterKnife.bind(this);
        // The activity becomes the menu's click listener and receives the four corner callbacks
        // below.
        mPtmTimeSelect.setmOnTimeMenuClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("isForDevice", true)) {
            initDefaultTitleBar(R.string.title_ai_push);
        } else {
            initDefaultTitleBar(mContext.getString(R.string.listen_heart_to_phone));
        }
        mTitleBar.setLeftTextC(R.color.tv_tips_common);
    }

    @Override
    public void onLeftUpClick() {
        // The corners pass 10 * 60 = 600, then 1800, 3600 and 7200, in the order left-up,
        // right-up, left-down, right-down.
        startActivity(AiPushingActivity.initIntent(mContext, 10 * 60, isForDevice()));
    }

    @Override
    public void onRightUpClick() {
        startActivity(AiPushingActivity.initIntent(mContext, 30 * 60, isForDevice()));
    }

    @Override
    public void onLeftDownClick() {
        startActivity(AiPushingActivity.initIntent(mContext, 60 * 60, isForDevice()));
    }

    @Override
    public void onRightDownClick() {
        startActivity(AiPushingActivity.initIntent(mContext, 120 * 60, isForDevice()));
    }

    /**
     * It uses the same default as initData, so the title and the launched screen agree on the
     * flag.
     */
    private boolean isForDevice() {
        return getIntent().getBooleanExtra("isForDevice", true);
    }
}
