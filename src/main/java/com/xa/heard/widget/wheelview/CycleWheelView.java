/*
 * A ListView-based wheel with one label per row, sized to exactly wheelSize rows, and a selection
 * band in the middle row that is painted behind the rows and outlined over them. Without cycling,
 * the adapter pads half a wheel of blank rows above and below the labels. With cycling, it reports
 * Integer.MAX_VALUE repeating rows, and setSelection starts near the middle of that range. When
 * scrolling stops, the list snaps to a whole row and onSelected reports the label in the band.
 * Every scroll step restyles the visible labels by their distance from the band.
 */
package com.xa.heard.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择（基于 ListView）：一次显示 wheelSize 行，中间一行为选中项；可循环滚动；
 * 滚动停下后对齐到整行并回调 WheelItemSelectedListener，setSelection 同样回调
 */
public class CycleWheelView extends ListView {

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String message) {
            super(message);
        }
    }

    private final List<String> mLabels = new ArrayList<>();
    /**
     * setWheelSize keeps this odd and at least 3, so a single row sits in the middle.
     */
    private int mWheelSize = 5;
    private boolean mCycleEnable = false;
    private int mItemLayout = 0;
    private int mLabelId = 0;
    /**
     * Row height in pixels, measured once from a fresh item and then cached; 0 means it has not
     * been measured yet.
     */
    private int mItemHeight = 0;
    /**
     * An index into mLabels, not a list position.
     */
    private int mSelection = 0;
    private float mAlphaGradual = 0.7f;
    private int mLabelColor = 0xFF999999;
    private int mLabelSelectColor = 0xFF333333;
    /** Label text sizes in sp, 0 keeping the item layout's; the selected one may be bold. */
    private int mLabelSize = 0;
    private int mLabelSelectSize = 0;
    private boolean mLabelSelectBold = false;
    private int mDividerColor = 0xFFDEDEDE;
    private int mDividerHeight = 2;
    private int mSolidColor = 0xFFFFFFFF;
    private int mSelectedSolidColor = 0xFFFFFFFF;
    private final Paint mPaint = new Paint();
    private WheelItemSelectedListener mListener;
    private final WheelAdapter mAdapter = new WheelAdapter();

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The wheel draws its own band and lines, so the list's dividers, scroll bar and selector
        // highlight are switched off.
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        // In a scrolling dialog (the push dialogs' time wheels) the finger turns the wheel; the dialog scrolls only past its end.
        setNestedScrollingEnabled(true);
        setAdapter(mAdapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0 && mItemHeight > 0) {
                    View first = getChildAt(0);
                    // How many pixels the top row has scrolled above the list's top edge.
                    int offset = -first.getTop();
                    if (offset == 0 || offset == mItemHeight) { // a whole row: the top child may be one scrolled just out
                        onSelected(getFirstVisiblePosition() + offset / mItemHeight);
                    } else if (offset > mItemHeight / 2) {
                        // With 60-pixel rows, an offset of 40 scrolls 20 pixels on to the next
                        // row, and an offset of 20 scrolls 20 pixels back. The snap ends in
                        // another idle state, which is checked again.
                        smoothScrollBy(mItemHeight - offset, 50);
                    } else {
                        smoothScrollBy(-offset, 50);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Restyles the labels on every scroll step, so colors and alpha follow the band as
                // rows pass through it.
                refreshVisibleItems();
            }
        });
    }

    private int half() {
        return mWheelSize / 2;
    }

    /** 列表第 listIndex 行对应的文字下标；不循环时上下的空白行返回 -1 */
    private int labelIndexAt(int listIndex) {
        int n = mLabels.size();
        if (n == 0) return -1;
        // List row p shows label p minus half. In a five-row wheel, rows 0 and 1 are padding and
        // row 2 shows label 0.
        int index = listIndex - half();
        if (mCycleEnable) {
            return ((index % n) + n) % n;
        }
        return index >= 0 && index < n ? index : -1;
    }

    private void onSelected(int topPosition) {
        // Receives the list position of the top visible row; the band row lies half a wheel below
        // it.
        int index = labelIndexAt(topPosition + half());
        if (index < 0) return;
        mSelection = index;
        refreshVisibleItems();
        if (mListener != null) {
            mListener.onItemSelected(mSelection, mLabels.get(mSelection));
        }
    }

    public void setLabels(List<String> labels) {
        mLabels.clear();
        mLabels.addAll(labels);
        // A selection past the end of the new labels falls back to the first label. The listener
        // is not called here; reFreshLabels adds that call.
        if (mSelection >= mLabels.size()) {
            mSelection = 0;
        }
        mAdapter.notifyDataSetChanged();
    }

    public List<String> getLabels() {
        return mLabels;
    }

    public void reFreshLabels(List<String> labels) {
        setLabels(labels);
        setSelection(mSelection);
    }

    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        // An even size would have no middle row.
        if (wheelSize < 3 || wheelSize % 2 != 1) {
            throw new CycleWheelViewException("Wheel Size Error , Must Be 3,5,7,9...");
        }
        mWheelSize = wheelSize;
        mAdapter.notifyDataSetChanged();
        requestLayout();
    }

    public void setCycleEnable(boolean enable) {
        if (mCycleEnable != enable) {
            mCycleEnable = enable;
            mAdapter.notifyDataSetChanged();
            // Row numbering differs between the two modes, so the selection is placed again.
            setSelection(mSelection);
        }
    }

    public void setWheelItemLayout(int itemLayout, int labelId) {
        mItemLayout = itemLayout;
        mLabelId = labelId;
        // Clearing the cached height makes itemHeight measure the new layout.
        mItemHeight = 0;
        mAdapter.notifyDataSetChanged();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        if (mLabels.isEmpty()) {
            mSelection = 0;
            return;
        }
        int index = Math.max(0, Math.min(position, mLabels.size() - 1));
        int top = index;
        if (mCycleEnable) {
            int n = mLabels.size();
            // Starting near the middle of the huge cycled list leaves room to spin a long way in
            // either direction.
            int base = Integer.MAX_VALUE / 2;
            // base - base % n is a multiple of n, so the band row half a wheel below shows label
            // index. With n 12, base 1073741823 gives 1073741820 + index.
            top = base - (base % n) + index;
        }
        super.setSelection(top);
        // Reports the selection at once, so with labels present and a listener set, setSelection
        // always reaches the listener.
        onSelected(top);
    }

    public int getSelection() {
        return mSelection;
    }

    public String getSelectLabel() {
        return mLabels.isEmpty() ? "" : mLabels.get(mSelection);
    }

    public void setAlphaGradual(float alphaGradual) {
        mAlphaGradual = alphaGradual;
        refreshVisibleItems();
    }

    public void setDivider(int color, int height) {
        mDividerColor = color;
        mDividerHeight = height;
        invalidate();
    }

    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        mSolidColor = unselectedSolidColor;
        mSelectedSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setLabelColor(int labelColor) {
        mLabelColor = labelColor;
        refreshVisibleItems();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        mLabelSelectColor = labelSelectColor;
        refreshVisibleItems();
    }

    public void setLabelSelectSize(int labelSize, int labelSelectSize, boolean selectBold) {
        mLabelSize = labelSize;
        mLabelSelectSize = labelSelectSize;
        mLabelSelectBold = selectBold;
        refreshVisibleItems();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        mListener = listener;
    }

    private int itemHeight() {
        // Measures once with unspecified specs, so the row's own padding and text decide the
        // height, including the default TextView's 20-pixel top and bottom padding.
        if (mItemHeight == 0) {
            View item = mAdapter.newItem(this);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = item.getMeasuredHeight();
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly wheelSize rows whatever the parent offers; for example,
        // 5 rows of 60 pixels give 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight() * mWheelSize, MeasureSpec.EXACTLY));
    }

    private void refreshVisibleItems() {
        int center = half();
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = findLabel(getChildAt(i));
            if (label == null) continue;
            // With 60-pixel rows and half 2, the band's top is at 120. A child at top 118 gives (2
            // + 30) / 60 = 0, and one at top 60 gives 90 / 60 = 1.
            int distance = (Math.abs(getChildAt(i).getTop() - itemHeight() * center) + itemHeight() / 2) / itemHeight(); // rows from the band, by where the row stands: the top child may be one scrolled out
            label.setTextColor(distance == 0 ? mLabelSelectColor : mLabelColor);
            // When the unselected size is 0, neither size is applied, even if a selected size was
            // given.
            if (mLabelSize > 0) label.setTextSize(distance == 0 ? mLabelSelectSize : mLabelSize);
            label.setTypeface(null, distance == 0 && mLabelSelectBold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            // Alpha falls off as alphaGradual raised to the distance: with 0.7, rows 0, 1 and 2
            // away get 1, 0.7 and 0.49.
            label.setAlpha((float) Math.pow(mAlphaGradual, distance));
        }
    }

    /**
     * A configured label id takes precedence. Otherwise the item itself must be a TextView, and
     * any other item gets no text or styling.
     */
    private TextView findLabel(View item) {
        if (mLabelId != 0) {
            View v = item.findViewById(mLabelId);
            if (v instanceof TextView) return (TextView) v;
        }
        return item instanceof TextView ? (TextView) item : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int h = itemHeight();
        int top = h * half();
        // Both fills must come before super.dispatchDraw so they sit under the rows, and the
        // divider lines come after it so they stay on top.
        mPaint.setColor(mSolidColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(mSelectedSolidColor);
        canvas.drawRect(0, top, getWidth(), top + h, mPaint);
        super.dispatchDraw(canvas);
        mPaint.setColor(mDividerColor);
        // The two lines, each mDividerHeight pixels thick, lie inside the band along its top and
        // bottom edges.
        canvas.drawRect(0, top, getWidth(), top + mDividerHeight, mPaint);
        canvas.drawRect(0, top + h - mDividerHeight, getWidth(), top + h, mPaint);
    }

    private class WheelAdapter extends BaseAdapter {
        View newItem(ViewGroup parent) {
            if (mItemLayout != 0) {
                return LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false);
            }
            TextView tv = new TextView(getContext());
            tv.setGravity(android.view.Gravity.CENTER);
            tv.setPadding(0, 20, 0, 20);
            return tv;
        }

        @Override
        public int getCount() {
            if (mLabels.isEmpty()) return 0;
            // Without cycling, 3 labels in a five-row wheel give 3 + 2 * 2 = 7 rows.
            return mCycleEnable ? Integer.MAX_VALUE : mLabels.size() + half() * 2;
        }

        @Override
        public Object getItem(int position) {
            int index = labelIndexAt(position);
            // Padding rows show an empty string.
            return index < 0 ? "" : mLabels.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and replaces only its text.
            View item = convertView != null ? convertView : newItem(parent);
            TextView label = findLabel(item);
            if (label != null) {
                label.setText((String) getItem(position));
            }
            return item;
        }
    }
}
