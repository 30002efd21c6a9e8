/*
 * A list footer that shows one of four load-more states by switching its spinner, its tip text and
 * its own visibility. Callers change it only through setState and read it back with getState.
 */
package com.xa.heard.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xa.heard.R;

/**
 * 列表底部加载更多的状态栏：正常 / 加载中 / 没有更多 / 网络错误
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private ProgressBar mProgress;
    private TextView mTvTip;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the footer layout into this LinearLayout itself, so the progress bar and tip
        // looked up next are its own children.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, this);
        mProgress = findViewById(R.id.pb_loading_footer);
        mTvTip = findViewById(R.id.tv_loading_footer);
        // Starting in Normal keeps the footer hidden until a caller asks for another state.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                setVisibility(VISIBLE);
                mProgress.setVisibility(VISIBLE);
                mTvTip.setText(R.string.loading_footer_loading);
                break;
            case TheEnd:
                setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mTvTip.setText(R.string.loading_footer_end);
                break;
            case NetWorkError:
                setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mTvTip.setText(R.string.loading_footer_error);
                break;
            // Normal ends up here and hides the whole footer, leaving the spinner and tip text as
            // they were.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
