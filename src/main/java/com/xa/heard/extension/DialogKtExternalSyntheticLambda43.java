/*
 * Click listener that keeps two booleans, a BaseRes, a dialog and a context set in its
 * constructor. Each click forwards them, plus the clicked view, to DialogKt.handleClick43.
 */
package com.xa.heard.extension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.xa.heard.model.network.BaseRes;

public final class DialogKtExternalSyntheticLambda43 implements View.OnClickListener {
    public final boolean flag;
    public final BaseRes baseRes;
    public final Dialog dialog;
    public final boolean secondFlag;
    public final Context context;

    public DialogKtExternalSyntheticLambda43(boolean flag, BaseRes baseRes, Dialog dialog, boolean secondFlag, Context context) {
        this.flag = flag;
        this.baseRes = baseRes;
        this.dialog = dialog;
        this.secondFlag = secondFlag;
        this.context = context;
    }

    /**
     * Because all captured fields are final, repeated clicks always send the same arguments apart
     * from the view.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogKt.handleClick43(this.flag, this.baseRes, this.dialog, this.secondFlag, this.context, view);
    }
}
