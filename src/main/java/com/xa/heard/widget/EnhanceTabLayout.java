package com.xa.heard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * 标签栏：addTab(String) 直接按标题加一个标签
 */
public class EnhanceTabLayout extends TabLayout {
    public EnhanceTabLayout(Context context) {
        super(context);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTab(String title) {
        addTab(newTab().setText(title));
    }

    /**
     * A tapped tab turns the pager to its page. The tabs keep the titles addTab gave them (the
     * callers' pager adapters have no page titles, and TabLayout's own setup would replace them).
     */
    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    /** The tab strip itself (callers hand it to TabLayout.TabLayoutOnPageChangeListener). */
    public TabLayout getTabLayout() {
        return this;
    }
}
