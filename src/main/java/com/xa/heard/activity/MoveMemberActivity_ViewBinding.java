/*
 * Binds MoveMemberActivity's views: it looks up the list and bottom menu fields and the three
 * bottom-menu actions, routing their clicks to onViewClicked. unbind clears those fields and
 * listeners and may run only once.
 */
package com.xa.heard.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class MoveMemberActivity_ViewBinding<T extends MoveMemberActivity>
        implements Unbinder
{
    /**
     * Set to null by unbind, which later marks the bindings as cleared.
     */
    protected T target;

    /**
     * Kept so unbind can detach the click listeners.
     */
    private View moveOtherView;
    private View removeDeptView;
    private View removeOrgView;

    @UiThread
    public MoveMemberActivity_ViewBinding(final T target, View source)
    {
        this.target = target;
        // Throws if the view is missing or of another type; the quoted text is used in that error
        // message.
        target.mRcMember = Utils.findRequiredViewAsType(source, R.id.rc_member, "field 'mRcMember'", RecyclerView.class);
        target.mLlBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_move_other, "method 'onViewClicked'");
        this.moveOtherView = view;
        // Debouncing collapses rapid repeated clicks into one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_remove_dept, "method 'onViewClicked'");
        this.removeDeptView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_remove_org, "method 'onViewClicked'");
        this.removeOrgView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is already null.
     */
    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRcMember = null;
        target.mLlBottomMenu = null;

        this.moveOtherView.setOnClickListener(null);
        this.moveOtherView = null;
        this.removeDeptView.setOnClickListener(null);
        this.removeDeptView = null;
        this.removeOrgView.setOnClickListener(null);
        this.removeOrgView = null;

        this.target = null;
    }
}
