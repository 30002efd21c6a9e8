/*
 * Connects the activity's annotated fields and click handler to its views. The constructor looks
 * up six views by id in the given source and stores them in the target. It also gives both select
 * rows a debouncing click listener that forwards to onViewClicked. unbind reverses this by
 * clearing the fields and listeners, and it can run only once.
 */
package com.xa.heard.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.textfield.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgInfoSettingActivity_ViewBinding<T extends OrgInfoSettingActivity> implements Unbinder {
    protected T target;

    /**
     * The two clickable rows are kept so that unbind can remove their listeners.
     */
    private View view2131297167;

    private View view2131297255;

    @UiThread
    public OrgInfoSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each description string names the field, and the method where there is one, that the
        // lookup serves.
        target.mEtEditFeild = Utils.findRequiredViewAsType(source, R.id.et_edit_feild, "field 'mEtEditFeild'", EditText.class);
        target.mTilFeild = Utils.findRequiredViewAsType(source, R.id.til_feild, "field 'mTilFeild'", TextInputLayout.class);
        target.mIvImageIcon = Utils.findRequiredViewAsType(source, R.id.iv_image_icon, "field 'mIvImageIcon'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.ll_image_select, "field 'mLlImageSelect' and method 'onViewClicked'");
        target.mLlImageSelect = Utils.castView(view, R.id.ll_image_select, "field 'mLlImageSelect'", LinearLayout.class);
        view2131297167 = view;
        // The debouncing listener filters rapid repeated clicks before doClick runs, in addition
        // to the activity's own AntiShake check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_type_value, "field 'mTvTypeValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_type_select, "field 'mLlTypeSelect' and method 'onViewClicked'");
        target.mLlTypeSelect = Utils.castView(view, R.id.ll_type_select, "field 'mLlTypeSelect'", LinearLayout.class);
        view2131297255 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, because everything was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEtEditFeild = null;
        target.mTilFeild = null;
        target.mIvImageIcon = null;
        target.mLlImageSelect = null;
        target.mTvTypeValue = null;
        target.mLlTypeSelect = null;

        // The listeners are removed so the rows no longer call into the activity.
        view2131297167.setOnClickListener(null);
        view2131297167 = null;
        view2131297255.setOnClickListener(null);
        view2131297255 = null;

        this.target = null;
    }
}
