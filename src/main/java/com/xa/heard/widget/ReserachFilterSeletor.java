/*
 * Builds one vertical block of a filter panel: a title above a FlowLayout of tag TextViews, where
 * a tap toggles a tag's selected state. initView must run before any other method, because
 * setTitle, setTexts and the query methods all use the two child fields it creates. The selection
 * lives only in each tag view's selected flag. updateSelect, unSelect and clear set that flag by
 * matching tag text, and getDataList and getDatas read it back in child order.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xa.heard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹窗里的一组：标题 + 可多选的标签（点一下选中，再点取消）
 */
public class ReserachFilterSeletor extends LinearLayout {
    /**
     * Both fields stay null until initView runs, since the constructors do not create them.
     */
    private TextView mTvTitle;
    private FlowLayout mFlItems;

    public ReserachFilterSeletor(Context context) {
        super(context);
    }

    public ReserachFilterSeletor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        setOrientation(VERTICAL);
        // Removes the old children so that a second initView call rebuilds the block instead of
        // adding a second title and flow.
        removeAllViews();
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextSize(15);
        addView(mTvTitle);
        mFlItems = new FlowLayout(getContext());
        addView(mFlItems);
    }

    public void setTitle(String title, String subTitle) {
        // With title "Age" and subTitle "3-6" the title reads "Age 3-6"; an empty or null subTitle
        // shows the title alone.
        mTvTitle.setText(TextUtils.isEmpty(subTitle) ? title : title + " " + subTitle);
    }

    /**
     * names 为本组标签；extra 为各弹窗附带的数据（名字与 id 的对应表，或已选中的名字）
     */
    public void setTexts(List<String> names, List<?> extra) {
        // extra is not read here, only by subclasses. Each call throws away every old tag together
        // with its selected state.
        mFlItems.removeAllViews();
        // Converts 8dp to pixels, so each tag gets 16dp of horizontal padding and 8dp of vertical
        // padding.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (String name : names) {
            TextView item = new TextView(getContext());
            item.setText(name);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setTextColor(getResources().getColorStateList(R.color.selector_text_common));
            // Selection is only the view's selected flag, and the color state list follows it; no
            // other listener is told about the change.
            item.setOnClickListener(v -> v.setSelected(!v.isSelected()));
            mFlItems.addView(item);
        }
    }

    /** 选中 datas 里出现的标签（其余不变） */
    public void updateSelect(List<String> datas) {
        for (int i = 0; i < mFlItems.getChildCount(); i++) {
            TextView item = (TextView) mFlItems.getChildAt(i);
            // A null list selects nothing. Matching uses exact text, so every tag with a matching
            // name is selected.
            if (datas != null && datas.contains(item.getText().toString())) {
                item.setSelected(true);
            }
        }
    }

    public void unSelect(String data) {
        for (int i = 0; i < mFlItems.getChildCount(); i++) {
            TextView item = (TextView) mFlItems.getChildAt(i);
            if (item.getText().toString().equals(data)) {
                item.setSelected(false);
            }
        }
    }

    public void clear() {
        for (int i = 0; i < mFlItems.getChildCount(); i++) {
            mFlItems.getChildAt(i).setSelected(false);
        }
    }

    /** 已选标签的名字 */
    public List<String> getDataList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mFlItems.getChildCount(); i++) {
            View item = mFlItems.getChildAt(i);
            if (item.isSelected()) {
                // This cast holds because setTexts adds only TextViews to the flow.
                list.add(((TextView) item).getText().toString());
            }
        }
        return list;
    }

    /** 已选标签的名字，逗号分隔；没选时为空串 */
    public String getDatas() {
        return TextUtils.join(",", getDataList());
    }
}
