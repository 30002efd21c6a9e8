// Stand-in for XPopup (com.lxj.xpopup, not served): a popup whose content is the layout
// getImplLayoutId() names, shown over the screen in a translucent dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;
    private View content;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is built: look up its views here. */
    protected void initPopupContent() {
    }

    protected View createContent(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getImplLayoutId(), parent, false);
    }

    /** Where the content goes inside the full-screen popup. */
    protected abstract void placeContent(View content);

    public void show(boolean hasShadowBg, boolean dismissOnTouchOutside, boolean dismissOnBackPressed) {
        if (content == null) {
            content = createContent(LayoutInflater.from(getContext()), this);
            content.setClickable(true);
            addView(content);
            placeContent(content);
            initPopupContent();
        }
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        setBackgroundColor(hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        setOnClickListener(dismissOnTouchOutside ? v -> dismiss() : null);
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
