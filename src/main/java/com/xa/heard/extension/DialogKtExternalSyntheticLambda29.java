/*
 * Click listener that holds two flags, a BaseRes, a dialog and a context, all fixed at
 * construction. On each click it passes them with the clicked view to DialogKt.handleClick29.
 */
package com.xa.heard.extension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.xa.heard.model.network.BaseRes;

public final class DialogKtExternalSyntheticLambda29 implements View.OnClickListener {
    public final boolean flag;
    public final BaseRes baseRes;
    public final Dialog dialog;
    public final boolean secondFlag;
    public final Context context;

    public DialogKtExternalSyntheticLambda29(boolean flag, BaseRes baseRes, Dialog dialog, boolean secondFlag, Context context) {
        this.flag = flag;
        this.baseRes = baseRes;
        this.dialog = dialog;
        this.secondFlag = secondFlag;
        this.context = context;
    }

    /**
     * The fields are final, so every click reuses the same captured values; different behaviour
     * needs a new listener instance.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogKt.handleClick29(this.flag, this.baseRes, this.dialog, this.secondFlag, this.context, view);
    }
}
