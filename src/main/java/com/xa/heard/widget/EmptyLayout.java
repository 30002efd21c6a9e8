/*
 * A full-cover placeholder that shows an image, a tip, and optional retry and back buttons over
 * page content. showNoData and showNoNet both go through showState, which sets the image, text and
 * retry callback and makes the layout visible. show and hide both simply set it gone. The retry
 * button runs whichever callback the latest showState stored, and is hidden when that callback is
 * null.
 */
package com.xa.heard.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.utils.rxjava.NetworkUtils;

/**
 * 空数据 / 无网络 占位布局：show() 显示内容（隐藏自身），showNoData 显示无数据提示，
 * showNoNet 备好无网络提示，仅在没有网络时显示（页面每次 onResume 都会调用它），点击重试回调 EmptyRetry。
 */
public class EmptyLayout extends FrameLayout {

    public interface EmptyRetry {
        void retry();
    }

    private ImageView ivEmpty;
    private TextView tvEmpty;
    private TextView tvRetry;
    private ImageView ivBack;
    private EmptyRetry emptyRetry;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_empty, this);
        ivEmpty = findViewById(R.id.iv_empty);
        tvEmpty = findViewById(R.id.tv_empty);
        tvRetry = findViewById(R.id.tv_empty_retry);
        ivBack = findViewById(R.id.iv_empty_back);
        // Reads emptyRetry at click time, so the callback from the most recent showState call is
        // the one that runs.
        tvRetry.setOnClickListener(v -> {
            if (emptyRetry != null) {
                emptyRetry.retry();
            }
        });
        ivBack.setOnClickListener(v -> {
            // Closes the screen only when the context is an Activity; in any other context the
            // back button does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // 占位层挡住下面的内容，不让点击穿透
        setClickable(true);
    }

    /** 有数据：隐藏占位，显示内容 */
    public void show() {
        setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showNoData(String tip) {
        showNoData(tip, null);
    }

    public void showNoData(String tip, EmptyRetry retry) {
        showState(R.mipmap.img_prompt_xgsj, tip, retry);
    }

    public void showNoNet(String tip, EmptyRetry retry) {
        // The visibility from before the call is kept so it can be put back when a network is
        // available.
        int visibility = getVisibility();
        showState(R.mipmap.no_net_tip, tip, retry);
        // 有网络时只备好无网络提示和重试，显示与否由页面（数据回来时 show / showNoData）决定
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            setVisibility(visibility);
        }
    }

    /** 标题栏被占位盖住时，显示返回键 */
    public void showBack() {
        ivBack.setVisibility(VISIBLE);
    }

    public void setEmptyIv(int resId) {
        ivEmpty.setImageResource(resId);
    }

    public void setEmptyIvSize(int width, int height) {
        // The cast requires iv_empty to sit directly in a LinearLayout in layout_empty; the margin
        // setter below depends on the same.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivEmpty.getLayoutParams();
        params.width = width;
        params.height = height;
        ivEmpty.setLayoutParams(params);
    }

    public void setEmptyIvMarginTop(int marginTop) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivEmpty.getLayoutParams();
        params.topMargin = marginTop;
        ivEmpty.setLayoutParams(params);
    }

    private void showState(int imageRes, String tip, EmptyRetry retry) {
        // Replaces any earlier callback, including with null.
        emptyRetry = retry;
        ivEmpty.setImageResource(imageRes);
        tvEmpty.setText(tip);
        tvRetry.setVisibility(retry == null ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }
}
