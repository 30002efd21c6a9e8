/*
 * A radio group that also keeps a single choice among RadioButtons nested inside child layouts.
 * When a child is added, buttons found anywhere inside it get an id if they lack one, plus a
 * shared listener. When one of them turns on, the listener unchecks every other button in the
 * whole tree and records the choice through check. Buttons placed directly in the group are left
 * to the base class, and only buttons already inside a child when it is added are found.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以嵌在子布局里（系统 RadioGroup 只管直接子 View），仍然只能选中一个
 */
public class RadioGroup extends android.widget.RadioGroup {
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = (buttonView, isChecked) -> {
        // The flag stops the changes made below from running this handler again while it is still
        // working; turning a button off needs no action.
        if (mProtectFromCheckedChange || !isChecked) {
            return;
        }
        mProtectFromCheckedChange = true;
        uncheckOthers(this, buttonView);
        check(buttonView.getId());
        mProtectFromCheckedChange = false;
    };

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        listenNested(child, false);
    }

    private void listenNested(View view, boolean nested) {
        if (view instanceof RadioButton) {
            if (nested) {
                if (view.getId() == View.NO_ID) {
                    // check takes an id, so a nested button without one gets a generated id.
                    view.setId(View.generateViewId());
                }
                ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listenNested(group.getChildAt(i), true);
            }
        }
    }

    private void uncheckOthers(ViewGroup group, View checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child != checked) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
