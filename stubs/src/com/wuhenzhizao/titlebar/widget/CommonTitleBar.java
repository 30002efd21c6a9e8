// Stand-in for the titlebar library (com.wuhenzhizao.titlebar, not served): a bar with left
// button and text, a centred title and right text and button (app:leftText, app:centerText,
// app:rightText, app:leftImageResource, app:rightImageResource); clicks go to one listener with
// the action they stand for.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xa.heard.R;

/**
 * Stacks the left button and text, the centred title, and the right text and button in a
 * RelativeLayout, reads only the text and image attributes, and forwards each click to one
 * listener with its action number; all four side views are always added, whereas the library shows
 * a side's text or button according to its leftType and rightType attributes.
 */
public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final TextView leftText;
    private final ImageButton leftButton;
    private final TextView centerText;
    private final TextView rightText;
    private final ImageButton rightButton;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = new ImageButton(context);
        leftButton.setBackground(null);
        leftText = new TextView(context);
        centerText = new TextView(context);
        rightText = new TextView(context);
        rightButton = new ImageButton(context);
        rightButton.setBackground(null);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            leftText.setText(a.getString(R.styleable.CommonTitleBar_leftText));
            centerText.setText(a.getString(R.styleable.CommonTitleBar_centerText));
            rightText.setText(a.getString(R.styleable.CommonTitleBar_rightText));
            int left = a.getResourceId(R.styleable.CommonTitleBar_leftImageResource, 0);
            int right = a.getResourceId(R.styleable.CommonTitleBar_rightImageResource, 0);
            if (left != 0) leftButton.setImageResource(left);
            if (right != 0) rightButton.setImageResource(right);
            a.recycle();
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_START);
        leftButton.setId(View.generateViewId());
        addView(leftButton, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(END_OF, leftButton.getId());
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftText, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerText, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_END);
        rightButton.setId(View.generateViewId());
        addView(rightButton, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(START_OF, rightButton.getId());
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightText, lp);
        leftText.setOnClickListener(v -> click(v, ACTION_LEFT_TEXT, leftText));
        leftButton.setOnClickListener(v -> click(v, ACTION_LEFT_BUTTON, null));
        rightText.setOnClickListener(v -> click(v, ACTION_RIGHT_TEXT, rightText));
        rightButton.setOnClickListener(v -> click(v, ACTION_RIGHT_BUTTON, null));
    }

    private void click(View v, int action, TextView text) {
        if (listener != null) listener.onClicked(v, action, text == null ? null : text.getText().toString());
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public TextView getCenterTextView() {
        return centerText;
    }

    public TextView getRightTextView() {
        return rightText;
    }
}
