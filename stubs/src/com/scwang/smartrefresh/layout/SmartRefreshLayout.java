// Stand-in for SmartRefreshLayout 1.x (not served): a vertical layout around one content view.
// Pulling down at the top of the content refreshes, pulling up at its end loads more; a small
// progress view shows above or below the content until the caller finishes either.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private enum State { None, Refreshing, Loading }

    private static class Indicator extends ProgressBar implements RefreshHeader, RefreshFooter {
        Indicator(Context context) {
            super(context);
            setVisibility(GONE);
        }

        @Override
        public View getView() {
            return this;
        }
    }

    private final Indicator mHeader;
    private final Indicator mFooter;
    private State mState = State.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mNoMoreData;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private float mFooterTriggerRate = 1f;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;
    private float mDownY;
    private final int mTriggerDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new Indicator(context);
        mFooter = new Indicator(context);
        mTriggerDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child from XML gets weight 1 and only the first becomes the content. The library
        // instead takes a child that is a RefreshHeader or RefreshFooter as its header or footer.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        ((LayoutParams) mHeader.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) mFooter.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
    }

    private View content() {
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    /**
     * This only watches the gesture and always returns false, so the content keeps every touch and
     * nothing moves with the finger. The library intercepts the drag, pulls the content and header
     * along, and starts a refresh when the finger is released past the header's height.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState != State.None || content == null) break;
                if (dy > mTriggerDistance && !content.canScrollVertically(-1)) {
                    autoRefresh();
                } else if (-dy > mTriggerDistance * mFooterTriggerRate && !content.canScrollVertically(1)) {
                    autoLoadmore();
                }
                break;
        }
        return false;
    }

    // ---- RefreshLayout

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public boolean isEnableLoadmore() {
        return mEnableLoadmore;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    /**
     * The rate is measured here against the fixed distance of eight touch slops, while the library
     * multiplies the footer's height by it.
     */
    @Override
    public RefreshLayout setFooterTriggerRate(float rate) {
        mFooterTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != State.None || !mEnableRefresh) return false;
        mState = State.Refreshing;
        mHeader.setVisibility(VISIBLE);
        setContentEnabled(!mDisableContentWhenRefresh);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        if (mMultiPurposeListener != null) mMultiPurposeListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != State.None || !mEnableRefresh) return false;
        postDelayed(this::autoRefresh, delayed);
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (mState != State.None || !mEnableLoadmore || mNoMoreData) return false;
        mState = State.Loading;
        mFooter.setVisibility(VISIBLE);
        setContentEnabled(!mDisableContentWhenLoading);
        if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(this);
        if (mMultiPurposeListener != null) mMultiPurposeListener.onLoadmore(this);
        return true;
    }

    private void setContentEnabled(boolean enabled) {
        View content = content();
        if (content != null) content.setEnabled(enabled);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> {
            if (mState != State.Refreshing) return;
            mState = State.None;
            mHeader.setVisibility(GONE);
            setContentEnabled(true);
            if (mMultiPurposeListener != null) mMultiPurposeListener.onHeaderFinish(mHeader, success);
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0, true);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        return finishLoadmore(delayed, true);
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        return finishLoadmore(0, success);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed, boolean success) {
        postDelayed(() -> {
            if (mState != State.Loading) return;
            mState = State.None;
            mFooter.setVisibility(GONE);
            setContentEnabled(true);
            if (mMultiPurposeListener != null) mMultiPurposeListener.onFooterFinish(mFooter, success);
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        mNoMoreData = finished;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == State.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == State.Loading;
    }
}
