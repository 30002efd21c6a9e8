// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served): a row of two
// children, the first (secondary, e.g. a delete button) behind the second (main); swiping the
// main view sideways reveals the secondary one at the drag edge (app:dragEdge, right by default).
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.xa.heard.R;

/**
 * Only app:dragEdge is read here; the library's layout also reads attributes for mode, fling
 * velocity and the drag distance before the parent may not intercept, which this stub ignores.
 */
public class SwipeRevealLayout extends ViewGroup {
    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 2;

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private int mDragEdge = DRAG_EDGE_RIGHT;
    private boolean mLockDrag;
    private boolean mOpened;
    private SwipeListener mSwipeListener;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;
    private final int mTouchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout);
            mDragEdge = a.getInteger(R.styleable.SwipeRevealLayout_dragEdge, DRAG_EDGE_RIGHT);
            a.recycle();
        }
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int revealWidth() {
        View secondary = secondaryView();
        return secondary == null ? 0 : secondary.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // Children that ask to match the parent take its measured size.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                int w = lp.width == LayoutParams.MATCH_PARENT ? getMeasuredWidth() : child.getMeasuredWidth();
                int h = lp.height == LayoutParams.MATCH_PARENT ? getMeasuredHeight() : child.getMeasuredHeight();
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View secondary = secondaryView();
        if (secondary != null) {
            int left = mDragEdge == DRAG_EDGE_RIGHT ? width - secondary.getMeasuredWidth() : 0;
            secondary.layout(left, 0, left + secondary.getMeasuredWidth(), secondary.getMeasuredHeight());
        }
        View main = mainView();
        if (main != null) {
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
            main.setTranslationX(mOpened ? openTranslation() : 0);
        }
    }

    private float openTranslation() {
        return mDragEdge == DRAG_EDGE_RIGHT ? -revealWidth() : revealWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLockDrag || mainView() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = mainView().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLockDrag || mainView() == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = mainView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float open = openTranslation();
                float x = mStartTranslation + ev.getX() - mDownX;
                x = open < 0 ? Math.max(open, Math.min(0, x)) : Math.min(open, Math.max(0, x));
                mainView().setTranslationX(x);
                if (mSwipeListener != null && open != 0) mSwipeListener.onSlide(this, Math.abs(x / open));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                float reveal = Math.abs(openTranslation());
                // This stub settles by position alone: past half the reveal width the row opens,
                // otherwise it closes. The library's layout also opens or closes on a fast enough
                // fling, whatever the distance.
                if (reveal > 0 && Math.abs(mainView().getTranslationX()) > reveal / 2) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void open(boolean animation) {
        moveTo(openTranslation(), animation);
        boolean changed = !mOpened;
        mOpened = true;
        if (changed && mSwipeListener != null) mSwipeListener.onOpened(this);
    }

    public void close(boolean animation) {
        moveTo(0, animation);
        boolean changed = mOpened;
        mOpened = false;
        if (changed && mSwipeListener != null) mSwipeListener.onClosed(this);
    }

    private void moveTo(float translation, boolean animation) {
        View main = mainView();
        if (main == null) return;
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(translation).setDuration(200).start();
        } else {
            main.setTranslationX(translation);
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    public boolean isClosed() {
        return !mOpened;
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }
}
