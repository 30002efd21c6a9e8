/*
 * Click listener that captures a flag, context, dialog, ResBean.ItemsBean, a long value and an
 * anchor view at construction. Each click forwards all of these plus the clicked view to
 * DialogKt.handleClick61.
 */
package com.xa.heard.extension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.xa.heard.model.network.ResBean;

public final class DialogKtExternalSyntheticLambda61 implements View.OnClickListener {
    public final boolean flag;
    public final Context context;
    public final Dialog dialog;
    public final ResBean.ItemsBean itemsBean;
    public final long value;
    public final View anchorView;

    public DialogKtExternalSyntheticLambda61(boolean flag, Context context, Dialog dialog, ResBean.ItemsBean itemsBean, long value, View anchorView) {
        this.flag = flag;
        this.context = context;
        this.dialog = dialog;
        this.itemsBean = itemsBean;
        this.value = value;
        this.anchorView = anchorView;
    }

    /**
     * The clicked view and anchorView are passed as separate arguments, so handleClick61 receives
     * both even when they are different views.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogKt.handleClick61(this.flag, this.context, this.dialog, this.itemsBean, this.value, this.anchorView, view);
    }
}
