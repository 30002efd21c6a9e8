/*
 * Click listener that stores two flags, a BaseRes, a dialog and a context when built. It hands
 * them, together with the clicked view, to DialogKt.handleClick81 on every click.
 */
package com.xa.heard.extension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.xa.heard.model.network.BaseRes;

public final class DialogKtExternalSyntheticLambda81 implements View.OnClickListener {
    public final boolean flag;
    public final BaseRes baseRes;
    public final Dialog dialog;
    public final boolean secondFlag;
    public final Context context;

    public DialogKtExternalSyntheticLambda81(boolean flag, BaseRes baseRes, Dialog dialog, boolean secondFlag, Context context) {
        this.flag = flag;
        this.baseRes = baseRes;
        this.dialog = dialog;
        this.secondFlag = secondFlag;
        this.context = context;
    }

    /**
     * The final fields make the forwarded values constant across clicks; only the view argument
     * can change.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogKt.handleClick81(this.flag, this.baseRes, this.dialog, this.secondFlag, this.context, view);
    }
}
